/*
 * Tracks two chosen pointers across touch events and reports pinch and twist gestures through a
 * ScaleCallback. handleTouch picks a primary and a secondary pointer id and keeps the event the
 * gesture is measured from in startEvent. It then calls initGesture, which recomputes spans,
 * focus, span vector and pressure from that event and the current one. Callbacks run in begin,
 * scale, end order; extra fingers end the gesture and begin a new one on a re-chosen pair, and a
 * missing pointer aborts everything until the next ACTION_DOWN. Span lengths and the scale factor
 * are computed lazily and cached until the next initGesture.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.erasing;

import android.view.MotionEvent;
import android.view.View;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.util.RotationTracker;

public class MultiTouchDetector {
    private final ScaleCallback callback;
    /**
     * Reference event for the current pair; previous spans and pressure come from it, and it is
     * replaced when the gesture restarts or a move is accepted.
     */
    private MotionEvent startEvent;
    private float focusX;
    private float focusY;
    private float spanX;
    private float spanY;
    private float prevSpanX;
    private float prevSpanY;
    private RotationTracker spanVector = new RotationTracker();
    /**
     * Together with prevSpan and cachedScaleFactor, holds -1 until computed; lengths and their
     * ratios are never negative, so the sentinel cannot match a real value.
     */
    private float span;
    private float prevSpan;
    private float cachedScaleFactor;
    private float pressure;
    private float prevPressure;
    private MotionEvent lastEvent;
    private boolean gestureActive;
    /**
     * Set when a tracked pointer is missing from the start or current event; handleTouch then
     * ignores events until ACTION_DOWN clears it.
     */
    private boolean gestureAborted;
    private int primaryPointerId;
    private int secondaryPointerId;
    /**
     * Whether the primary is the pointer that went down first; when the gesture restarts, this
     * decides which old id survives.
     */
    private boolean primaryIsFirst;

    MultiTouchDetector(ScaleCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the first pointer index that is neither skipIndex nor the index of skipPointerId, or
     * -1; with three pointers, the skipped id at index 0 and skipIndex 1, the result is 2.
     */
    private int findThirdPointer(MotionEvent e, int skipPointerId, int skipIndex) {
        int count = e.getPointerCount();
        int skipIdIndex = e.findPointerIndex(skipPointerId);
        for (int i = 0; i < count; i++) {
            if (i == skipIndex || i == skipIdIndex) continue;
            return i;
        }
        return -1;
    }

    private void initGesture(View v, MotionEvent e) {
        // The copy from the previous call is released before a new copy is taken.
        if (lastEvent != null) {
            lastEvent.recycle();
        }
        lastEvent = MotionEvent.obtain(e);
        // Clears the lazy caches so span and scale factor are recomputed from the new positions.
        span = prevSpan = cachedScaleFactor = -1;
        spanVector.set(0, 0);
        MotionEvent prev = startEvent;
        int aIdx, bIdx, cIdx, dIdx;
        final int prevPrim1 = prev.findPointerIndex(primaryPointerId);
        final int prevPrim2 = prev.findPointerIndex(secondaryPointerId);
        final int currPrim1 = e.findPointerIndex(primaryPointerId);
        final int currPrim2 = e.findPointerIndex(secondaryPointerId);
        // Both ids must be present in both events; otherwise the gesture aborts, and onScaleEnd
        // runs only if the gesture had begun.
        if (prevPrim1 < 0 || prevPrim2 < 0 || currPrim1 < 0 || currPrim2 < 0) {
            gestureAborted = true;
            if (gestureActive) {
                callback.onScaleEnd(v, this);
            }
            return;
        }
        aIdx = prevPrim1;
        bIdx = prevPrim2;
        cIdx = currPrim1;
        dIdx = currPrim2;
        float ax, ay, bx, by, cx, cy, dx, dy;
        ax = prev.getX(aIdx);
        ay = prev.getY(aIdx);
        bx = prev.getX(bIdx);
        by = prev.getY(bIdx);
        cx = e.getX(cIdx);
        cy = e.getY(cIdx);
        dx = e.getX(dIdx);
        dy = e.getY(dIdx);
        spanVector.set(dx - cx, dy - cy);
        prevSpanX = bx - ax;
        prevSpanY = by - ay;
        spanX = dx - cx;
        spanY = dy - cy;
        // The focus is the midpoint of the current pair: (10,20) and (110,220) give a span of
        // (100,200) and a focus of (60,120).
        focusX = cx + spanX * 0.5f;
        focusY = cy + spanY * 0.5f;
        // These pressure sums feed the tool-mode check in handleTouch, where a ratio at or below
        // 0.67 keeps the old start event.
        pressure = e.getPressure(cIdx) + e.getPressure(dIdx);
        prevPressure = prev.getPressure(aIdx) + prev.getPressure(bIdx);
    }

    /**
     * Releases both copied events and clears the pair; primaryIsFirst is left unchanged.
     */
    private void reset() {
        if (startEvent != null) {
            startEvent.recycle();
            startEvent = null;
        }
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
        gestureActive = false;
        primaryPointerId = secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
        gestureAborted = false;
    }

    private float currentSpan() {
        if (span == -1f) {
            // A span of (60,80), for example, gives 100.
            span = (float) Math.sqrt(spanX * spanX + spanY * spanY);
        }
        return span;
    }

    private float previousSpan() {
        if (prevSpan == -1f) {
            prevSpan = (float) Math.sqrt(prevSpanX * prevSpanX + prevSpanY * prevSpanY);
        }
        return prevSpan;
    }

    boolean isGestureActive() {
        return gestureActive;
    }

    /**
     * Must receive every event of the stream in order; returns false only while a gesture is
     * aborted.
     */
    public boolean handleTouch(View v, MotionEvent e) {
        int actionMasked = e.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // A new first finger clears any state left from the previous stream, including an
            // abort.
            reset();
        }
        if (gestureAborted) {
            return false;
        }
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                primaryPointerId = e.getPointerId(0);
                primaryIsFirst = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (gestureActive) {
                    // An extra pointer ends the current gesture and starts a new one
                    callback.onScaleEnd(v, this);
                    int previousPrimary = primaryPointerId;
                    int previousSecondary = secondaryPointerId;
                    reset();
                    startEvent = MotionEvent.obtain(e);
                    // Keeps the old primary if it went down first, otherwise the old secondary,
                    // and takes the new finger as secondary.
                    primaryPointerId = !primaryIsFirst ? previousSecondary : previousPrimary;
                    secondaryPointerId = e.getPointerId(e.getActionIndex());
                    primaryIsFirst = false;
                    // If that pointer is gone or is the new finger, the first pointer not matching
                    // the new id becomes primary.
                    if (e.findPointerIndex(primaryPointerId) < 0 || primaryPointerId == secondaryPointerId) {
                        primaryPointerId = e.getPointerId(findThirdPointer(e, secondaryPointerId, -1));
                    }
                    initGesture(v, e);
                    gestureActive = callback.onScaleBegin(v, this);
                    break;
                }
                // Second finger down: the gesture starts with this event as reference and the new
                // finger as secondary.
                if (startEvent != null) {
                    startEvent.recycle();
                }
                startEvent = MotionEvent.obtain(e);
                int secIdx = e.getActionIndex();
                int idx1 = e.findPointerIndex(primaryPointerId);
                secondaryPointerId = e.getPointerId(secIdx);
                // If the primary id is missing or is the finger that just landed, the first other
                // pointer is used instead.
                if (idx1 < 0 || idx1 == secIdx) {
                    primaryPointerId = e.getPointerId(findThirdPointer(e, secondaryPointerId, -1));
                }
                primaryIsFirst = false;
                initGesture(v, e);
                // The callback decides whether the gesture becomes active; false means later moves
                // are ignored.
                gestureActive = callback.onScaleBegin(v, this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!gestureActive) break;
                initGesture(v, e);
                // In tool mode 1 the start event only advances once the pressure ratio and the callback allow it
                if (EraserActivity.toolMode == 1 && (pressure / prevPressure <= 0.67f || !callback.onScale(v, this))) {
                    break;
                }
                // Outside tool mode 1, onScale is not called and every move becomes the new
                // reference, so each step is measured from the previous move.
                startEvent.recycle();
                startEvent = MotionEvent.obtain(e);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (!gestureActive) break;
                int pointerCount = e.getPointerCount();
                int actionIndex = e.getActionIndex();
                int liftedId = e.getPointerId(actionIndex);
                boolean gestureEnded = false;
                // With more than two pointers, the gesture continues. A lifted tracked finger is
                // replaced by another and the gesture restarts on the new pair; a lifted untracked
                // finger only refreshes the reference.
                if (pointerCount > 2) {
                    if (liftedId == primaryPointerId) {
                        // Skips the lifted index and the other tracked id, so any replacement is a
                        // third finger.
                        int newPrimaryIndex = findThirdPointer(e, secondaryPointerId, actionIndex);
                        if (newPrimaryIndex < 0) {
                            gestureEnded = true;
                        } else {
                            callback.onScaleEnd(v, this);
                            primaryPointerId = e.getPointerId(newPrimaryIndex);
                            primaryIsFirst = true;
                            startEvent.recycle();
                            startEvent = MotionEvent.obtain(e);
                            initGesture(v, e);
                            gestureActive = callback.onScaleBegin(v, this);
                        }
                    } else if (liftedId == secondaryPointerId) {
                        int newSecondaryIndex = findThirdPointer(e, primaryPointerId, actionIndex);
                        if (newSecondaryIndex < 0) {
                            gestureEnded = true;
                        } else {
                            callback.onScaleEnd(v, this);
                            secondaryPointerId = e.getPointerId(newSecondaryIndex);
                            primaryIsFirst = false;
                            startEvent.recycle();
                            startEvent = MotionEvent.obtain(e);
                            initGesture(v, e);
                            gestureActive = callback.onScaleBegin(v, this);
                        }

                    }
                    // Runs in every branch with three or more pointers, so the next move is
                    // measured from this event.
                    startEvent.recycle();
                    startEvent = MotionEvent.obtain(e);
                    initGesture(v, e);
                } else {
                    // With exactly two pointers, lifting either one ends the gesture.
                    gestureEnded = true;
                }
                if (!gestureEnded) break;
                initGesture(v, e);
                // The focus moves to the finger still down so onScaleEnd sees where it rests, and
                // that finger becomes the primary for the next second finger.
                int remainingId = liftedId == primaryPointerId ? secondaryPointerId : primaryPointerId;
                int index = e.findPointerIndex(remainingId);
                focusX = e.getX(index);
                focusY = e.getY(index);
                callback.onScaleEnd(v, this);
                reset();
                primaryPointerId = remainingId;
                primaryIsFirst = true;
                break;

            case MotionEvent.ACTION_UP: {
                // The last finger up clears state without calling onScaleEnd.
                reset();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends an active gesture through the callback before clearing state.
                if (gestureActive) {
                    callback.onScaleEnd(v, this);
                    reset();
                }
                break;
            default:
                break;
        }
        return true;
    }

    float getFocusX() {
        return focusX;
    }

    float getFocusY() {
        return focusY;
    }

    RotationTracker getSpanVector() {
        return spanVector;
    }

    /**
     * Current over previous span length, so 150 over 100 gives 1.5; a previous span of 0 gives an
     * infinite or NaN result under float division.
     */
    float getScaleFactor() {
        if (cachedScaleFactor == -1f) {
            cachedScaleFactor = currentSpan() / previousSpan();
        }
        return cachedScaleFactor;
    }

    public interface ScaleCallback {
        boolean onScaleBegin(View v, MultiTouchDetector d);

        boolean onScale(View v, MultiTouchDetector d);

        void onScaleEnd(View v, MultiTouchDetector d);
    }

    /**
     * Default callback that begins every gesture and returns false from onScale, so subclasses
     * override only what they need.
     */
    public static class MultiTouchListener implements ScaleCallback {
        @Override
        public boolean onScaleBegin(View v, MultiTouchDetector d) {
            return true;
        }

        @Override
        public boolean onScale(View v, MultiTouchDetector d) {
            return false;
        }

        @Override
        public void onScaleEnd(View v, MultiTouchDetector d) {

        }
    }
}
