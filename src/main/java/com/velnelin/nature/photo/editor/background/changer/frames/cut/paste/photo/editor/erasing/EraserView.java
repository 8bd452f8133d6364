/*
 * An image view that lets the user remove parts of a bitmap by touch, in one of four modes: a
 * brush that erases or paints a pattern, a lasso that clears or keeps the inside of a closed path,
 * and a magic wand that clears a region of similar colour on an AsyncTask. onTouch turns
 * single-finger events into strokes and passes every event to a MultiTouchDetector, which scales
 * and moves the parent view and updates zoom-dependent sizes through setZoom. Every edit is drawn
 * into workBitmap through bitmapCanvas and recorded as one entry across six parallel history
 * lists, with pathIndex marking the last applied entry. Undo and redo restore originalBitmap
 * through setImageBitmap and replay entries 0..pathIndex in order. onDraw draws the in-progress
 * brush stroke into the bitmap and draws a cursor raised above the finger by cursorOffsetPx.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.erasing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.dialog.LoadingDialog;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.util.RotationTracker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/**
 * The view registers itself as its own touch listener through setTouchEnabled, which
 * setImageBitmap calls again on every new image.
 */
public class EraserView extends AppCompatImageView implements View.OnTouchListener {
  /*
     * indicates that the user is currently touching the screen
     */
    public static boolean isTouching;
    /**
     * These animations are static and are loaded again from resources at the start of every
     * onTouch call.
     */
    public static Animation fadeOutAnimation;
    public static Animation slideDownAnimation;
    public static Animation slideInRightAnimation;
    public static Animation slideUpAnimation;
    public static Animation slideInRightAnimation2;

    /**
     * Colour of the bitmap pixel under the wand cursor at the last ACTION_UP, handed to
     * FloodFillTask as the colour to clear.
     */
    private static int selectedColor;

    /**
     * mode is static, so every instance shares it. The values compared against it are 1 erase, 2
     * magic wand, 3 lasso and 4 pattern shader. onModeChanged is also sent 5 once a lasso closes.
     */
    public static int modeErase = 1;
    public static int mode = 1;
    /**
     * Point where the current lasso began, used on ACTION_UP to close the path back to its start.
     */
    float startX;
    float startY;
    int bitmapWidth;
    int bitmapHeight;
    private EraserActionListener actionListener;
    private MultiTouchDetector gestureDetector;
    private Bitmap originalBitmap;
    private LoadingDialog progressHelper;
    private int screenWidth;
    BitmapShader shader;
    private UndoRedoListener undoListener;
    /**
     * workBitmap is the bitmap shown and edited. fillBackup is copied before each flood fill and
     * recycled when the mode leaves the wand. undoBitmap is copied before a lasso is first
     * applied, so commitStroke can apply that lasso again to the state before it.
     */
    Bitmap workBitmap = null, fillBackup = null, undoBitmap = null;
    Canvas bitmapCanvas;

    private int modeLasso = 3;
    private int clearColor = 0x00000000;
    private int modeShader = 4;
    private int modeMagicWand = 2;
    /**
     * Largest per-channel RGB difference that colorsMatch still treats as the same colour.
     */
    private int threshold = 30;
    /**
     * Cursor position in view coordinates, placed cursorOffsetPx above the finger so the finger
     * does not hide the area being edited.
     */
    float touchX = 200, touchY = 200;
    /**
     * pathWidths, pathSquare, paths, pathModes, fillPoints and pathFlags are parallel: index i in
     * each describes one history step, so all six must be inserted and removed together.
     */
    private ArrayList<Integer> pathWidths = new ArrayList<>();
    /**
     * baseRadius is the brush width in pixels at zoom 1, and scaledRadius is baseRadius / zoom, so
     * the brush keeps its on-screen size while the view is scaled. For example 54 px at zoom 2
     * gives 27.
     */
    private int scaledRadius = 18, baseRadius = 18;
    private ArrayList<Boolean> pathSquare = new ArrayList<>();
    private ArrayList<Path> paths = new ArrayList<>();
    /**
     * Appended only when a brush stroke ends, and not trimmed with the six history lists.
     */
    private ArrayList<Integer> moveCounts = new ArrayList<>();
    /**
     * Index of the last applied history step; -1 means none. Entries after it are redo steps.
     */
    private int pathIndex = -1;
    public Point fillPoint;
    /**
     * Set when a lasso closes on ACTION_UP. commitStroke needs it, and undo, redo and a mode
     * change away from the lasso clear it.
     */
    private boolean hasPendingPath = false;
    /**
     * False while a lasso is being drawn, which is the only time onDraw draws the dashed outline.
     */
    private boolean pathFinished = true;
    Paint outlinePaint = new Paint();
    Paint dashPaint = new Paint();
    /**
     * Outline width of 2 dp, divided by zoom wherever it is used.
     */
    int borderWidth = BitmapUtils.dpToPx(getContext(), 2);
    /**
     * eraseFlag holds the value last passed to commitStroke. filling stays true while a
     * FloodFillTask runs, so a second tap cannot start another fill.
     */
    private boolean eraseFlag = true,filling = false;
    boolean hasMoved = false;
    /**
     * True from lasso ACTION_DOWN until its first commitStroke. It tells the first commit, which
     * adds a history step, apart from later commits of the same lasso.
     */
    private boolean pathStarted = false;
    private boolean squareBrush = false;
    public boolean rotateEnabled = true,scaleEnabled = true;
    /**
     * Set by each brush or shader touch event, so that the next onDraw draws tempPath into the
     * bitmap.
     */
    private boolean touchEnabled = true,cursorDirty = false;
    public boolean translateEnabled = true;
    Path currentPath = new Path();
    private ArrayList<Boolean> pathFlags = new ArrayList<>();

    /**
     * Bounds that transformView clamps the view scale to.
     */
    public float maxScale = 8.0F,minScale = 0.5F;
    int moveCount;
    Context context;
    private ArrayList<Integer> pathModes = new ArrayList<>();
    /**
     * offset is in dp. cursorOffsetPx is that offset in pixels divided by zoom. It starts at a raw
     * 200 until setZoom or setOffset recomputes it.
     */
    private int cursorOffsetPx = 200,offset = 200;
    /**
     * Which side of the screen the magnified preview sits on. drawShaderPreview changes it only
     * when the cursor nears the top of the screen.
     */
    private boolean shaderOnLeft = true;
    Paint cursorPaint,brushPaint;
    public ProgressDialog progressDialog = null;
    /**
     * Current scale of the view, set by transformView through setZoom.
     */
    float zoom = 1;

    /**
     * Magnified preview view. drawShaderPreview does nothing while it is null.
     */
    private EraserView2 shaderView = null;
    /**
     * Brush stroke in progress. onDraw draws the whole path again into the bitmap on each pass
     * while cursorDirty is set.
     */
    Path tempPath = new Path();
    /**
     * Cursor size is 50 dp in pixels at zoom 1 and is divided by zoom in setZoom.
     */
    private int cursorSize = 18,cursorSizeBase = 18;

    /**
     * When true, the next onDraw skips drawing tempPath into the bitmap; onDraw clears it at the
     * end of each pass.
     */
    private boolean needsRedraw = false;
  /*
   * pixels cleared by each magic wand fill, kept so that the fill
   * can be applied again when the history is replayed
   */
  private ArrayList<Vector<Point>> fillPoints = new ArrayList<>();
  private int eraseSmooth;



  /**
   * The paints are created before init configures brushPaint. The context must be an Activity,
   * because init casts it to read the screen width.
   */
  public EraserView(Context context) {
        super(context);
        brushPaint = new Paint();
        cursorPaint = new Paint();
        init(context);
    }

    /**
     * Builds a new brushPaint, stores it in the field and returns it. A square brush fills the
     * rects that onTouch adds at each point, so its stroke width is not set. A round brush strokes
     * with rounded ends at strokeWidth. Erase mode clears pixels, and shader mode paints
     * EraserActivity.patternShader.
     */
    private Paint createPaint(int paintMode, int strokeWidth, boolean square) {
        brushPaint = new Paint();
        brushPaint.setAlpha(0);
        if (square) {
            this.brushPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.brushPaint.setStrokeJoin(Paint.Join.MITER);
            this.brushPaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            this.brushPaint.setStyle(Paint.Style.STROKE);
            this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
            this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
            this.brushPaint.setStrokeWidth(strokeWidth);
        }
        this.brushPaint.setAntiAlias(true);
        if (paintMode == modeErase) {
            this.brushPaint.setColor(Color.TRANSPARENT);
            this.brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (paintMode == modeShader) {
            this.brushPaint.setColor(Color.WHITE);
            this.shader = EraserActivity.patternShader;
            this.brushPaint.setShader(this.shader);
        }
        return this.brushPaint;
    }

    /**
     * Builds a shader over workBitmap, scaled by 1.5 × zoom around (x, y) and shifted so (x, y)
     * lands 75 dp from the top and 75 dp from the chosen side edge. This gives a magnified view of
     * the area under the cursor, which is passed to shaderView. The shader is also set on
     * brushPaint, which onDraw replaces through createPaint before drawing a stroke.
     */
    private void drawShaderPreview(float x, float y, float rawX, float rawY, Paint borderPaint, boolean visible) {
        if (this.shaderView != null) {
            Paint paint = new Paint();
            // The side is changed only when the raised cursor is within 300 dp of the top of the
            // screen. Within 180 dp of the left edge the preview moves right; within 180 dp of the
            // right edge it moves left. Otherwise the previous side is kept.
            if (rawY - this.cursorOffsetPx < BitmapUtils.dpToPx(this.context, 300)) {
                if (rawX < BitmapUtils.dpToPx(this.context, 180))
                    this.shaderOnLeft = false;
                if (rawX > this.screenWidth - BitmapUtils.dpToPx(this.context, 180))
                    this.shaderOnLeft = true;
            }
            BitmapShader bitmapShader = new BitmapShader(this.workBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
            Matrix matrix = new Matrix();
            matrix.postScale(this.zoom * 1.5F, this.zoom * 1.5F, x, y);
            matrix.postTranslate(-(x - (shaderOnLeft ? BitmapUtils.dpToPx(context, 75) : screenWidth - BitmapUtils.dpToPx(context, 75))), -(y - BitmapUtils.dpToPx(this.context, 75)));
            bitmapShader.setLocalMatrix(matrix);
            this.brushPaint.setShader(bitmapShader);
            borderPaint.setStrokeWidth(scaleDown(this.borderWidth, 1.5F) / 1.5F);
            // baseRadius / 2 is integer division before the widening. For example 55 gives 27, and
            // 27 × 1.5 is 40.5, passed as 40.
            double halfRadius = this.baseRadius / 2;
            this.shaderView.configure(paint, borderPaint, (int)(halfRadius * 1.5D), visible, shaderOnLeft, squareBrush);
        }
    }

    /**
     * Converts the dp sizes to pixels and sets the default brush to a round stroke that clears
     * pixels. The outline paint is solid in the accent colour, and the dash paint draws 10 on and
     * 20 off.
     */
    private void init(Context context) {
        this.gestureDetector = new MultiTouchDetector(new ScaleGestureListener());
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.scaledRadius = BitmapUtils.dpToPx(getContext(), this.scaledRadius);
        this.baseRadius = BitmapUtils.dpToPx(getContext(), this.baseRadius);
        this.cursorSize = BitmapUtils.dpToPx(getContext(), 50);
        this.cursorSizeBase = BitmapUtils.dpToPx(getContext(), 50);
        this.brushPaint.setAlpha(0);
        this.brushPaint.setColor(Color.TRANSPARENT);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        this.brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setStrokeWidth(scaleDown(this.baseRadius, this.zoom));
        this.outlinePaint = new Paint();
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setColor(getResources().getColor(R.color.colorAccent));
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeJoin(Paint.Join.MITER);
        this.outlinePaint.setStrokeWidth(scaleDown(this.borderWidth, this.zoom));
        this.dashPaint = new Paint();
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setColor(getResources().getColor(R.color.colorAccent));
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setStrokeJoin(Paint.Join.MITER);
        this.dashPaint.setStrokeWidth(scaleDown(this.borderWidth, this.zoom));
        this.dashPaint.setPathEffect(new DashPathEffect(new float[] { 10.0F, 20.0F }, 0.0F));
    }

    /**
     * With clearInside true, the area inside the path becomes transparent. Otherwise only the
     * inside is kept: the bitmap is copied, cleared, and the path is drawn as an opaque mask,
     * through which the copy is drawn back.
     */
    private void applyPath(Path path, boolean clearInside) {
        Paint paint;
        if (clearInside) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.TRANSPARENT);
            // SRC_IN with a transparent source leaves transparent pixels wherever the path covers,
            // and leaves the rest untouched.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.bitmapCanvas.drawPath(path, paint);
        } else {
            paint = null;
            Bitmap copy = this.workBitmap.copy(this.workBitmap.getConfig(), true);
            (new Canvas(copy)).drawBitmap(this.workBitmap, 0.0F, 0.0F, paint);

            // Clears the whole bitmap, so the mask drawn next is the only thing left in it.
            this.bitmapCanvas.drawColor(this.clearColor, PorterDuff.Mode.CLEAR);

            Paint paint1 =
                    new Paint();

            paint1.setAntiAlias(true);
            // A fresh Paint fills with opaque black, giving a mask that is opaque only inside the
            // path.
            this.bitmapCanvas.drawPath(path, paint1);
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // SRC_IN keeps the copied pixels only where the mask is opaque, so everything outside
            // the path stays transparent.
            this.bitmapCanvas.drawBitmap(copy, 0.0F, 0.0F, paint1);
            copy.recycle();
        }
        // Ends the dashed outline drawn in onDraw.
        this.pathFinished = true;
    }

    /**
     * Maps the delta through the view's current matrix before adding it to the translation, so the
     * movement follows the view's scale.
     */
    private static void translateView(View view, float dx, float dy) {
        float[] arrayOfFloat = new float[2];
        arrayOfFloat[0] = dx;
        arrayOfFloat[1] = dy;
        view.getMatrix().mapVectors(arrayOfFloat);
        view.setTranslationX(view.getTranslationX() + arrayOfFloat[0]);
        view.setTranslationY(view.getTranslationY() + arrayOfFloat[1]);
    }

    /**
     * The pivot is set first, so scaling happens about the gesture focus without a jump. The scale
     * is clamped: at scale 7, a factor of 1.5 gives 10.5, which becomes 8. setZoom then keeps
     * brush and cursor sizes in step with the new scale.
     */
    private void transformView(View view, TransformState transformState) {
        setPivot(view, transformState.pivotX, transformState.pivotY);
        translateView(view, transformState.translateX, transformState.translateY);
        float newScale = Math.max(transformState.minScale, Math.min(transformState.maxScale, view.getScaleX() * transformState.scale));
        view.setScaleX(newScale);
        view.setScaleY(newScale);
        setZoom(newScale);
        invalidate();
    }

    /**
     * Moving the pivot of a scaled view would shift its content. The position of its origin is
     * measured before and after the change, and the translation is adjusted so the view stays in
     * place.
     */
    private static void setPivot(View view, float pivotX, float pivotY) {
        if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
            float[] prevOrigin = { 0.0F, 0.0F };
            view.getMatrix().mapPoints(prevOrigin);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            float[] newOrigin = { 0.0F, 0.0F };
            view.getMatrix().mapPoints(newOrigin);
            view.setTranslationX(view.getTranslationX() - (newOrigin[0] - prevOrigin[0]));
            view.setTranslationY(view.getTranslationY() - (newOrigin[1] - prevOrigin[1]));
        }
    }

    /**
     * Drops every history step after pathIndex from all six lists. Each removal shifts later
     * entries down, so the loop keeps removing at pathIndex + 1 until the size is pathIndex + 1.
     * It then reports undo as enabled with the count of applied steps.
     */
    private void discardRedo() {
        int i = this.paths.size();
        for (int j = this.pathIndex + 1; i > j; j = this.pathIndex + 1) { //discard all paths after current one
            this.paths.remove(j);
            this.pathWidths.remove(j);
            this.pathModes.remove(j);
            this.pathSquare.remove(j);
            this.fillPoints.remove(j);
            this.pathFlags.remove(j);
            i = this.paths.size();
        }
        if (this.undoListener != null) {
            int undoCount = this.pathIndex + 1;
            this.undoListener.onUndoChanged(true, undoCount);
            this.undoListener.onRedoChanged(false, this.pathModes.size() - undoCount);
        }
        if (this.actionListener != null) {
            this.actionListener.onModeChanged(mode);
        }
    }

    /**
     * The caller must reset the bitmap to originalBitmap first. Steps are replayed in order from 0
     * to pathIndex, because lasso and fill steps act on the pixels left by earlier ones.
     */
    private void replayHistory() {
        int i = 0;
        for (i = 0; i <= this.pathIndex; i++) {
            if (this.pathModes.get(i).intValue() == modeErase || this.pathModes.get(i).intValue() == modeShader) {
                this.tempPath = new Path(this.paths.get(i));
                // Each stroke is redrawn with the width, mode and square setting stored for it,
                // not the current ones.
                this.brushPaint = createPaint(this.pathModes.get(i).intValue(), this.pathWidths.get(i).intValue(), this.pathSquare.get(i).booleanValue());
                // The blur uses the current EraserActivity.blurRadius rather than a stored value,
                // so changing that size changes how replayed strokes look.
                this.brushPaint.setMaskFilter(new BlurMaskFilter(EraserActivity.blurRadius, BlurMaskFilter.Blur.NORMAL));
                this.bitmapCanvas.drawPath(this.tempPath, this.brushPaint);
                this.tempPath.reset();
            }
            // A wand step does not run the fill again. It clears the exact pixels recorded when
            // the fill ran, so the result does not depend on the current threshold or on earlier
            // changes.
            if (this.pathModes.get(i).intValue() == modeMagicWand) {
                Vector<Point> vector = this.fillPoints.get(i);
                int[] arrayOfInt = new int[this.bitmapWidth * this.bitmapHeight];
                this.workBitmap.getPixels(arrayOfInt, 0, this.bitmapWidth, 0, 0, this.bitmapWidth, this.bitmapHeight);
                for (int j = 0; j < vector.size(); j++) {
                    Point point = vector.get(j);
                    arrayOfInt[pixelIndex(point.x, point.y, this.bitmapWidth)] = 0;
                }
                this.workBitmap.setPixels(arrayOfInt, 0, this.bitmapWidth, 0, 0, this.bitmapWidth, this.bitmapHeight);
            }
            // A lasso step is applied again with its stored clear-inside flag.
            if (this.pathModes.get(i).intValue() == modeLasso )
                applyPath(new Path(this.paths.get(i)), this.pathFlags.get(i));
        }
    }

    /**
     * Converts a screen-space size into view space. For example 36 px at zoom 2 gives 18.
     */
    public float scaleDown(int value, float scale) {
        return value / scale;
    }

    /**
     * Maps (x, y) to an index in a row-major pixel array whose rows are width long.
     */
    public int pixelIndex(int x, int y, int width) {
      return x + y * width;
    }

    public void resetPath() {
        this.tempPath.reset();
    }

    /**
     * Called from transformView on each gesture step. For example baseRadius 54 at zoom 1.5 gives
     * scaledRadius 36.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        this.scaledRadius = (int) scaleDown(this.baseRadius, zoom);
        this.cursorSize = (int) scaleDown(this.cursorSizeBase, zoom);
        this.cursorOffsetPx = (int) this.scaleDown(BitmapUtils.dpToPx(this.context, this.offset), zoom);
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
        if (enabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    /**
     * Applies the closed lasso. The first commit copies the bitmap into undoBitmap, applies the
     * path, inserts a history step after pathIndex and drops any redo steps. A later commit of the
     * same lasso rebuilds the bitmap from undoBitmap and applies the path again with the new flag,
     * so no new entry is added to paths. Without a closed lasso it shows a warning toast.
     */
    public void commitStroke(boolean erase) {
        this.eraseFlag = erase;
        if (this.hasPendingPath) {
            if (this.pathStarted) {
                this.undoBitmap = this.workBitmap.copy(this.workBitmap.getConfig(), true);
                applyPath(this.currentPath, this.eraseFlag);
                this.paths.add(this.pathIndex + 1, new Path(this.currentPath));
                this.pathWidths.add(this.pathIndex + 1, Integer.valueOf(this.scaledRadius));
                this.pathModes.add(this.pathIndex + 1, Integer.valueOf(mode));
                this.pathSquare.add(this.pathIndex + 1, Boolean.valueOf(this.squareBrush));
                this.fillPoints.add(this.pathIndex + 1, null);
                this.pathFlags.add(this.pathIndex + 1, Boolean.valueOf(this.eraseFlag));
                this.pathIndex++;
                discardRedo();
                invalidate();
                this.pathStarted = false;
            } else {
                // originalBitmap is already set, so this only makes a new workBitmap from
                // undoBitmap.
                setImageBitmap(this.undoBitmap);
                applyPath(this.currentPath, this.eraseFlag);
                this.pathFlags.add(this.pathIndex, Boolean.valueOf(this.eraseFlag));
            }
        } else {
            Toast.makeText(
                    this.context, this.context.getResources().getString(R.string.warn_draw_path), Toast.LENGTH_SHORT
            ).show();
        }
    }

    public boolean isSquareBrush() {
        return this.squareBrush;
    }

    /**
     * Clearing hasPendingPath means a commitStroke after undo shows the warning. For example, with
     * 3 steps and pathIndex 2, pathIndex becomes 1 and steps 0 and 1 are replayed, giving undo
     * count 2 and redo count 1. At pathIndex -1 the bitmap is still reset to originalBitmap, but
     * nothing else changes.
     */
    public void undo() {
        this.hasPendingPath = false;
        setImageBitmap(this.originalBitmap);
        if (this.pathIndex >= 0) {
            this.pathIndex--;
            replayHistory();
            if (this.undoListener != null) {
                this.undoListener.onUndoChanged(true, this.pathIndex + 1);
                this.undoListener.onRedoChanged(true, this.pathModes.size() - (this.pathIndex + 1));
            }
            // After the last applied step is undone, undo is reported as disabled.
            if (this.pathIndex < 0 && this.undoListener != null) {
                int undoCount = this.pathIndex + 1;
                this.undoListener.onUndoChanged(false, undoCount);
            }
        }
    }

    public void setSquareBrush(boolean square) {
        this.squareBrush = square;
        this.needsRedraw = true;
    }

    public void resetImage() {
        setImageBitmap(this.originalBitmap);
    }

    /**
     * Runs only when a redo step exists. For example, with 3 steps and pathIndex 1, pathIndex
     * becomes 2 and all three are replayed; the redo count drops to 0, so redo is reported as
     * disabled.
     */
    public void redo() {
        this.hasPendingPath = false;
        if (this.pathIndex + 1 < this.paths.size()) {
            setImageBitmap(this.originalBitmap);
            this.pathIndex++;
            replayHistory();
            if (this.undoListener != null) {
                this.undoListener.onUndoChanged(true, this.pathIndex + 1);
                this.undoListener.onRedoChanged(true, this.pathModes.size() - (this.pathIndex + 1));
            }
            if (this.pathIndex + 1 >= this.paths.size() && this.undoListener != null) {
                this.undoListener.onRedoChanged(false, this.pathModes.size() - (this.pathIndex + 1));
            }
        }
    }

    /**
     * Returns a mutable copy, so changes the caller makes do not reach workBitmap.
     */
    public Bitmap getFinalBitmap() {
        return this.workBitmap.copy(this.workBitmap.getConfig(), true);
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * Does nothing beyond super.onDraw until setImageBitmap has created bitmapCanvas. Each mode
     * draws its own cursor, with a small dot at touchY + cursorOffsetPx marking where the finger
     * is.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmapCanvas != null) {

          // The stroke is drawn with a blur mask sized by EraserActivity.blurRadius. It is skipped
          // for one pass after a size, offset or shape change sets needsRedraw.
          if (!this.needsRedraw && this.cursorDirty) {
                this.brushPaint = createPaint(mode, this.scaledRadius, this.squareBrush);
                this.brushPaint.setMaskFilter(new BlurMaskFilter(EraserActivity.blurRadius, BlurMaskFilter.Blur.NORMAL));
                if (this.tempPath != null)
                    this.bitmapCanvas.drawPath(this.tempPath, this.brushPaint);
                this.cursorDirty = false;
            }

          // Wand cursor is a ring of radius cursorSize / 4 with a crosshair. For example
          // cursorSize 150 gives radius 37 after integer division.
          if (mode == modeMagicWand) {
            this.cursorPaint = new Paint();
            this.cursorPaint.setColor(getResources().getColor(R.color.colorAccent));
            this.outlinePaint.setStrokeWidth(scaleDown(this.borderWidth, this.zoom));
            canvas.drawCircle(this.touchX, this.touchY, (this.cursorSize / 4), this.outlinePaint);
            canvas.drawCircle(this.touchX, this.touchY + this.cursorOffsetPx,
                    scaleDown(BitmapUtils.dpToPx(getContext(), 7), this.zoom),
                    this.cursorPaint);

            this.cursorPaint.setStrokeWidth(
                    scaleDown(BitmapUtils.dpToPx(getContext(), 1), this.zoom));
            canvas.drawLine(this.touchX - (this.cursorSize / 4), this.touchY,
                    this.touchX + (this.cursorSize / 4), this.touchY, this.cursorPaint);
            canvas.drawLine(this.touchX, this.touchY - (this.cursorSize / 4), this.touchX,
                    this.touchY + (this.cursorSize / 4), this.cursorPaint);
            // Marks the lasso as finished so no dashed outline is drawn.
            this.pathFinished = true;
          }
          // Lasso cursor uses radius cursorSize / 2, twice the wand's. While a lasso is in
          // progress, its path is drawn dashed.
          if (mode == modeLasso) {
            this.cursorPaint = new Paint();
          this.cursorPaint.setColor(getResources().getColor(R.color.colorAccent));
          this.outlinePaint.setStrokeWidth(scaleDown(this.borderWidth, this.zoom));
          canvas.drawCircle(this.touchX, this.touchY, (this.cursorSize / 2), this.outlinePaint);
          canvas.drawCircle(this.touchX, this.touchY + this.cursorOffsetPx,
                  scaleDown(BitmapUtils.dpToPx(getContext(), 7), this.zoom),
                  this.cursorPaint);
          this.cursorPaint.setStrokeWidth(
                  scaleDown(BitmapUtils.dpToPx(getContext(), 1), this.zoom));
          canvas.drawLine(this.touchX - (this.cursorSize / 2), this.touchY,
                  this.touchX + (this.cursorSize / 2), this.touchY, this.cursorPaint);
          canvas.drawLine(this.touchX, this.touchY - (this.cursorSize / 2), this.touchX,
                  this.touchY + (this.cursorSize / 2), this.cursorPaint);
          if (!this.pathFinished) {
            this.dashPaint.setStrokeWidth(
                    scaleDown(this.borderWidth, this.zoom));
            canvas.drawPath(this.currentPath, this.dashPaint);
            }
          }

          // The brush cursor matches the stroke: a square of side scaledRadius, or a circle whose
          // diameter is the stroke width scaledRadius.
          if (mode == modeErase || mode == modeShader) {
            this.cursorPaint = new Paint();
            this.cursorPaint.setColor(getResources().getColor(R.color.colorAccent));
            this.outlinePaint.setStrokeWidth(scaleDown(this.borderWidth, this.zoom));
            if (this.squareBrush) {
                int halfSize = this.scaledRadius / 2;
                canvas.drawRect(this.touchX - halfSize, this.touchY - halfSize,
                        this.touchX + halfSize, this.touchY + halfSize, this.outlinePaint);
          } else {
                canvas.drawCircle(this.touchX, this.touchY, (this.scaledRadius / 2), this.outlinePaint);
                }
            canvas.drawCircle(this.touchX, this.touchY + this.cursorOffsetPx,
                    this.scaleDown(BitmapUtils.dpToPx(getContext(), 7), this.zoom),
                    this.cursorPaint);
          }

          this.needsRedraw = false;

        }
    }

    /**
     * Only single-pointer events drive the edit modes. Every event that is not rejected reaches
     * the gesture detector, so two-finger gestures scale and move the parent view while editing is
     * skipped.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
        slideDownAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_down);
        slideInRightAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_right);
        slideUpAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_up);
        slideInRightAnimation2 = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_right);
        if (event.getPointerCount() == 1) {
            if (this.actionListener != null)
                this.actionListener.onTouchAction(event.getAction());
            if (mode == modeMagicWand) {
                this.pathFinished = false;
                this.touchX = event.getX();
                // The edit point is raised by cursorOffsetPx above the finger, as in the other
                // modes.
                this.touchY = event.getY() - this.cursorOffsetPx;
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                      isTouching = false;
                      if(EraserActivity.manualMode) {
                        EraserActivity.header.setBackgroundResource(R.drawable.transparent);
                        EraserActivity.backButton.setVisibility(View.GONE);
                        EraserActivity.titleText.setVisibility(View.GONE);
                        if (EraserActivity.autoHintDismissed != 1) {
                          EraserActivity.autoHintLayout.startAnimation(slideInRightAnimation2);
                          EraserActivity.autoHintLayout.setVisibility(View.VISIBLE);
                          EraserActivity.autoHintClose.setVisibility(View.VISIBLE);
                        }
                      }
                        // Only a point inside the bitmap starts a fill.
                        if (this.touchX >= 0 && this.touchY >= 0 && this.touchX < workBitmap.getWidth() &&
                                this.touchY < workBitmap.getHeight()) {
                            this.fillPoint = new Point((int)this.touchX, (int)this.touchY);
                            selectedColor = this.workBitmap.getPixel((int)this.touchX, (int)this.touchY);
                            // filling is cleared in onPostExecute, so taps during a running fill
                            // are ignored.
                            if (!this.filling) {
                                this.filling = true;
                                (new FloodFillTask(selectedColor)).execute(new Void[0]);
                            }
                        }
                        invalidate();
                        break;
                  case MotionEvent.ACTION_DOWN:
                    isTouching = true;
                    if(EraserActivity.manualMode) {
                      EraserActivity.header.setBackgroundResource(R.drawable.transparent);
                      EraserActivity.backButton.setVisibility(View.GONE);
                      EraserActivity.titleText.setVisibility(View.GONE);
                      if(EraserActivity.autoHintDismissed != 1) {
                        EraserActivity.autoHintClose.setVisibility(View.INVISIBLE);
                        EraserActivity.autoHintLayout.setVisibility(View.INVISIBLE);
                        EraserActivity.autoHintLayout.setAnimation(fadeOutAnimation);
                      }
                    }
                    invalidate();
                    break;
                }
            }
            // On ACTION_DOWN a new path starts at the cursor. Moves extend it, and ACTION_UP adds
            // a final point and a line back to the start, which closes the shape.
            if (mode == modeLasso) {
                this.touchX = event.getX();
                this.touchY = event.getY() - this.cursorOffsetPx;

              switch (action) {
                case MotionEvent.ACTION_UP:
                  isTouching = false;
                  if(EraserActivity.manualMode) {
                    int hintState = EraserActivity.cutHintDismissed;
                    slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                      @Override
                      public void onAnimationEnd(Animation animation) {
                        EraserActivity.header.setBackgroundResource(R.drawable.transparent);
                        EraserActivity.backButton.setVisibility(View.GONE);
                        EraserActivity.titleText.setVisibility(View.GONE);
                      }

                      @Override
                      public void onAnimationRepeat(Animation animation) {
                      }

                      @Override
                      public void onAnimationStart(Animation animation) {
                      }
                    });
                  }
                  this.currentPath.lineTo(this.touchX, this.touchY);
                  this.currentPath.lineTo(this.startX, this.startY);
                  // Lets commitStroke apply this lasso. onModeChanged(5) reports that a closed
                  // lasso is waiting.
                  this.hasPendingPath = true;
                  if (this.actionListener != null)
                    this.actionListener.onModeChanged(5);
                  break;
                case MotionEvent.ACTION_DOWN:
                  isTouching = true;
                  if(EraserActivity.manualMode) {
                    int hintState = EraserActivity.cutHintDismissed;
                  }
                  this.pathStarted = true;
                  this.pathFinished = false;
                  this.startX = this.touchX;
                  this.startY = this.touchY;
                  this.currentPath = new Path();
                  this.currentPath.moveTo(this.touchX, this.touchY);
                  break;
                case MotionEvent.ACTION_MOVE:
                  this.currentPath.lineTo(this.touchX, this.touchY);
                  break;
                // Other actions, such as ACTION_CANCEL, return false here before the gesture
                // detector sees them.
                default:
                  return false;
              }
            }
            // Brush and shader modes share this path. Each event marks the cursor dirty so onDraw
            // draws the stroke, and it updates the magnified preview.
            if (mode == modeErase || mode == modeShader) {
                int halfSize = this.scaledRadius / 2;
                this.touchX = event.getX();
              this.touchY = event.getY() - this.cursorOffsetPx;
                this.cursorDirty = true;
                this.outlinePaint.setStrokeWidth(scaleDown(this.borderWidth, this.zoom));
                drawShaderPreview(this.touchX, this.touchY, event.getRawX(),
                      event.getRawY(), this.outlinePaint, true);

              switch (action) {
                case MotionEvent.ACTION_UP:
                  isTouching = false;
                EraserActivity.header.setBackgroundResource(R.drawable.transparent);
                EraserActivity.backButton.setVisibility(View.GONE);
                EraserActivity.titleText.setVisibility(View.GONE);
                int upHintState = EraserActivity.eraseHintDismissed;
                slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                  @Override
                  public void onAnimationEnd(Animation animation) {
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation) {
                  }

                  @Override
                  public void onAnimationStart(Animation animation) {
                  }
                });
                drawShaderPreview(this.touchX, this.touchY, event.getRawX(),
                        event.getRawY(), this.outlinePaint, false);
                // The final point is added, and a copy of the finished stroke becomes a history
                // step after pathIndex, followed by dropping any redo steps.
                if (this.tempPath != null) {
                    if (this.squareBrush) {
                      this.tempPath.addRect(this.touchX - halfSize,
                              this.touchY - halfSize, this.touchX + halfSize, this.touchY + halfSize, Path.Direction.CW);
                    } else {
                      this.tempPath.lineTo(this.touchX, this.touchY);
                      }

                    invalidate();

                    this.paths.add(this.pathIndex + 1, new Path(this.tempPath));
                    this.pathWidths.add(this.pathIndex + 1, Integer.valueOf(this.scaledRadius));
                    this.pathModes.add(this.pathIndex + 1, Integer.valueOf(mode));
                    this.pathSquare.add(this.pathIndex + 1, Boolean.valueOf(this.squareBrush));
                    this.fillPoints.add(this.pathIndex + 1, null);
                    this.pathFlags.add(this.pathIndex + 1, Boolean.valueOf(this.eraseFlag));
                    this.pathIndex++;
                    discardRedo();
                    moveCounts.add(moveCount);
                    System.out.println("pathsss" + moveCount);
                    moveCount = 0;
                  }
                break;
                case MotionEvent.ACTION_DOWN:
                  isTouching = true;
                  EraserActivity.header.setBackgroundResource(R.drawable.transparent);
                  EraserActivity.backButton.setVisibility(View.GONE);
                  EraserActivity.titleText.setVisibility(View.GONE);
                  int downHintState = EraserActivity.eraseHintDismissed;
                  // A new stroke begins. A square brush stamps a rect at each point, while a round
                  // brush joins the points with lines.
                  this.brushPaint.setStrokeWidth(this.scaledRadius);
                  this.tempPath = new Path();
                  if (this.squareBrush) {
                      this.tempPath.addRect(this.touchX- halfSize,
                              this.touchY - halfSize, this.touchX + halfSize, this.touchY + halfSize, Path.Direction.CW);
                  } else {
                      this.tempPath.moveTo(this.touchX, this.touchY);
                      }
                  invalidate();
                  break;
                // Moves are ignored until a stroke has begun and tempPath is set.
                case MotionEvent.ACTION_MOVE:
                  if (this.tempPath != null) {
                          moveCount++;
                          Log.e("movetest", "In Action Move" + touchX + " " + touchY);
                          if (this.squareBrush) {
                            this.tempPath.addRect(this.touchX -halfSize,
                                  this.touchY- halfSize, this.touchX  + halfSize, this.touchY + halfSize, Path.Direction.CW);
                          } else {
                            this.tempPath.lineTo(this.touchX, this.touchY);
                          }
                          invalidate();
                    hasMoved = true;
                  }
                  break;
                default:
                  return false;
              }
            }
        }
        // The gesture detector is given the parent view, so zoom and pan transform the container.
        this.gestureDetector.handleTouch((View)view.getParent(), event);
        invalidate();
        // The preview is configured again, with visible false, for every event that reaches here.
        drawShaderPreview(this.touchX, this.touchY, event.getRawX(), event.getRawY(), this.outlinePaint, false);
        return true;
    }

    public void setActionListener(EraserActionListener eraserActionListener) {
        this.actionListener = eraserActionListener;
    }

    /**
     * Sets a black shadow of the given blur on the outline and cursor paints and drops the
     * in-progress stroke path.
     */
    public void setEraseSmooth(int smooth) {
        this.eraseSmooth = smooth;
        this.outlinePaint.setShadowLayer(smooth, 0.0F, 0.0F, Color.BLACK);
        this.cursorPaint.setShadowLayer(smooth, 0.0F, 0.0F, Color.BLACK);
        this.tempPath.reset();
        resetPath();
        invalidate();
    }

    /**
     * A null bitmap is ignored. The first non-null bitmap is copied into originalBitmap, which
     * undo and redo restore from. Each call makes a fresh workBitmap and canvas and draws the
     * given bitmap into them, so the bitmap passed in is never drawn on.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (this.originalBitmap == null)
                this.originalBitmap = bitmap.copy(bitmap.getConfig(), true);
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            this.workBitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, bitmap.getConfig());
            this.bitmapCanvas = new Canvas();
            this.bitmapCanvas.setBitmap(this.workBitmap);
            this.bitmapCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            if (this.touchEnabled)
                setTouchEnabled(this.touchEnabled);
            super.setImageBitmap(this.workBitmap);
        }
    }

    /**
     * Leaving the wand recycles the fill backup. Leaving the lasso drops any pending lasso and its
     * undoBitmap, so a later commitStroke shows the warning.
     */
    public void setMODE(int newMode) {
        mode = newMode;
        if (newMode != this.modeMagicWand && this.fillBackup != null) {
            this.fillBackup.recycle();
            this.fillBackup = null;
        }
        if (newMode != this.modeLasso) {
            this.pathFinished = true;
            this.hasPendingPath = false;
            if (this.undoBitmap != null) {
                this.undoBitmap.recycle();
                this.undoBitmap = null;
            }
        }
    }

    /**
     * For example, 100 dp at a density of 3 is 300 px, which gives 150 at zoom 2.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        this.cursorOffsetPx = (int)scaleDown(BitmapUtils.dpToPx(this.context, offset), this.zoom);
        this.needsRedraw = true;
    }

    /**
     * The radius is given in dp. needsRedraw skips one stroke draw in onDraw after the change.
     */
    public void setRadius(int radius) {
        this.baseRadius = BitmapUtils.dpToPx(getContext(), radius);
        this.scaledRadius = (int)scaleDown(this.baseRadius, this.zoom);
        this.needsRedraw = true;
    }

    public void setShaderView(EraserView2 eraserView2) {
        this.shaderView = eraserView2;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoListener = undoRedoListener;
    }

    /**
     * onModeChanged receives the current mode after history changes, or 5 when a lasso closes.
     * onTouchAction receives the action of each single-pointer event.
     */
    public interface EraserActionListener {
        void onModeChanged(int mode);

        void onTouchAction(int action);
    }

    /**
     * Each call says whether the action is available and how many steps it has.
     */
    public interface UndoRedoListener {
        void onRedoChanged(boolean enabled, int count);

        void onUndoChanged(boolean enabled, int count);
    }

    /**
     * One gesture step's changes, which transformView applies to the parent view.
     */
    private class TransformState {
        public float maxScale;
        public float minScale;
        public float pivotX;
        public float pivotY;
        public float rotation;
        public float scale;
        public float translateX;
        public float translateY;
    }

    /**
     * The focus is stored when a gesture begins. Each onScale passes the offset of the current
     * focus from that stored focus as the translation, and uses the stored focus as the pivot.
     */
    private class ScaleGestureListener extends MultiTouchDetector.MultiTouchListener {
        private float focusX;
        private float focusY;
        private RotationTracker tracker = new RotationTracker();

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            TransformState transformState = new TransformState();
            // A disabled scale, rotation or translation is passed as the neutral value: 1 for
            // scale, 0 for the others.
            transformState.scale = EraserView.this.scaleEnabled ? detector.getScaleFactor() : 1.0F;
            float translateY = 0.0F;
            transformState.rotation = EraserView.this.rotateEnabled ?
                    RotationTracker.getAngle(this.tracker, detector.getSpanVector())
                    : 0.0F;
            transformState.translateX = EraserView.this.translateEnabled ?
                    (detector.getFocusX() - this.focusX) : 0.0F;
            if(EraserView.this.translateEnabled)
                translateY = detector.getFocusY() - this.focusY;
          transformState.translateY = translateY;
            transformState.pivotX = this.focusX;
            transformState.pivotY = this.focusY;
            transformState.minScale = EraserView.this.minScale;
            transformState.maxScale = EraserView.this.maxScale;
            EraserView.this.transformView(view, transformState);
            return false;
        }

        @Override
        public boolean onScaleBegin(View view,
                                    MultiTouchDetector detector) {
            this.focusX = detector.getFocusX();
            this.focusY = detector.getFocusY();
            this.tracker.set(detector.getSpanVector());
            return true;
        }
    }

    /**
     * onPreExecute shows a LoadingDialog on the UI thread. doInBackground clears matching pixels
     * in workBitmap and records a history step. onPostExecute dismisses the dialog, redraws and
     * allows the next fill.
     */
    private class FloodFillTask extends AsyncTask<Void, Void, Bitmap> {
        Vector<Point> changedPoints;
        int targetColor;

        public FloodFillTask(int targetColor) {
            this.targetColor = targetColor;
        }

        /**
         * Same trimming as discardRedo: it drops steps after pathIndex from all six lists, then
         * reports the undo and redo state.
         */
        private void trimHistory() {
            int i = EraserView.this.paths.size();
            for (int j = EraserView.this.pathIndex + 1; i > j; j = EraserView.this.pathIndex + 1) {
                EraserView.this.paths.remove(j);
                EraserView.this.pathWidths.remove(j);
                EraserView.this.pathModes.remove(j);
                EraserView.this.pathSquare.remove(j);
                EraserView.this.fillPoints.remove(j);
                EraserView.this.pathFlags.remove(j);
                i = EraserView.this.paths.size();
            }
            if (EraserView.this.undoListener != null) {
                int undoCount = EraserView.this.pathIndex + 1;
                EraserView.this.undoListener.onUndoChanged(true, undoCount);
                EraserView.this.undoListener.onRedoChanged(false, EraserView.this.pathModes.size() - undoCount);
            }
            if (EraserView.this.actionListener != null)
                EraserView.this.actionListener.onModeChanged(EraserView.mode);
        }

        /**
         * Scanline flood fill over a pixel copy of the bitmap. Starting at start, it walks left
         * and right along each row while colorsMatch holds, writes replacement into each matching
         * pixel and queues matching pixels above and below. Every pixel written is recorded in
         * changedPoints so replayHistory can clear the same pixels again. A target colour of 0
         * returns at once, because colorsMatch never matches a fully transparent colour.
         */
        private void floodFill(Bitmap bitmap, Point start, int color, int replacement) {
            if (color == 0)
                return;
            int width = EraserView.this.bitmapWidth;
            int height = EraserView.this.bitmapHeight;
            int[] arrayOfInt = new int[width * height];
            bitmap.getPixels(arrayOfInt, 0, width, 0, 0, width, height);
            Queue<Point> queue = new LinkedList<>();
            queue.add(start);
            // Points are taken from a FIFO queue. A point may be queued more than once, so each is
            // checked again when taken, because an earlier scan may already have cleared it.
            while (queue.size() > 0) {
                start = queue.poll();
                if (colorsMatch(arrayOfInt[EraserView.this.pixelIndex(start.x, start.y, EraserView.this.bitmapWidth)], color)) {
                    // The rightward scan starts one pixel right of the start, because the leftward
                    // scan covers the start itself.
                    Point point = new Point(start.x + 1, start.y);
                    // The leftward scan includes column 0.
                    while (start.x >= 0 && colorsMatch(arrayOfInt[EraserView.this.pixelIndex(start.x, start.y, EraserView.this.bitmapWidth)], color)) {
                        arrayOfInt[EraserView.this.pixelIndex(start.x, start.y, EraserView.this.bitmapWidth)] = replacement;
                        this.changedPoints.add(new Point(start.x, start.y));
                        if (start.y > 0 && colorsMatch(arrayOfInt[EraserView.this.pixelIndex(start.x, start.y - 1, EraserView.this.bitmapWidth)], color))
                            queue.add(new Point(start.x, start.y - 1));
                        if (start.y + 1 < EraserView.this.bitmapHeight && colorsMatch(arrayOfInt[EraserView.this.pixelIndex(start.x, start.y + 1, EraserView.this.bitmapWidth)], color))
                            queue.add(new Point(start.x, start.y + 1));
                        start.x--;
                    }
                    // The rightward scan is bounded by bitmapWidth.
                    while (point.x < EraserView.this.bitmapWidth && colorsMatch(arrayOfInt[EraserView.this.pixelIndex(point.x, point.y, EraserView.this.bitmapWidth)], color)) {
                        arrayOfInt[EraserView.this.pixelIndex(point.x, point.y, EraserView.this.bitmapWidth)] = replacement;
                        this.changedPoints.add(new Point(point.x, point.y));
                        if (point.y > 0 && colorsMatch(arrayOfInt[EraserView.this.pixelIndex(point.x, point.y - 1, EraserView.this.bitmapWidth)], color))
                            queue.add(new Point(point.x, point.y - 1));
                        if (point.y + 1 < EraserView.this.bitmapHeight && colorsMatch(arrayOfInt[EraserView.this.pixelIndex(point.x, point.y + 1, EraserView.this.bitmapWidth)], color))
                            queue.add(new Point(point.x, point.y + 1));
                        point.x++;
                    }
                }
            }
            bitmap.setPixels(arrayOfInt, 0, EraserView.this.bitmapWidth, 0, 0, EraserView.this.bitmapWidth, EraserView.this.bitmapHeight);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A transparent tap colour returns without adding a history step; onPostExecute still
            // dismisses the dialog and clears filling.
            if (this.targetColor == 0)
                return null;
            this.changedPoints = new Vector<>();
            EraserView.this.fillBackup = EraserView.this.workBitmap.copy(EraserView.this.workBitmap.getConfig(), true);
            // A replacement of 0 makes every matched pixel fully transparent.
            floodFill(EraserView.this.workBitmap, new Point(EraserView.this.fillPoint.x, EraserView.this.fillPoint.y), this.targetColor, 0);
            // A wand step stores an empty path, so the six lists stay aligned; replayHistory uses
            // fillPoints for it.
            EraserView.this.paths.add(EraserView.this.pathIndex + 1, new Path());
            EraserView.this.pathWidths.add(EraserView.this.pathIndex + 1, Integer.valueOf(EraserView.this.scaledRadius));
            EraserView.this.pathModes.add(EraserView.this.pathIndex + 1, Integer.valueOf(EraserView.this.modeMagicWand));
            EraserView.this.pathSquare.add(EraserView.this.pathIndex + 1, Boolean.valueOf(EraserView.this.squareBrush));
            EraserView.this.fillPoints.add(EraserView.this.pathIndex + 1, new Vector<>(this.changedPoints));
            EraserView.this.pathFlags.add(EraserView.this.pathIndex + 1, Boolean.valueOf(EraserView.this.eraseFlag));
            EraserView.this.pathIndex++;
            trimHistory();
            // Makes the next onDraw skip drawing a stale brush stroke into the filled bitmap.
            EraserView.this.needsRedraw = true;
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            EraserView.this.progressHelper.dismiss();
            EraserView.this.invalidate();
            EraserView.this.filling = false;
        }

        /**
         * Alpha is not compared, and only the exact value 0 counts as empty. For example, with
         * threshold 30, Color.rgb(100,150,200) and Color.rgb(120,150,200) match, since each
         * channel differs by at most 20.
         */
        public boolean colorsMatch(int color, int target) {
            if (color == 0 || target == 0)
                return false;
            if (color == target)
                return true;
            int redDiff = Math.abs(Color.red(color) - Color.red(target));
            int greenDiff = Math.abs(Color.green(color) - Color.green(target));
            int blueDiff = Math.abs(Color.blue(color) - Color.blue(target));
            return (redDiff <= EraserView.this.threshold && greenDiff <= EraserView.this.threshold && blueDiff <= EraserView.this.threshold);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EraserView.this.progressHelper = new LoadingDialog(EraserView.this.getContext());
            EraserView.this.progressHelper.show();
        }
    }
}
