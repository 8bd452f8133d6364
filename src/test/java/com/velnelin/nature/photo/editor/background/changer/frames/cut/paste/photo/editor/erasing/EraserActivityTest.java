/*
 * Robolectric tests that drive EraserActivity's EraserView with synthetic touches and check the
 * alpha of its final bitmap after brush strokes, the magic wand, the lasso, restore, undo/redo,
 * the sliders and Done. start() builds a 100 x 150 picture of two colours split at a row and hands
 * it over through the static ImageActivity.paddedBitmap before the activity is built, so it runs
 * first in each test. Every touch shifts y by offset and draws one frame, and the click and tap
 * helpers idle the main looper so posted work has run before pixels are read.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.erasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ImageCroper.ImageActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.MainActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    EraserActivity activity;
    EraserView view;
    int offset = 200; // the cursor sits this far above the finger until the offset slider moves

    // A 100x150 picture: rows above split in top, the rest in bottom.
    void start(int top, int split, int bottom) {
        Bitmap picture = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        // Fills everything with bottom, then paints rows 0..split-1 with top: start(BLUE, 50, RED)
        // gives 50 blue rows over 100 red ones, and split 0 gives one colour throughout.
        picture.eraseColor(bottom);
        Canvas canvas = new Canvas(picture);
        canvas.clipRect(0, 0, 100, split);
        canvas.drawColor(top);
        // The activity takes its picture from this static field, so it must be set before the
        // build.
        ImageActivity.paddedBitmap = picture;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class).putExtra("imagefrom", "startgallery");
        activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        view = activity.eraserView;
    }

    void touch(int action, float x, float y) {
        // The finger goes offset pixels below the wanted point so the cursor lands on it: y 50 is
        // sent as 250 while offset is 200.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + offset, 0));
        // Robolectric draws no frames: draw one, as the screen would after each event.
        view.draw(new Canvas(Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888)));
    }

    void drag(float y) {
        // A horizontal stroke from x 20 to x 80 on row y; dragErasesUnderTheStroke shows that x 5
        // on that row and the row 20 above stay untouched.
        touch(MotionEvent.ACTION_DOWN, 20, y);
        touch(MotionEvent.ACTION_MOVE, 50, y);
        touch(MotionEvent.ACTION_MOVE, 80, y);
        touch(MotionEvent.ACTION_UP, 80, y);
    }

    // A magic-wand tap; waits for its worker thread and the UI updates it posts.
    void tap(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Waits while the latest dialog is showing, taken as the wand's worker still running, for
        // at most 500 rounds of 10 ms (about 5 s); idling runs the updates it posted. Some dialog
        // must already have been shown.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // One second of main-looper time lets the work the click posted run before pixels are
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    void slide(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    int alpha(int x, int y) {
        // 0 means erased, 255 means kept.
        return Color.alpha(view.getFinalBitmap().getPixel(x, y));
    }

    @Test
    public void dragErasesUnderTheStroke() {
        start(Color.RED, 0, Color.RED);
        drag(50);
        assertEquals(0, alpha(50, 50));
        assertEquals(255, alpha(50, 30));
        assertEquals(255, alpha(5, 50));
    }

    @Test
    public void magicWandClearsTheTappedRegionOnly() throws InterruptedException {
        // Blue rows 0..49 over red rows 50..149; the tap lands on red.
        start(Color.BLUE, 50, Color.RED);
        click(R.id.mode_auto);
        assertEquals(View.VISIBLE, EraserActivity.autoHintLayout.getVisibility());
        tap(50, 100);
        // the red rows, out to the right and bottom edges, and not one blue row
        assertEquals(0, alpha(50, 50));
        assertEquals(0, alpha(0, 149));
        assertEquals(0, alpha(99, 149));
        assertEquals(0, alpha(99, 50));
        assertEquals(255, alpha(50, 49));
        assertEquals(255, alpha(99, 49));
        assertEquals(255, alpha(0, 49));
        assertTrue(activity.undoButton.isEnabled());
    }

    @Test
    public void lassoClearsInsideThenKeepsInside() {
        start(Color.RED, 0, Color.RED);
        click(R.id.mode_lasso);
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 80, 20);
        touch(MotionEvent.ACTION_MOVE, 80, 80);
        touch(MotionEvent.ACTION_MOVE, 20, 80);
        touch(MotionEvent.ACTION_UP, 20, 80);
        // Closing the square from (20,20) to (80,80) brings up the lasso choices.
        assertEquals(View.VISIBLE, activity.lassoLayout.getVisibility());
        click(R.id.lasso_clear_inside);
        assertEquals(0, alpha(50, 50));
        assertEquals(255, alpha(5, 5));
        // Keep inside brings the square back and clears everything outside it, including row 120
        // far below.
        click(R.id.lasso_keep_inside);
        assertEquals(255, alpha(50, 50));
        assertEquals(0, alpha(5, 5));
        assertEquals(0, alpha(50, 120));
    }

    @Test
    public void restoreBringsBackTheOriginal() {
        start(Color.RED, 0, Color.RED);
        drag(50);
        click(R.id.mode_restore);
        // A restore stroke over the same row brings back the exact original red, not only an
        // opaque pixel.
        drag(50);
        assertEquals(Color.RED, view.getFinalBitmap().getPixel(50, 50));
    }

    @Test
    public void undoRedoFollowTheHistory() {
        start(Color.RED, 0, Color.RED);
        // A fresh picture has nothing to undo.
        assertFalse(activity.undoButton.isEnabled());
        drag(50);
        assertTrue(activity.undoButton.isEnabled());
        assertFalse(activity.redoButton.isEnabled());
        click(R.id.undo_button);
        assertEquals(255, alpha(50, 50));
        assertFalse(activity.undoButton.isEnabled());
        assertTrue(activity.redoButton.isEnabled());
        click(R.id.redo_button);
        assertEquals(0, alpha(50, 50));
        assertTrue(activity.undoButton.isEnabled());
        assertFalse(activity.redoButton.isEnabled());
    }

    @Test
    public void slidersChangeTheNextStroke() throws InterruptedException {
        start(Color.RED, 120, Color.rgb(220, 0, 0));
        // Moving the slider to 0 removes the cursor offset, so the test's own offset follows it.
        slide(R.id.offset_seek, 0);
        offset = 0;
        drag(10);
        // At the default size a stroke on row 10 clears that row but not row 22.
        assertEquals(0, alpha(50, 10));
        assertEquals(255, alpha(50, 22));
        // Size 30 widens the brush: a stroke on row 45 now clears row 57.
        slide(R.id.size_seek, 30);
        drag(45);
        assertEquals(0, alpha(50, 57));
        // Smoothing softens the edge: 18 rows from a stroke on row 85 the pixel is only partly
        // opaque.
        slide(R.id.smooth_seek, 20);
        drag(85);
        assertTrue(alpha(50, 103) < 255);
        // 35 apart in red: the default threshold of 30 would stop at row 120
        click(R.id.mode_auto);
        slide(R.id.threshold_seek, 40);
        // The tap lands on the brighter red at row 30; with threshold 40 the wand spreads into the
        // darker rows and clears row 140.
        tap(2, 30);
        assertEquals(0, alpha(50, 140));
    }

    @Test
    public void doneOpensTheEditorWithTheErasedPicture() {
        start(Color.RED, 0, Color.RED);
        drag(50);
        click(R.id.eraser_done);
        // Done hands the erased picture on through the static AppConfig.sharedBitmap and starts
        // MainActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, Color.alpha(AppConfig.sharedBitmap.getPixel(50, 50)));
        assertEquals(255, Color.alpha(AppConfig.sharedBitmap.getPixel(50, 5)));
    }
}
