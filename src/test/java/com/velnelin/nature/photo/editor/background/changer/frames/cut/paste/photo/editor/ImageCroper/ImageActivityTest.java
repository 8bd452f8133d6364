/*
 * Drives the crop screen end to end under Robolectric. The setup writes a 200x100 picture, taps
 * Add photo on Launch_Page and feeds the file back as the gallery result. It then builds
 * ImageActivity from the intent Launch_Page started. Each test taps crop-screen buttons and reads
 * the CropImageView's cropped bitmap, or the static bitmaps and next intent that Done leaves
 * behind. Every tap idles the main looper so posted work has run before the asserts.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ImageCroper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.isseiaoki.simplecropview.CropImageView;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.Launch_Page;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.erasing.EraserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    /**
     * Kept after setup so backAndCancel_closeScreen can build a second crop screen from the same
     * intent once the first one is finishing.
     */
    private Intent cropIntent;
    private ImageActivity crop;

    // Home screen: Add photo, the gallery returns a 200x100 PNG (red left half, blue right half)
    // from the device's storage; the crop screen opens with the intent Launch_Page starts.
    @Before
    public void pickFromHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The network is reported as disconnected before any screen is built, so every screen in
        // these tests starts with no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        false, NetworkInfo.State.DISCONNECTED));
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red rectangle covers x 0 to 100 of the 200-wide blue picture, so a pixel such as
        // (10, 50) is red and (190, 50) is blue.
        canvas.drawRect(0, 0, 100, 100, red);
        File file = new File(context.getExternalFilesDir(null), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Launch_Page home = Robolectric.buildActivity(Launch_Page.class).setup().get();
        home.findViewById(R.id.word_art).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // Request code 2 is the one Launch_Page's Add photo uses for its gallery pick.
        assertEquals(2, pick.requestCode);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        Intent started;
        // Drains every started intent, including the chooser, and keeps the last one aimed at
        // ImageActivity.
        while ((started = shadowOf(home).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(ImageActivity.class.getName())) {
                cropIntent = started;
            }
        }
        assertNotNull(cropIntent);
        assertEquals("startgallery", cropIntent.getStringExtra("datafrom"));
        crop = Robolectric.buildActivity(ImageActivity.class, cropIntent).setup().get();
        idle();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 2 seconds, so delayed posts from clicks and
        // loading finish before the caller checks anything.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void tap(int id) {
        crop.findViewById(id).performClick();
        idle();
    }

    private Bitmap cropped() {
        // The cropped bitmap is measured in picture pixels, so a frame over the whole picture
        // gives 200x100 whatever the view's size.
        return ((CropImageView) crop.findViewById(R.id.cropImageView)).getCroppedBitmap();
    }

    private static void assertSize(Bitmap b, int width, int height) {
        assertEquals(width + "x" + height, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void opening_showsPictureWithFullFreeFrame() {
        View view = crop.findViewById(R.id.cropImageView);
        assertTrue(view instanceof CropImageView);
        assertTrue(view.getWidth() > 100 && view.getHeight() > 100);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Twenty pixels left of the view's centre lies in the displayed red half and twenty pixels
        // right in the blue half, so the whole picture is drawn centred.
        assertEquals(Color.RED, shot.getPixel(view.getWidth() / 2 - 20, view.getHeight() / 2));
        assertEquals(Color.BLUE, shot.getPixel(view.getWidth() / 2 + 20, view.getHeight() / 2));
        Bitmap b = cropped();
        assertSize(b, 200, 100);
        assertEquals(Color.RED, b.getPixel(10, 50));
        assertEquals(Color.BLUE, b.getPixel(190, 50));
    }

    @Test
    public void rotate_turnsImage90Degrees() {
        tap(R.id.buttonRotateRight);
        Bitmap b = cropped();
        // A right turn makes the 200x100 picture 100x200 and moves the red left half to the top,
        // so (50, 10) is red and (50, 190) is blue.
        assertSize(b, 100, 200);
        assertEquals(Color.RED, b.getPixel(50, 10));
        assertEquals(Color.BLUE, b.getPixel(50, 190));
    }

    @Test
    public void flip_mirrorsLeftToRight() {
        tap(R.id.flip_horizontal);
        Bitmap b = cropped();
        assertSize(b, 200, 100);
        assertEquals(Color.BLUE, b.getPixel(10, 50));
        assertEquals(Color.RED, b.getPixel(190, 50));
        // With the square frame over part of the picture, flip still turns the whole picture.
        tap(R.id.buttonsquare);
        tap(R.id.flip_horizontal);
        // The two flips cancel out, and the free frame again spans the picture, so the size is
        // 200x100 with red back on the left.
        tap(R.id.buttonFree);
        b = cropped();
        assertSize(b, 200, 100);
        assertEquals(Color.RED, b.getPixel(10, 50));
    }

    @Test
    public void squareThenFree_setFrameModes() {
        tap(R.id.buttonsquare);
        // The square frame on a 200x100 picture is the largest square that fits the height,
        // 100x100.
        assertSize(cropped(), 100, 100);
        tap(R.id.buttonFree);
        assertSize(cropped(), 200, 100);
    }

    @Test
    public void done_keepsCropAndOpensEraser() {
        tap(R.id.buttonsquare);
        tap(R.id.buttonDone);
        assertSize(ImageActivity.croppedBitmap, 100, 100);
        // The 100x100 crop is padded to 150x150. Checks at x 35 and 115 land on crop x 10 and 90
        // when the crop sits 25 px in from each edge, and (5, 5) is in the transparent border.
        assertSize(ImageActivity.paddedBitmap, 150, 150);
        assertEquals(Color.TRANSPARENT, ImageActivity.paddedBitmap.getPixel(5, 5));
        assertEquals(Color.RED, ImageActivity.paddedBitmap.getPixel(35, 75));
        assertEquals(Color.BLUE, ImageActivity.paddedBitmap.getPixel(115, 75));
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("startgallery", next.getStringExtra("imagefrom"));
        // Done finishes the crop screen after starting the eraser, passing on the datafrom value
        // as imagefrom.
        assertTrue(crop.isFinishing());
    }

    @Test
    public void backAndCancel_closeScreen() {
        tap(R.id.back_crop);
        assertTrue(crop.isFinishing());
        // The first screen is finishing, so Cancel is tested on a fresh screen built from the same
        // intent.
        crop = Robolectric.buildActivity(ImageActivity.class, cropIntent).setup().get();
        tap(R.id.buttonCancle);
        assertTrue(crop.isFinishing());
    }
}
