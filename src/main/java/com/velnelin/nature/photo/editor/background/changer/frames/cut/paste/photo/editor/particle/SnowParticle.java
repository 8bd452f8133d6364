/*
 * Models one snowflake sprite whose size comes from sizeMode and whose start column lies in the
 * middle third of the screen width. advance moves it up by its speed and sideways by drift,
 * returning it to resetY and its start column once it leaves the top; update pushes it away from a
 * given point with a decaying step. It holds no paint of its own, and draw uses the paint the
 * caller passes.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;

import java.util.Random;

public class SnowParticle {

    float scale;
    float sizeRatio;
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

    public SnowParticle(Bitmap bitmap, int screenHeight, int screenWidth, int sizeMode) {
        Random random = new Random();
        // The speed ends up in 1..11 per advance call.
        this.speed = random.nextFloat() * 10.0f;
        this.speed += 1.0f;
        // 0 picks a random size, 1..3 pick a fixed one
        if (sizeMode != 0) {
            // A sizeMode outside 0..3 matches no branch and leaves sizeRatio at its default 0, so
            // the width becomes 0 and the quarter-size fallback below applies.
            if (sizeMode == 3) {
                sizeRatio = 0.3f;

            } else if (sizeMode == 2) {
                sizeRatio = 0.2f;

            } else if (sizeMode == 1) {
                sizeRatio = 0.1f;
            }
        } else {
            // Random ratios lie in 0..0.4; draws up to 0.01 become 0.2.
            sizeRatio = random.nextFloat() * 0.4f;
            if (((double) sizeRatio) <= 0.01d) {
                sizeRatio = 0.2f;
            }
        }
        this.width = (int) (((float) bitmap.getWidth()) * sizeRatio);
        this.height = (int) (((float) bitmap.getHeight()) * sizeRatio);
        // A width or height of 0, from ratio 0 or a tiny source, is replaced by a quarter of the
        // source, as createScaledBitmap needs positive sizes.
        if (this.width == 0 || this.height == 0) {
            this.width = bitmap.getWidth() / 4;
            this.height = bitmap.getHeight() / 4;
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
        // screenWidth / 3 uses integer division; a width of 1080 gives startX in 360..720.
        this.startX = ((float) (screenWidth / 3)) + ((random.nextFloat() * ((float) screenWidth)) / 3.0f);
        this.x = this.startX;
        this.y = (float) (-this.bitmap.getHeight());
        this.resetY = this.bitmap.getHeight() + screenHeight;
        this.step = 8.0f;
        this.finished = false;
        // drift ends up in -1.5..1.5.
        this.drift = random.nextFloat() * 3.0f;
        if (this.drift >= 1.5f) {
            this.drift -= 3.0f;
        }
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
        // step runs 8, 7.2, 6.48 and so on, and resets to 8 on the 20th call, when it drops below
        // 1.
        this.step = (float) (((double) this.step) * 0.9d);
        if (this.step < 1.0f) {
            this.step = 8.0f;
            this.finished = false;
        }
    }


    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(this.bitmap, this.x, this.y, paint);
    }


    public void setFinished(boolean flag) {
        this.finished = flag;
    }

    public float getY() {
        return this.y;
    }


    /**
     * The flake moves upward whatever the flag.
     */
    public void advance(boolean flag) {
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
        scale = AppConfig.scale;
    }
}
