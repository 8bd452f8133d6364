/*
 * Tests the Launch_Page home screen offline under Robolectric. Covered are Add photo through the
 * gallery to the crop screen, the creations, share and more buttons, the promo grid built from
 * AdCatalog, and every drawer row. Static fields on Splash and StartActivity_main outlive each
 * activity, so @Before resets them, clears the active network and grants storage permissions.
 * Static helpers build the screen, idle the looper, finish drawer slides, unwrap choosers and
 * count started screens.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ImageCroper.ImageActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.creations.Bg_Grid_Creations;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.AdCatalog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchPageTest {
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void offline() {
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the interstitial ad and its counter, and turns ads on. playStoreLink starts null,
        // so only tests that set it have a More target.
        Splash.interstitialAd = null;
        Splash.interstitialCount = 0;
        Splash.adsEnabled = true;
        StartActivity_main.playStoreLink = null;
    }

    // Opened with the plain intent StartActivity_main's start card sends.
    public static Launch_Page home() {
        // setup() runs create, start and resume, and the 1-second idle afterwards lets work posted
        // during startup finish before any check.
        Launch_Page home = Robolectric.buildActivity(Launch_Page.class,
                new Intent(RuntimeEnvironment.getApplication(), Launch_Page.class)).setup().get();
        idle();
        return home;
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    // Robolectric draws no frames: one frame's computeScroll ends the drawer's slide.
    static void settle(DrawerLayout drawer) {
        idle();
        // The idle before lets the posted open or close begin, and the idle after runs what the
        // finished slide posts.
        drawer.computeScroll();
        idle();
    }

    static Intent inner(Intent chooser) {
        // Share and pick are sent wrapped in a chooser; this fails unless the intent is a chooser,
        // then returns the wrapped intent from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void assertStarted(Activity from, Class<?> screen, int times) {
        // Drains the whole started-activity queue and counts the intents for the given screen, so
        // an expected count of 1 also catches a screen started twice.
        int n = 0;
        Intent started;
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                n++;
            }
        }
        assertEquals(times, n);
    }

    @Test
    public void addPhotoPicksFromGalleryAndOpensCropOnce() throws Exception {
        Launch_Page home = home();
        tap(home.findViewById(R.id.word_art));
        // The pick is started for result with code 2; the same intent is then read again from the
        // plain started-activity queue.
        assertEquals(2, shadowOf(home).getNextStartedActivityForResult().requestCode);
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, inner(pick).getAction());
        assertEquals("image/*", inner(pick).getType());

        File file = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result is delivered for the chooser intent, carrying a file URI to the 30x20 PNG
        // just written.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(file.getPath(), crop.getStringExtra("gal_path"));
        assertEquals("startgallery", crop.getStringExtra("datafrom"));
        // The picked file is decoded into the static selectedBitmap, so its width of 30 shows that
        // the picture itself was read.
        assertEquals(30, Launch_Page.selectedBitmap.getWidth());
        // Nothing else was started, so the crop screen opened exactly once for one pick.
        assertNull(shadowOf(home).getNextStartedActivity());

        // A second pick that brings back no picture opens nothing, not the earlier picture.
        tap(home.findViewById(R.id.word_art));
        shadowOf(home).getNextStartedActivityForResult();
        // RESULT_OK with a null data intent must start no screen.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void creationsShareAndMoreOffline() {
        Launch_Page home = home();
        tap(home.findViewById(R.id.creations));
        assertStarted(home, Bg_Grid_Creations.class, 1);

        tap(home.findViewById(R.id.share));
        Intent send = inner(shadowOf(home).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(home.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.share_text_prefix) + " " + home.getString(R.string.share_text_content),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // With a store link set but no network, More shows the toast text below and starts
        // nothing.
        StartActivity_main.playStoreLink = "https://play.google.com/store/apps/developer?id=Feed";
        tap(home.findViewById(R.id.more));
        assertEquals("No Internet Connecion ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void promoGridShowsBuiltInListAndOfflineStaticImage() {
        Launch_Page home = home();
        // Offline, the built-in add image is shown and the ad placeholder stays gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.addimage).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fl_adplaceholder).getVisibility());
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.ads_recyclerview);
        // Robolectric does no layout pass by itself, so the grid is measured and laid out by hand.
        // At 4000 px tall every entry gets a child view, so the child count can equal the
        // catalog's length.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        assertEquals(AdCatalog.secondAppNames.length, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(AdCatalog.secondAppNames[i],
                    ((TextView) grid.getChildAt(i).findViewById(R.id.ad_text)).getText().toString());
        }
        // Tapping the second entry's image opens the URL at index 1 of secondAppUrls.
        tap(grid.getChildAt(1).findViewById(R.id.ad_image));
        assertEquals(AdCatalog.secondAppUrls[1], shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerOpensRowsActAndCloseBackClosesDrawerFirst() {
        Launch_Page home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        ListView rows = (ListView) home.findViewById(R.id.left_drawer);
        // Store ids for drawer rows 6 to 9, read at position minus 6; row 7, for example, opens
        // the second id.
        String[] stores = {"com.example.photosuit.editor", "com.example.photovideo.maker",
                "com.example.nameart.editor", "com.example.photolab.editor"};

        // A row view handed back for another row shows that row; the divider keeps its own type.
        BaseAdapter list = (BaseAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // Row 0's view is handed back as the recycled view for row 1, and it must then show row
        // 1's text.
        View row = list.getView(1, list.getView(0, null, rows), rows);
        assertEquals("Rate Us", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Row 5 is the divider and has its own view type, which is why the loop below skips it.
        assertTrue(list.getItemViewType(4) != list.getItemViewType(5));

        tap(home.findViewById(R.id.nav_drawer));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, Back only closes the drawer; the screen keeps running.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());

        // Each row click closes the drawer, so every pass opens it again first.
        for (int position = 2; position <= 10; position++) {
            if (position == 5) {
                continue;
            }
            tap(home.findViewById(R.id.nav_drawer));
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            if (position == 4) {
                // online only once the screen is up, so no ad request is made
                shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                StartActivity_main.playStoreLink = "https://play.google.com/store/apps/developer?id=Feed";
            }
            // The click passes the position as both the position and the row id.
            rows.performItemClick(null, position, position);
            settle(drawer);
            assertFalse("row " + position, drawer.isDrawerOpen(Gravity.START));
            Intent started = shadowOf(home).getNextStartedActivity();
            // Row 2 opens a rating dialog instead of a screen, and row 3 sends the share chooser.
            // Row 4 opens the store link, rows 6 to 9 open market pages, and row 10 starts the
            // home screen.
            if (position == 2) {
                assertNull(started);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rotationratingbar_main) != null);
                ShadowDialog.getLatestDialog().dismiss();
            } else if (position == 3) {
                assertEquals(home.getString(R.string.share_title), inner(started).getStringExtra(Intent.EXTRA_SUBJECT));
            } else if (position == 4) {
                assertEquals(StartActivity_main.playStoreLink, started.getDataString());
            } else if (position <= 9) {
                assertEquals("market://details?id=" + stores[position - 6], started.getDataString());
            } else {
                assertEquals(Intent.ACTION_MAIN, started.getAction());
                assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
            }
        }
        // The drawer is closed after the last row, so Back now finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
