/*
 * Robolectric tests of how the app's screens use the promo and config feeds served by FeedServer.
 * They check which app names each promo grid shows and in what order, which feed answers are saved
 * to disk, and how online stickers download once and are then reused. Each test starts activities
 * directly or follows the intents they start, lays out their RecyclerViews at a fixed size and
 * reads the rows back. The saved config at AppConfig.jsonDataPath is state shared between screens,
 * so it is deleted before each test and written either by the start screen or by the test itself.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.AdCatalog;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.ExitAddsActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.stickers.FrameDownloading;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private String base;

    // Each test serves stubs/feeds on 127.0.0.1 and points both feed settings at it. AsyncTasks run
    // their background part at once on the caller; onPostExecute still waits for the main looper.
    // Frames wait for the clock, so the start screen's endless pulse can't keep idle() busy.
    @Before
    public void serveFeeds() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Removes any config saved by an earlier test, so each test sees only a file that it or
        // its own start screen wrote.
        new File(AppConfig.jsonDataPath).delete();
        // start(0) returns the base URL on which both feed settings, and the sticker URL checked
        // later, are built.
        base = FeedServer.start(0);
        StartActivity_main.promoUrl = base + "/promo.json";
        AppConfig.remoteConfigUrl = base + "/config.json";
    }

    @After
    public void stopServer() {
        FeedServer.stop();
    }

    // One second in 20 ms steps: a paused choreographer draws one frame per step, so a bounce ends.
    private static void idle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * setup() runs create, start and resume, and the idle that follows lets the download results
     * posted to the main looper reach the screen.
     */
    private StartActivity_main start() {
        StartActivity_main start = Robolectric.buildActivity(StartActivity_main.class).setup().get();
        idle();
        return start;
    }

    private FrameDownloading picker() {
        // Opens the picker for the "animal" category, whose built-in stickers the tests count with
        // AppConfig.animalImages.length.
        Intent intent = new Intent(context, FrameDownloading.class).putExtra("type", "animal");
        FrameDownloading picker = Robolectric.buildActivity(FrameDownloading.class, intent).setup().get();
        idle();
        return picker;
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView grid = (RecyclerView) activity.findViewById(id);
        // A RecyclerView creates rows only once it is measured and laid out, and 1080 by 6000 px
        // is tall enough for these grids to bind the rows the tests read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 6000);
        return grid;
    }

    // The app names a promo grid shows, in order.
    private static List<String> shown(Activity activity) {
        RecyclerView grid = laidOut(activity, R.id.ads_recyclerview);
        List<String> names = new ArrayList<>();
        // getChildCount counts only laid-out rows, which is why the tall layout above matters.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.ad_text)).getText().toString());
        }
        return names;
    }

    private static void tapSticker(FrameDownloading picker, int position) {
        RecyclerView grid = laidOut(picker, R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for a position that has no laid-out row, so
        // the position must fall inside the layout.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card).performClick();
        idle();
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent started;
        // Drains the started intents until one targets the wanted screen. Intents for other
        // screens or with no component are dropped, and null means no such screen was started.
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void startScreenOnlineShowsMainAdsAndMoreAppsOpensFeedLink() {
        StartActivity_main start = start();
        // This is the start screen's grid order once the promo feed is downloaded; the feed is
        // also saved as pramotionaladds.txt on external storage.
        assertEquals(Arrays.asList("Feed App Three", "Feed App One", "Feed App Two"), shown(start));
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".ExampleStudio/pramotionaladds.txt").exists());

        // The permissions are granted before the tap so that the start card goes on to the home
        // screen.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start.findViewById(R.id.card_start).performClick();
        idle();
        Launch_Page home = Robolectric.buildActivity(Launch_Page.class, next(start, Launch_Page.class)).setup().get();
        home.findViewById(R.id.more).performClick();
        idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        // The first tap runs with no resolving check in place, and the More button opens the
        // developer's store page as a plain ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Feed+Studio", store.getDataString());

        // No app opens the link: home and the exit screen hand it to the system's chooser.
        shadowOf((Application) context).checkActivities(true);
        // With checkActivities(true), Robolectric makes startActivity fail for any intent that
        // nothing resolves, so only the chooser registered here can start. Its EXTRA_INTENT must
        // still carry the same link.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        home.findViewById(R.id.more).performClick();
        idle();
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(store.getDataString(), ((Intent) asked.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // The exit screen is built directly to check its more-apps button against the same link.
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        exit.findViewById(R.id.moreapps).performClick();
        asked = shadowOf(exit).getNextStartedActivity();
        assertEquals(store.getDataString(), ((Intent) asked.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void homeExitAndShareShowFeedListsOnceFileExists() throws Exception {
        // The start screen runs first, so the downloaded feed files exist when the home, exit and
        // share screens are built.
        StartActivity_main start = start();
        Launch_Page home = Robolectric.buildActivity(Launch_Page.class).setup().get();
        assertEquals(Arrays.asList("Feed App Two", "Feed App Four"), shown(home));

        // Back on the start screen leads to the exit screen, which is picked out of the started
        // intents.
        start.onBackPressed();
        Intent exitIntent = next(start, ExitAddsActivity.class);
        assertNotNull(exitIntent);
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class, exitIntent).setup().get();
        assertEquals(Arrays.asList("Feed App Four", "Feed App Three", "Feed App One"), shown(exit));

        // The share page is given a real 40 by 40 PNG through its "path" extra.
        File saved = new File(context.getExternalFilesDir(null), "saved.png");
        FileOutputStream out = new FileOutputStream(saved);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent shareIntent = new Intent(context, PhotoSharePage.class).putExtra("path", saved.getPath());
        PhotoSharePage share = Robolectric.buildActivity(PhotoSharePage.class, shareIntent).setup().get();
        assertEquals(Arrays.asList("Feed App Two", "Feed App Four"), shown(share));
    }

    @Test
    public void configFeedListsOnlineStickersAndDownloadsOnce() throws Exception {
        start();
        // The saved config must name the sticker at this run's base URL.
        assertTrue(new String(Files.readAllBytes(new File(AppConfig.jsonDataPath).toPath()),
                StandardCharsets.UTF_8).contains(base + "/stickers/animal_1.png"));

        FrameDownloading picker = picker();
        int builtIns = AppConfig.animalImages.length;
        // The picker lists the built-in stickers and then two online ones from the config, so
        // position builtIns is the first online sticker.
        assertEquals(builtIns + 2, laidOut(picker, R.id.recyclerView).getAdapter().getItemCount());
        File sticker = new File(picker.storageDir, "animal_online_1.png");
        // Nothing is cached yet, so the first tap has to download the sticker into the picker's
        // storage folder.
        assertFalse(sticker.exists());
        tapSticker(picker, builtIns);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("online", result.getStringExtra("imagetype"));
        assertEquals(sticker.getAbsolutePath(), result.getStringExtra("path"));
        // The pixel colour shows that the saved file holds the served image.
        assertEquals(Color.rgb(150, 90, 40), BitmapFactory.decodeFile(sticker.getPath()).getPixel(5, 5));

        // With the server gone, the second tap can only succeed from the saved file.
        FeedServer.stop();
        FrameDownloading again = picker();
        tapSticker(again, builtIns);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The second result points at the same file as the first.
        assertEquals(sticker.getAbsolutePath(), shadowOf(again).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void offlineNoDownloadBuiltInsAndNoInternetToast() throws Exception {
        // Reports a Wi-Fi network in the DISCONNECTED state, so the app sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        false, NetworkInfo.State.DISCONNECTED));
        // The config feed as an earlier online run saved it.
        File config = new File(AppConfig.jsonDataPath);
        config.getParentFile().mkdirs();
        // The stub config holds a ${base} placeholder, which is replaced so that its sticker URLs
        // point at this run's server.
        String feed = new String(Files.readAllBytes(new File("stubs/feeds/config.json").toPath()), StandardCharsets.UTF_8);
        Files.write(config.toPath(), feed.replace("${base}", base).getBytes(StandardCharsets.UTF_8));

        StartActivity_main start = start();
        // Offline, no ads file is written and the grid falls back to AdCatalog's default names.
        assertFalse(new File(start.adsFilePath).exists());
        assertEquals(Arrays.asList(AdCatalog.defaultAppNames), shown(start));

        FrameDownloading picker = picker();
        // The online sticker is still listed because the saved config names it. Tapping it offline
        // must show the no-connection toast, save nothing and keep the picker open.
        tapSticker(picker, AppConfig.animalImages.length);
        assertEquals("No Internet Connection, Please Check Your Mobile data or Wifi.Try again...",
                ShadowToast.getTextOfLatestToast());
        assertFalse(new File(picker.storageDir, "animal_online_1.png").exists());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void emptyOrErrorConfigAnswerIsNotSaved() throws Exception {
        // Restarts the server on a temp folder that holds a JSON error answer and an empty file.
        // The promo URL names a file that this folder lacks.
        FeedServer.stop();
        File feeds = tmp.newFolder();
        Files.write(new File(feeds, "error.json").toPath(), "{\"error\":\"Permission denied.\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(feeds, "empty.json").toPath(), new byte[0]);
        base = FeedServer.start(feeds, 0);
        StartActivity_main.promoUrl = base + "/missing.json";

        // An error body must not be saved as the config, and the missing promo file must leave no
        // ads file.
        AppConfig.remoteConfigUrl = base + "/error.json";
        StartActivity_main start = start();
        assertFalse(new File(AppConfig.jsonDataPath).exists());
        assertFalse(new File(start.adsFilePath).exists());

        // An empty body must not be saved either.
        AppConfig.remoteConfigUrl = base + "/empty.json";
        start();
        assertFalse(new File(AppConfig.jsonDataPath).exists());
    }
}
