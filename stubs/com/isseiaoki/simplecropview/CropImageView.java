// Stands in for the SimpleCropView library (com.isseiaoki:simplecropview, CropImageView), which no
// registry here serves. Written from ImageActivity's calls: the bitmap fitted in the view, a crop
// frame the user drags (corners resize, inside moves), crop modes, 90° rotation, load and crop/save.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends View, unlike SimpleCropView's CropImageView, which extends ImageView.
 */
public class CropImageView extends View {

    public enum CropMode {
        /**
         * Only three crop modes; SimpleCropView's CropMode also offers others such as FIT_IMAGE,
         * RATIO_16_9 and CIRCLE.
         */
        FREE(0f), SQUARE(1f), RATIO_3_4(3f / 4f);

        final float ratio; // width / height, 0 for any

        CropMode(float ratio) {
            this.ratio = ratio;
        }
    }

    public enum RotateDegrees {
        /**
         * Only a 90-degree step here; SimpleCropView also has 180, 270 and negative rotations.
         */
        ROTATE_90D(90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private static final int NONE = -1, MOVE = 4; // 0..3: corners left-top, right-top, right-bottom, left-bottom

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private final RectF frame = new RectF(); // in image coordinates
    private final RectF imageRect = new RectF(); // the image as drawn in the view
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float density;
    private int dragging = NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0xAA000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    // The pixels under the frame, in image coordinates.
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    // Loads the picture at uri (content or file), shows it, then calls back.
    public void startLoad(Uri uri, LoadCallback callback) {
        // Loads and calls back synchronously on the caller's thread, while SimpleCropView loads on
        // a background executor and calls back later.
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            Bitmap loaded = BitmapFactory.decodeStream(in);
            in.close();
            if (loaded == null) throw new IllegalArgumentException("cannot decode " + uri);
            setImageBitmap(loaded);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    // Crops, hands the bitmap to cropCallback, writes it as a PNG file to saveUri and hands over the uri.
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        // Crops and saves synchronously, always as PNG at quality 100, while SimpleCropView runs
        // this in the background and lets the format and quality be set.
        Bitmap cropped = getCroppedBitmap();
        if (cropped == null) {
            cropCallback.onError(new IllegalStateException("no image"));
            return;
        }
        cropCallback.onSuccess(cropped);
        try {
            OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            saveCallback.onSuccess(saveUri);
        } catch (Exception e) {
            saveCallback.onError(e);
        }
    }

    // The largest frame of the mode's ratio, centred on the image.
    private void resetFrame() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (cropMode.ratio > 0) {
            if (w / h > cropMode.ratio) w = h * cropMode.ratio;
            else h = w / cropMode.ratio;
        }
        float l = (bitmap.getWidth() - w) / 2, t = (bitmap.getHeight() - h) / 2;
        frame.set(l, t, l + w, t + h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float margin = 16 * density;
        float availW = getWidth() - 2 * margin, availH = getHeight() - 2 * margin;
        float s = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * s) / 2, dy = (getHeight() - bitmap.getHeight() * s) / 2;
        imageRect.set(dx, dy, dx + bitmap.getWidth() * s, dy + bitmap.getHeight() * s);
        canvas.drawBitmap(bitmap, null, imageRect, null);

        float l = dx + frame.left * s, t = dy + frame.top * s, r = dx + frame.right * s, b = dy + frame.bottom * s;
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, shadePaint);
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, t, l, b, shadePaint);
        canvas.drawRect(r, t, imageRect.right, b, shadePaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(l, t, r, b, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        float hs = 6 * density;
        float[] xs = {l, r, r, l}, ys = {t, t, b, b};
        for (int i = 0; i < 4; i++) {
            canvas.drawRect(xs[i] - hs, ys[i] - hs, xs[i] + hs, ys[i] + hs, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || imageRect.isEmpty()) return false;
        float s = imageRect.width() / bitmap.getWidth();
        // The touch point in image coordinates.
        float x = (event.getX() - imageRect.left) / s, y = (event.getY() - imageRect.top) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * density / s;
                float[] xs = {frame.left, frame.right, frame.right, frame.left};
                float[] ys = {frame.top, frame.top, frame.bottom, frame.bottom};
                dragging = NONE;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - xs[i]) <= reach && Math.abs(y - ys[i]) <= reach) dragging = i;
                }
                if (dragging == NONE && frame.contains(x, y)) dragging = MOVE;
                lastX = x;
                lastY = y;
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) moveFrame(x - lastX, y - lastY);
                else if (dragging != NONE) dragCorner(x, y, 32 * density / s);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                return true;
        }
        return false;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    // Moves the dragged corner to (x, y) within the image, keeping the opposite corner and the mode's ratio.
    private void dragCorner(float x, float y, float minSize) {
        boolean right = dragging == 1 || dragging == 2, bottom = dragging == 2 || dragging == 3;
        float ax = right ? frame.left : frame.right, ay = bottom ? frame.top : frame.bottom;
        float w = Math.min(Math.max(right ? x - ax : ax - x, minSize), right ? bitmap.getWidth() - ax : ax);
        float h = Math.min(Math.max(bottom ? y - ay : ay - y, minSize), bottom ? bitmap.getHeight() - ay : ay);
        if (cropMode.ratio > 0) {
            w = Math.min(w, h * cropMode.ratio);
            h = w / cropMode.ratio;
        }
        frame.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }
}
