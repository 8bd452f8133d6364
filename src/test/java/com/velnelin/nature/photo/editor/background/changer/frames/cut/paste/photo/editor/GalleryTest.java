/*
 * Robolectric tests, each run with no active network, for the share page, the creations grid and
 * the live wallpaper engine. Each test writes solid red PNGs with picture, opens the screen or
 * service directly, and checks what it shows, which intents it starts and what it saves to the
 * default shared preferences. The wallpaper test reads the "sharing_image" preference, the same
 * key the creations grid is shown to write.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.creations.Bg_Grid_Creations;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle.FallingBitmap;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle.LeafParticle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void offline() {
        // A null active network makes the app see no connection in every test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Writes a solid red PNG of the given size and creates parent folders as needed; the wallpaper
     * test later counts these red pixels.
     */
    File picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Returns the width of the bitmap an ImageView shows, used to check that a 40 px picture is
     * shown at its file width. It throws ClassCastException if the drawable is not a
     * BitmapDrawable.
     */
    int shownWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    void tap(View view) {
        view.performClick();
        // One second of main-looper time lets the work posted by the click run before the test
        // reads the started intents.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void sharePageShowsListsSharesAndOpensViewer() throws Exception {
        File file = picture(new File(context.getCacheDir(), "made.png"), 40, 60);
        for (String name : new String[]{"com.aaa.Share", "com.whatsapp.Share"}) {
            ComponentName component = new ComponentName(name.substring(0, name.lastIndexOf('.')), name);
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("image/*");
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        PhotoSharePage page = Robolectric.buildActivity(PhotoSharePage.class,
                new Intent(context, PhotoSharePage.class).putExtra("path", file.getPath())).setup().get();
        assertEquals(40, shownWidth((ImageView) page.findViewById(R.id.saved_image)));

        RecyclerView apps = (RecyclerView) page.findViewById(R.id.recycler_view);
        assertEquals(2, apps.getAdapter().getItemCount());
        View first = apps.findViewHolderForAdapterPosition(0).itemView;
        // WhatsApp is registered second but must be listed first.
        assertEquals("com.whatsapp.Share", ((TextView) first.findViewById(R.id.label)).getText().toString());
        tap(first.findViewById(R.id.icon));
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Tapping the picture opens ImageViewer1 on the same file, which is again 40 px wide.
        tap(page.findViewById(R.id.saved_image_rel));
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageViewer1.class.getName(), open.getComponent().getClassName());
        ImageViewer1 viewer = Robolectric.buildActivity(ImageViewer1.class, open).setup().get();
        assertEquals(40, shownWidth((ImageView) viewer.findViewById(R.id.viewer_image)));
    }

    @Test
    public void creationsGridSetsWallpaper() throws Exception {
        Bg_Grid_Creations empty = Robolectric.buildActivity(Bg_Grid_Creations.class).setup().get();
        // With no saved pictures, the grid shows its empty message.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textempty).getVisibility());

        File folder = new File(Environment.getExternalStorageDirectory(), "Auto Background Remover_AD");
        // Puts two pictures named with AppConfig.Fname in the folder the grid reads; the first
        // (modified at 1000000 ms) is newer than the second (500000 ms).
        picture(new File(folder, "image_" + AppConfig.Fname + "_1.png"), 20, 20).setLastModified(1000000);
        File older = picture(new File(folder, "image_" + AppConfig.Fname + "_2.png"), 20, 20);
        older.setLastModified(500000);
        Bg_Grid_Creations gallery = Robolectric.buildActivity(Bg_Grid_Creations.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getChildCount());

        // Position 1 holds the older file, so the grid lists the newest first. Its set-wallpaper
        // button must save that file's path.
        tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.creations_set_wallpaper));
        Intent sent = null;
        // The wallpaper intent arrives only after real time passes, so the loop sleeps and idles
        // up to 100 times, about two seconds in all, before giving up.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            sent = shadowOf(gallery).getNextStartedActivity();
        }
        assertNotNull(sent);
        assertEquals(older.getAbsolutePath(),
                PreferenceManager.getDefaultSharedPreferences(context).getString("sharing_image", null));
        // The started intent asks the system to set BirthdayFramesService as the live wallpaper.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", sent.getAction());
        ComponentName wallpaper = sent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(BirthdayFramesService.class.getName(), wallpaper.getClassName());
    }

    @Test
    public void wallpaperDrawsPictureAndParticlesAndTouchPushesThem() throws Exception {
        File file = picture(new File(context.getCacheDir(), "wall.png"), 20, 30);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sharing_image", file.getPath()).commit();
        // The engine is driven by hand: it gets a 200 by 300 surface and is made visible, and then
        // a single FRAME_DELAY of looper time must move the first falling sprite.
        BirthdayFramesService service = Robolectric.setupService(BirthdayFramesService.class);
        BirthdayFramesService.FramesEngine engine = (BirthdayFramesService.FramesEngine) service.onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 200, 300);
        engine.onVisibilityChanged(true);
        FallingBitmap sprite = engine.falling.get(0);
        float y = sprite.getY();
        ShadowLooper.idleMainLooper(BirthdayFramesService.FRAME_DELAY, TimeUnit.MILLISECONDS);
        assertNotEquals(y, sprite.getY(), 0f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        engine.onVisibilityChanged(false);

        Bitmap screen = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(screen));
        // Counts the exactly red pixels among the 60000 on the surface. The 20 by 30 picture has
        // the surface's 2:3 shape, and the count must be above half the surface yet below all of
        // it.
        int red = 0;
        for (int x = 0; x < 200; x++) {
            for (int j = 0; j < 300; j++) {
                red += screen.getPixel(x, j) == Color.RED ? 1 : 0;
            }
        }
        assertTrue(red > 30000);
        assertTrue(red < 60000);

        float cx = sprite.getX() + sprite.getBitmap().getWidth() / 2f;
        float cy = sprite.getY() + sprite.getBitmap().getHeight() / 2f;
        // A touch 3 px right of and below the sprite's centre starts about 4.24 px from it, since
        // 3*3+3*3 = 18. Afterwards the squared distance must exceed 18, so the touch must have
        // pushed the sprite away.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + 3, cy + 3, 0));
        float dx = sprite.getX() + sprite.getBitmap().getWidth() / 2f - cx - 3;
        float dy = sprite.getY() + sprite.getBitmap().getHeight() / 2f - cy - 3;
        assertTrue(dx * dx + dy * dy > 18);

        // Small leaf art at any of its random scales still makes a sprite.
        Bitmap small = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // 500 tries cover many random scales, and each must finish initScale without throwing for
        // a 20 px bitmap with the arguments 300 and 200.
        for (int i = 0; i < 500; i++) {
            new LeafParticle(small, 300, 200).initScale();
        }
    }
}
