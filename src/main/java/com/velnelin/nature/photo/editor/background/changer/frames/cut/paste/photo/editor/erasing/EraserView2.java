/*
 * While the erase screen is checked and EraserView reports a touch, and once configure has
 * supplied a fill paint, this view draws a magnifier in the top-left or top-right corner. The
 * magnifier is made of the static EraserActivity.backgroundBitmap, a filled circle, an outline of
 * the brush and a ring image. setup runs from the constructor and caches the display size and a
 * ring bitmap scaled to 150dp. configure stores the paints and the shape and side choice, then
 * invalidates so onDraw repaints with them.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.erasing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

public class EraserView2 extends AppCompatImageView {

    private Paint outlinePaint;
    private Paint fillPaint = null;
    int size;
    int halfSize;
    private Bitmap circleBitmap;
    private int viewWidth;
    private int viewHeight;
    private int brushSize;
    private boolean isSquare = false;
    private boolean isLeft = false;

    public EraserView2(Context context) {
        super(context);
        setup(context);
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. viewWidth holds the
     * display width, so the right-hand magnifier lines up with the view's right edge only when the
     * view spans the whole screen.
     */
    public void setup(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.viewWidth = metrics.widthPixels;
        this.viewHeight = metrics.heightPixels;
        this.size = BitmapUtils.dpToPx(context, 150);
        this.halfSize = BitmapUtils.dpToPx(context, 75);
        this.circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle1);
        // The decoded ring is replaced by a size-by-size copy, so halfSize is its centre; at
        // density 2, size is 300px and the centre is 150px.
        this.circleBitmap = Bitmap.createScaledBitmap(this.circleBitmap, this.size, this.size, true);
    }

    /**
     * A non-null fillPaint is one of the conditions onDraw checks. The invalidate call makes every
     * change show on the next frame.
     */
    public void configure(Paint fillPaint, Paint outlinePaint, int brushSize, boolean visible, boolean isLeft, boolean isSquare) {
        this.isLeft = isLeft;
        this.isSquare = isSquare;
        this.fillPaint = fillPaint;
        this.outlinePaint = outlinePaint;
        this.brushSize = brushSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All three conditions must hold, otherwise only the ImageView's own content is drawn.
        if (EraserActivity.checkedState && EraserView.isTouching && this.fillPaint != null) {
            // Magnifier on the left edge
            if (this.isLeft) {
                canvas.drawBitmap(EraserActivity.backgroundBitmap, 0.0f, 0.0f, null);
                int half = this.halfSize;
                canvas.drawCircle(half, half, half, this.fillPaint);
                if (this.isSquare) {
                    int center = this.halfSize;
                    int brush = this.brushSize;
                    // The square's side is twice brushSize around the magnifier centre; with
                    // centre 150 and brush 20 it spans 130 to 170 on both axes.
                    canvas.drawRect(center - brush, center - brush, center + brush, center + brush, this.outlinePaint);
                } else {
                    int center = this.halfSize;
                    canvas.drawCircle(center, center, this.brushSize, this.outlinePaint);
                }
                // The ring is drawn last so it covers the edges of the fill circle and the brush
                // outline.
                canvas.drawBitmap(this.circleBitmap, 0.0f, 0.0f, null);
                return;
            }
            // Magnifier on the right edge
            canvas.drawBitmap(EraserActivity.backgroundBitmap, this.viewWidth - this.size, 0.0f, null);
            int width = this.viewWidth;
            int half = this.halfSize;
            canvas.drawCircle(width - half, half, half, this.fillPaint);
            if (this.isSquare) {
                int right = this.viewWidth;
                int center = this.halfSize;
                int brush = this.brushSize;
                canvas.drawRect(right - center - brush, center - brush, right - center + brush, center + brush, this.outlinePaint);
            } else {
                int right = this.viewWidth;
                int center = this.halfSize;
                canvas.drawCircle(right - center, center, this.brushSize, this.outlinePaint);
            }
            canvas.drawBitmap(this.circleBitmap, this.viewWidth - this.size, 0.0f, null);
        }
    }
}
