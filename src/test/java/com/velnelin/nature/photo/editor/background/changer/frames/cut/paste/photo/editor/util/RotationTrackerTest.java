/*
 * Robolectric tests of RotationTracker.getAngle and of EraseTouchListener's one-finger move and
 * two-finger pinch on a plain View, whose translation and scale the listener sets.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.util;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.erasing.EraseTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotationTrackerTest {

    @Test
    public void angleIsSignedDegreesFromFirstToSecond() {
        // (1,0) lies at 0 degrees and (0,2) at 90, giving 90; from (1,1) at 45 to (3,0) at 0 gives
        // -45: the second point's angle minus the first's.
        assertEquals(90f, RotationTracker.getAngle(new PointF(1, 0), new PointF(0, 2)), 0.001f);
        assertEquals(-45f, RotationTracker.getAngle(new PointF(1, 1), new PointF(3, 0)), 0.001f);
    }

    @Test
    public void oneFingerDragMovesTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        EraseTouchListener listener = new EraseTouchListener();
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        // A drag from (10,10) to (40,30) moves the view by (30,20).
        assertEquals(30f, view.getTranslationX(), 0.001f);
        assertEquals(20f, view.getTranslationY(), 0.001f);
    }

    // Two fingers on row 100, the first at x 100 and the second at x2.
    static MotionEvent twoFingers(int action, float x2) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 100 : x2;
            coords[i].y = 100;
            coords[i].pressure = 1;
        }
        // One event carrying both pointers, with x and y precision 1 and every other field 0.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchScalesWithinTheBounds() {
        View view = new View(RuntimeEnvironment.getApplication());
        EraseTouchListener listener = new EraseTouchListener();
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The second finger goes down at x 200, pointer index 1 in the action, so the starting
        // spread is 100 px.
        listener.onTouch(view, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        // A spread of 200 doubles the scale.
        listener.onTouch(view, twoFingers(MotionEvent.ACTION_MOVE, 300));
        assertEquals(2f, view.getScaleX(), 0.001f);
        // A spread of 2000 would be 20x; the scale stops at maxScale.
        listener.onTouch(view, twoFingers(MotionEvent.ACTION_MOVE, 2100));
        assertEquals(listener.maxScale, view.getScaleX(), 0.001f);
        // A spread of 1 would be 0.01x; it stops at minScale, and scaleY follows scaleX.
        listener.onTouch(view, twoFingers(MotionEvent.ACTION_MOVE, 101));
        assertEquals(listener.minScale, view.getScaleY(), 0.001f);
    }
}
