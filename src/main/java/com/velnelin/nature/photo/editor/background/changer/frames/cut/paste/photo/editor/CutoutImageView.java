/*
 * An ImageView that lets the user drag, pinch-scale and rotate an image with one or two fingers,
 * drawing green circles and a line at the touch points. onTouchEvent drives everything. A first
 * finger down records savedMatrix and startPoint, and a second finger records spacing, midpoint
 * and angle. Each move rebuilds drawMatrix from savedMatrix plus the new translation, scale or
 * rotation, and setImageMatrix applies it. A touch also moves the view to the end of
 * MainActivity.imageAddLayout and counts quick taps to open MainActivity.customDialog. activeView,
 * doubleTap and position are static, so all instances share them.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CutoutImageView extends ImageView {
    private Bitmap bitmapCopy;
    public boolean bitmapLoaded;
    /**
     * Set to true on a double tap; nothing in this class sets it back to false.
     */
    public static boolean doubleTap;
    /**
     * The instance that received the most recent touch.
     */
    static ImageView activeView;
    private Paint finger1Paint, finger2Paint, linePaint;
    private float singleTouchY;
    private float singleTouchX;
    private boolean matrixSaved;
    /**
     * tapCount alternates between 0 and 1 and picks which timestamp the next down writes.
     */
    long firstTapTime = 0, secondTapTime = 0;
    int tapCount = 0;
    Context context;
    protected boolean hasImage;
    Matrix drawMatrix = new Matrix();
    public boolean matrixInitialized;
    private float finger1X;
    private float finger2X;
    private float finger1Y;
    private float finger2Y;
    Matrix savedMatrix = new Matrix();
    static int position;
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger scale and rotate.
     */
    int touchMode = 0;
    float startAngle = 0f;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger distance when the second finger went down; the current distance is divided by it to
     * get the scale factor.
     */
    float startSpacing = 1f;
    /**
     * Non-null only between a second finger down and the next down or pointer up, and it gates
     * rotation during moves.
     */
    float[] startPoints = null;
    float rotation = 0.0f;
    boolean showTwoFingerLine;
    boolean showSinglePoint;

    public CutoutImageView(Context context) {
        super(context);
        this.context = context;
        hasImage = false;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.GREEN);
        finger1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finger1Paint.setStyle(Paint.Style.STROKE);
        finger1Paint.setStrokeWidth(4);
        finger1Paint.setColor(Color.GREEN);
        finger2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finger2Paint.setStyle(Paint.Style.STROKE);
        finger2Paint.setStrokeWidth(4);
        finger2Paint.setColor(Color.GREEN);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, in (-180, 180]; for
     * example pointer 0 at (100,100) and pointer 1 at (0,0) give 45. Needs at least two pointers.
     */
    private float angleBetween(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1))));
    }

    /**
     * Writes the point halfway between the first two pointers into point, reusing the caller's
     * object.
     */
    private void midpoint(PointF point, MotionEvent event) {
        float x0 = event.getX(0);
        float x1 = event.getX(1);
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        point.set((x0 + x1) / 2.0f, (y0 + y1) / 2.0f);
    }

    private void logMotionEvent(MotionEvent event) {
        // Builds a description such as ACTION_POINTER_DOWN(pid 1)[#0(pid 0)=120,340;#1(pid
        // 1)=400,500]. The low byte of the action picks the name, and for pointer down and up
        // action >> 8 is appended as the pointer index.
        String[] actionNames = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & 255;
        sb.append("event ACTION_").append(actionNames[actionCode]);
        if (actionCode == 5 || actionCode == 6) {
            sb.append("(pid ").append(action >> 8);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount()) {
                sb.append(";");
            }
        }
        sb.append("]");
    }

    @SuppressLint({"FloatMath"})
    private float spacing(MotionEvent event) {
        // Euclidean distance between the first two pointers; for example (0,0) and (30,40) give
        // 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // During a two-finger gesture it draws a 30 px circle at each finger joined by a line.
        // During a one-finger drag it draws a 26 px circle at the touch point.
        if (this.showTwoFingerLine) {
            canvas.drawCircle(this.finger1X, this.finger1Y, 30.0f, this.finger1Paint);
            canvas.drawCircle(this.finger2X, this.finger2Y, 30.0f, this.finger2Paint);
            canvas.drawLine(this.finger1X, this.finger1Y, this.finger2X, this.finger2Y, this.linePaint);
        }
        if (this.showSinglePoint) {
            canvas.drawCircle(this.singleTouchX, this.singleTouchY, 26.0f, this.finger1Paint);
        }
        // Requests another redraw after every draw, so the overlays keep repainting continuously.
        invalidate();
    }

    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        activeView = this;
        logMotionEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Runs only on the first touch ever: it switches to matrix scaling, makes the view
                // fill its RelativeLayout parent and seeds drawMatrix from the current image
                // matrix.
                if (!matrixSaved) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    setScaleType(ScaleType.MATRIX);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    setLayoutParams(layoutParams);
                    drawMatrix.set(getImageMatrix());
                    matrixSaved = true;
                }
                // Touches on transparent pixels are not handled
                try {
                    // Any failure while reading the cache is printed and the touch goes on; for
                    // example getPixel throws when a coordinate falls outside the bitmap.
                    buildDrawingCache();
                    if (getDrawingCache().getPixel((int) event.getX(), (int) event.getY()) == Color.TRANSPARENT) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                invalidate();
                // The first down stamps firstTapTime and the second stamps secondTapTime. For
                // example, taps at 1000 ms and 1300 ms differ by 300 < 500, which makes a double
                // tap and resets both stamps and the count.
                if (tapCount == 0) {
                    firstTapTime = System.currentTimeMillis();
                }
                if (tapCount == 1) {
                    secondTapTime = System.currentTimeMillis();
                }

                tapCount++;
                if (tapCount > 1) {
                    tapCount = 0;
                }
                // Two taps within 500 ms count as a double tap
                if (Math.abs(secondTapTime - firstTapTime) < 500) {
                    secondTapTime = 0;
                    firstTapTime = 0;
                    tapCount = 0;
                    doubleTap = true;
                    MainActivity.customDialog.show();
                }
                // Removing and re-adding puts this view last among imageAddLayout's children, so
                // it draws above its siblings. The parent check detaches it from any other group
                // first.
                MainActivity.imageAddLayout.removeView(activeView);
                if (activeView.getParent() != null) {
                    ((ViewGroup) activeView.getParent()).removeView(activeView);
                }
                MainActivity.imageAddLayout.addView(activeView);
                if (!matrixInitialized) {
                    drawMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    matrixInitialized = true;
                }
                // This snapshot is the base for every later move, so a translation is the full
                // offset from startPoint rather than an accumulated delta.
                savedMatrix.set(drawMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                startPoints = null;
                break;
            case MotionEvent.ACTION_UP:
                showTwoFingerLine = false;
                showSinglePoint = false;
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                if (touchMode == 1) {
                    showTwoFingerLine = false;
                    showSinglePoint = true;
                    singleTouchX = event.getX();
                    singleTouchY = event.getY();
                    // Rebuilds from savedMatrix on each move; for example a drag from (100,100) to
                    // (130,90) translates by (30,-10).
                    drawMatrix.set(savedMatrix);
                    drawMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    break;
                } else if (touchMode == 2 && event.getPointerCount() == 2) {
                    finger1X = event.getX(0);
                    finger2X = event.getX(1);
                    finger1Y = event.getY(0);
                    finger2Y = event.getY(1);
                    showTwoFingerLine = true;
                    showSinglePoint = false;
                    invalidate();
                    float newDist = spacing(event);
                    drawMatrix.set(savedMatrix);
                    // Finger distances of 10 px or less do not scale. Otherwise, a start spacing
                    // of 200 and a new spacing of 300 scale by 1.5 around the starting midpoint.
                    if (newDist > 10.0f) {
                        float scale = newDist / startSpacing;
                        drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // Rotates by the change in finger angle since the second finger went down,
                    // around the view's centre rather than the finger midpoint.
                    if (startPoints != null) {
                        rotation = angleBetween(event);
                        drawMatrix.postRotate(rotation - startAngle, (float) (getMeasuredWidth() / 2), (float) (getMeasuredHeight() / 2));
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Point point = new Point();
                point.x = (int) event.getX();
                point.y = (int) event.getY();
                invalidate();
                invalidate();
                // Captures the gesture's starting spacing, matrix, midpoint and angle, which every
                // later move compares against.
                startSpacing = spacing(event);
                savedMatrix.set(drawMatrix);
                midpoint(midPoint, event);
                touchMode = 2;
            startPoints = new float[]{event.getX(0), event.getX(1), event.getY(0), event.getY(1)};
            startAngle = angleBetween(event);
            break;
        // Lifting either finger drops to mode 0, so the remaining finger does not drag until a new
        // first-finger down.
        case MotionEvent.ACTION_POINTER_UP:
            showTwoFingerLine = false;
            showSinglePoint = false;
            invalidate();
            touchMode = 0;
            startPoints = null;
            break;
        }
        // Applies drawMatrix after every handled event. Returning true keeps the rest of the
        // gesture coming, unlike the false returned for a touch on a transparent pixel.
        setImageMatrix(drawMatrix);
        invalidate();
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        // Resets drawMatrix and translates it so a bitmap is centred on MainActivity.screenWidth,
        // with its top at half of screenHeight minus height/2.3. For example, a 1080×1920 screen
        // and a 400×600 bitmap give (340, ≈699.1).
        drawMatrix.reset();
        bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int bitmapWidth = bitmapCopy.getWidth();
        int bitmapHeight = bitmapCopy.getHeight();
        drawMatrix.postTranslate(
                ((float) (MainActivity.screenWidth / 2)) - ((float) (bitmapWidth / 2)),
                (float) ((double) (MainActivity.screenHeight / 2) - ((double) bitmapHeight / 2.3d)));
        Bitmap.createBitmap(bitmapCopy, 0, 0, bitmapCopy.getWidth(), bitmapCopy.getHeight(), drawMatrix, true);
        invalidate();
    }

    public void setImageBitmap(Bitmap bm) {
        // Setting a bitmap turns both flags on, and setImageResource turns both off, so here they
        // always change together.
        super.setImageBitmap(bm);
        hasImage = true;
        bitmapLoaded = true;
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        hasImage = false;
        bitmapLoaded = false;
    }

    public void setPosition(int position2) {
        // Writes the static position that all instances share.
        position = position2;
    }
}
