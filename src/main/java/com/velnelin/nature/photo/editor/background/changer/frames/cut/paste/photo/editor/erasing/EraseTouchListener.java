/*
 * Lets the user drag, pinch-scale and optionally rotate a view by touch, and reports when a touch
 * starts and ends. Every event first goes to a MultiTouchDetector, whose ScaleRotateListener turns
 * two-finger movement into a TransformParams of scale factor, angle and focus shift.
 * applyTransform then applies that around the gesture's starting focus. One-finger moves translate
 * the view only while no two-finger gesture is active, following a single active pointer id that
 * passes to another finger when it lifts. The public flags and minScale/maxScale limit each kind
 * of change.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.erasing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.util.RotationTracker;

public class EraseTouchListener implements View.OnTouchListener {
    /**
     * Copy of the view's drawing cache, taken on ACTION_DOWN in checkPixelHit and read by the
     * pixel test of later events.
     */
    Bitmap maskBitmap;

    public interface TouchCallback {
        void onEraseStart(View v);

        void onEraseEnd(View v);
    }

    /**
     * Set by checkPixelHit: on ACTION_DOWN to whether the touched pixel was transparent, and back
     * to true by an UP that follows a non-hit.
     */
    boolean bitmapReady = false;
    GestureDetector gestureDetector = null;
    private boolean pixelTouchOnly = false;
    public boolean rotationEnabled = true;
    /**
     * The angle from a two-finger gesture reaches the view only when this is true; rotationEnabled
     * only decides whether that angle is computed.
     */
    public boolean autoRotate = false;
    public boolean scalingEnabled = true;
    public boolean translationEnabled = true;
    private TouchCallback touchListener = null;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float downX;
    private float downY;
    private MultiTouchDetector multiTouchDetector = new MultiTouchDetector(new ScaleRotateListener());
    /**
     * Bounds for the view's scale, applied to the product of the current scale and each gesture
     * step.
     */
    public float maxScale = 8f;
    public float minScale = 0.5f;

    /**
     * Folds an angle back into -180..180 with one correction of 360, so 190 becomes -170 and -200
     * becomes 160; values beyond ±540 stay outside that range.
     */
    private static float normalizeAngle(float degrees) {
        float result = degrees;
        if (result > 180f) result -= 360f;
        else if (result < -180f) result += 360f;
        return result;
    }

    /**
     * The delta is in view-local touch coordinates, so it is mapped through the view's matrix into
     * parent space before being added; at scale 2 with no rotation, a 10-unit local move shifts
     * the view by 20 px.
     */
    private static void translateView(View view, float dx, float dy) {
        float[] vec = { dx, dy };
        view.getMatrix().mapVectors(vec);
        view.setTranslationX(view.getTranslationX() + vec[0]);
        view.setTranslationY(view.getTranslationY() + vec[1]);
    }

    private void applyTransform(View view, TransformParams p) {
        // The pivot moves first, so the scale below is centred on the gesture's start focus
        // without the view jumping.
        keepPivot(view, p.pivotX, p.pivotY);
        translateView(view, p.deltaX, p.deltaY);
        // Clamped: a current scale of 6 times a factor of 1.5 gives 9, stored as maxScale 8; Y
        // takes the same value so the aspect stays fixed.
        float newScale = Math.max(p.minScale, Math.min(p.maxScale, view.getScaleX() * p.scale));
        view.setScaleX(newScale);
        view.setScaleY(newScale);
        if (autoRotate) view.setRotation(normalizeAngle(view.getRotation() + p.rotation));
    }

    /**
     * Moves the pivot while keeping the view in place. The view origin is mapped through the
     * matrix before and after the change, and the translation is reduced by the shift between the
     * two; nothing happens when the pivot is already there.
     */
    private static void keepPivot(View view, float pivotX, float pivotY) {
        if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
            float[] prevPoint = { 0f, 0f };
            view.getMatrix().mapPoints(prevPoint);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            float[] currPoint = { 0f, 0f };
            view.getMatrix().mapPoints(currPoint);
            float offsetY = currPoint[1] - prevPoint[1];
            view.setTranslationX(view.getTranslationX() - (currPoint[0] - prevPoint[0]));
            view.setTranslationY(view.getTranslationY() - offsetY);
        }
    }

    /**
     * Turns detector state into one transform per move; the focus and span vector captured in
     * onScaleBegin act as pivot, translation origin and rotation reference.
     */
    private class ScaleRotateListener extends MultiTouchDetector.MultiTouchListener {
        private RotationTracker startVector = new RotationTracker();
        private float startX;
        private float startY;

        @Override
        public boolean onScaleBegin(View v, MultiTouchDetector d) {
            startX = d.getFocusX();
            startY = d.getFocusY();
            startVector.set(d.getSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            TransformParams p = new TransformParams();
            // The detector's factor is current finger spacing over previous spacing, so 150 px
            // over 100 px gives 1.5.
            float scale = (scalingEnabled) ? detector.getScaleFactor() : 1f;
            float rotation = (rotationEnabled) ? RotationTracker.getAngle(startVector, detector.getSpanVector()) : 0f;
            // The shift is measured from the focus at gesture start, not from the previous event.
            float translateX = (translationEnabled) ? (detector.getFocusX() - startX) : 0f;
            float translateY = (translationEnabled) ? (detector.getFocusY() - startY) : 0f;
            p.scale = scale;
            p.rotation = rotation;
            p.deltaX = translateX;
            p.deltaY = translateY;
            p.pivotX = startX;
            p.pivotY = startY;
            p.minScale = minScale;
            p.maxScale = maxScale;
            applyTransform(view, p);
            // The detector replaces its reference event only when onScale returns true, so
            // returning false keeps the older event.
            return false;
        }
    }

    // Returns true when the touch lands inside the view on a fully transparent pixel
    boolean checkPixelHit(View v, MotionEvent e) {
        try {
            // MOVE events are tested only after the gesture's DOWN landed on a transparent pixel;
            // otherwise they report no hit.
            if ((e.getAction() == MotionEvent.ACTION_MOVE) && !bitmapReady) {
                return false;
            }
            // An UP after a non-hit re-arms the flag for the next gesture and frees the snapshot.
            if ((e.getAction() == MotionEvent.ACTION_UP) && !bitmapReady) {
                bitmapReady = true;
                if (maskBitmap != null) maskBitmap.recycle();
                return false;
            }
            int[] loc = new int[2];
            int pointX, pointY;
            boolean isInViewBounds = false;
            v.getLocationOnScreen(loc);
            // Converts the raw screen position to coordinates relative to the view's on-screen
            // corner, then undoes the view's rotation so the point can index the unrotated
            // snapshot.
            pointX = (int) (e.getRawX() - loc[0]);
            pointY = (int) (e.getRawY() - loc[1]);
            float rot = v.getRotation();
            Matrix m = new Matrix();
            m.postRotate(-rot);
            float[] fpoint = new float[]{pointX, pointY};
            m.mapPoints(fpoint);
            pointX = (int) (fpoint[0]);
            pointY = (int) (fpoint[1]);
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                bitmapReady = true;
                v.setDrawingCacheEnabled(true);
                // The snapshot is copied before the cache is disabled again, and it stays in
                // maskBitmap for the MOVE events that follow.
                maskBitmap = Bitmap.createBitmap(v.getDrawingCache());
                // The ratio reduces to 1/scaleX, so a point x of 200 at scale 2 becomes 100.
                float xratio = maskBitmap.getWidth() / (maskBitmap.getWidth() * v.getScaleX());
                float yratio = maskBitmap.getHeight() / (maskBitmap.getHeight() * v.getScaleX());
                pointX *= xratio;
                pointY *= yratio;
                v.setDrawingCacheEnabled(false);
            }
            // Points outside the snapshot leave the result false; inside, a pixel value of 0
            // counts as a hit.
            if (pointX >= 0 && pointY >= 0 && pointX < maskBitmap.getWidth() && pointY < maskBitmap.getHeight()) {
                isInViewBounds = true;
                int touchedRGB = maskBitmap.getPixel(pointX, pointY);
                isInViewBounds = !(touchedRGB != 0);
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only the DOWN event decides whether the gesture's later MOVE events are
                    // tested at all.
                    bitmapReady = isInViewBounds;
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append((pointX >= 0 && pointY >= 0 && pointX <= maskBitmap.getWidth() && pointY <= maskBitmap.getHeight()));
            sb.append("\n");
            return isInViewBounds;
        } catch (Exception ignored) {

        }
        // Any exception during the test, such as a failed copy of the drawing cache, reports no
        // hit.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first, so its gesture state is current before the
        // one-finger logic checks isGestureActive.
        multiTouchDetector.handleTouch(v, event);
        boolean consumed = true;
        // A pixel-test hit returns the event unconsumed, so views below can receive it.
        if (pixelTouchOnly && checkPixelHit(v, event)) return false;
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // With translation off, only the detectors act and the erase callbacks are not fired.
        if (!translationEnabled) return consumed;
        int action = event.getAction();
        switch (action & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (touchListener != null) touchListener.onEraseStart(v);
                // Positions are view-local, and the view moves with the finger, so the finger
                // stays at downX/downY in local terms and these are not updated on MOVE.
                downX = event.getX();
                downY = event.getY();
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = event.findPointerIndex(activePointerId);
                // The index is -1 when the tracked pointer is gone, for example after
                // ACTION_CANCEL cleared it.
                if (pointerIndex == -1) break;
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);
                // While two fingers scale or rotate, the detector's transform owns movement, so
                // one-finger dragging pauses.
                if (!multiTouchDetector.isGestureActive()) {
                    float offsetX = x - downX;
                    float offsetY = y - downY;
                    translateView(v, offsetX, offsetY);
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (touchListener == null) break;
                touchListener.onEraseEnd(v);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Finds which pointer lifted. When it is the active one, the other of the first
                // two indices takes over, and its position becomes the new reference so the view
                // does not jump.
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId != activePointerId) break;
                int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                downX = event.getX(newPointerIndex);
                downY = event.getY(newPointerIndex);
                activePointerId = event.getPointerId(newPointerIndex);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return consumed;
    }

    /**
     * Values for one applyTransform call, built fresh on each onScale.
     */
    private class TransformParams {
        float scale;
        float rotation;
        float deltaX;
        float deltaY;
        float pivotX;
        float pivotY;
        float minScale;
        float maxScale;
    }
}
