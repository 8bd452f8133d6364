/*
 * Models one petal sprite that starts in the middle third of the screen width and falls or rises
 * by its speed with a sideways drift, returning to its start column when it wraps at the far edge.
 * update instead pushes it away from a given point with a decaying step. The paint is static and
 * shared by all petals; the constructor sets its alpha to 255 and no method of this class changes
 * it, so petals draw fully opaque.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;

import java.util.Random;

public class PetalParticle {
    static Paint paint = new Paint();
    float scale;
    int alpha = 255;
    private Bitmap bitmap;
    private int resetY;
    private int width;
    private int height;
    private float startX;
    private float x;
    private float y;
    private float speed;
    private float step;
    private boolean finished;
    private float drift;

    public PetalParticle(Bitmap source, int screenHeight, int screenWidth) {
        Random random = new Random();
        // The speed ends up in 1..6 per advance call.
        this.speed = random.nextFloat() * 5.0f;
        this.speed += 1.0f;

        float randomScale = random.nextFloat() * 0.4f;
        // Draws up to 0.3 become 0.2, so the scale is either 0.2 or between 0.3 and 0.4.
        if (((double) randomScale) <= 0.3d) {
            randomScale = 0.2f;
        }
        this.width = (int) (((float) source.getWidth()) * randomScale);
        this.height = (int) (((float) source.getHeight()) * randomScale);
        if (this.width == 0 || this.height == 0) {
            this.width = source.getWidth() / 4;
            this.height = source.getHeight() / 4;
        }
        // The scaled bitmap is half the computed size; a 200-pixel source at scale 0.2 gives a
        // width of 40 and a 20-pixel petal.
        this.bitmap = Bitmap.createScaledBitmap(source, this.width / 2, this.height / 2, true);
        // screenWidth / 3 uses integer division; with a width of 1080, startX falls in 360..720.
        this.startX = ((float) (screenWidth / 3)) + ((random.nextFloat() * ((float) screenWidth)) / 3.0f);
        this.x = this.startX;
        this.y = (float) (-this.bitmap.getHeight());
        this.resetY = this.bitmap.getHeight() + screenHeight;
        this.step = 8.0f;
        this.finished = false;
        // drift ends up in -1.5..1.5, because draws of 1.5 or more are shifted down by 3.
        this.drift = random.nextFloat() * 3.0f;
        if (this.drift >= 1.5f) {
            this.drift -= 3.0f;
        }
        paint.setAlpha(this.alpha);
    }

    public float getX() {
        return this.x;
    }

    public void update(float pointX, float pointY) {
        float newY;
        float centerX = this.x + (((float) this.bitmap.getWidth()) / 2.0f);
        float centerY = this.y + (((float) this.bitmap.getHeight()) / 2.0f);
        if (centerX <= pointX) {
            this.x -= this.step;
            if (centerY <= pointY) {
                newY = this.y - this.step;
            } else {
                newY = this.y + this.step;
            }
        } else {
            this.x += this.step;
            if (centerY <= pointY) {
                newY = this.y - this.step;
            } else {
                newY = this.y + this.step;
            }
        }
        this.y = newY;
        // step decays by 10% per call and resets to 8 on the 20th call, when it drops below 1.
        this.step = (float) (((double) this.step) * 0.9d);
        if (this.step < 1.0f) {
            this.step = 8.0f;
            this.finished = false;
        }
    }

    public void draw(Canvas canvas, Paint otherPaint) {
        canvas.drawBitmap(this.bitmap, this.x - 50.0f, this.y, paint);
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public float getY() {
        return this.y;
    }

    public void advance(boolean movingDown) {
        // true moves the petal down and wraps it above the top once it passes resetY; false moves
        // it up and wraps it below the bottom once it is fully above the top; either wrap resets x
        // to startX.
        if (movingDown) {
            this.y += this.speed;
            this.x += this.drift;
            if (this.y >= ((float) this.resetY)) {
                this.y = (float) (-this.bitmap.getHeight());
                this.x = this.startX;
                return;
            }
            return;
        }
        this.y -= this.speed;
        this.x += this.drift;
        if (((double) this.y) <= ((double) (-this.bitmap.getHeight()))) {
            this.y = (float) this.resetY;
            this.x = this.startX;
        }
    }

    public boolean getFinished() {
        return this.finished;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void initScale() {
        this.scale = AppConfig.scale;
    }
}
