/*
 * Models one bubble sprite: the constructor picks a random size, speed and column and places it
 * just above the top edge. A caller moves it each frame either with advance, which shifts it
 * vertically by its speed and wraps it at the far edge, or with update, which pushes it away from
 * a given point. Both then call updateAlpha to set this bubble's own paint alpha, which draw uses,
 * so the bubble fades in bands as it travels.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;

import java.util.Random;

/**
 * A bubble sprite moving vertically with stepwise fading; each bubble draws with its own paint,
 * so the computed alpha reaches its drawing.
 */
public class BubbleParticle {
    Paint paint = new Paint();
    float scale;
    int minSpeed = 60;
    int maxSpeed = 150;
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
    private boolean movingDown;

    public BubbleParticle(Bitmap bitmap, int screenWidth, int screenHeight) {
        Random random = new Random();
        // nextInt(91) yields 0..90; adding 1 and 60 gives a speed of 61..151 per advance call.
        this.speed = random.nextInt((this.maxSpeed - this.minSpeed) + 1) + 1 + this.minSpeed;
        float randomScale = random.nextFloat() * 0.5f;
        // The scale falls in 0.1..0.5, since draws up to 0.1 are raised to 0.1; a 200-pixel-wide
        // source becomes 20 to 99 pixels wide.
        if (((double) randomScale) <= 0.1d) {
            randomScale = 0.1f;
        }
        this.width = (int) (((float) bitmap.getWidth()) * randomScale);
        this.height = (int) (((float) bitmap.getHeight()) * randomScale);
        // Truncation can still give 0 for a very small source, and createScaledBitmap needs
        // positive sizes, so a quarter of the source size is used instead.
        if (this.width == 0 || this.height == 0) {
            this.width = bitmap.getWidth() / 4;
            this.height = bitmap.getHeight() / 4;
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
        this.startX = (random.nextFloat() * ((float) screenWidth)) + 1.0f;
        this.x = this.startX;
        // Starting at minus the bitmap height puts the bubble fully above the top edge; resetY is
        // the matching point fully below the bottom.
        this.y = (float) (-this.bitmap.getHeight());
        this.resetY = this.bitmap.getHeight() + screenHeight;
        this.step = 8.0f;
        this.finished = false;
        // drift ends up in -1.5..1.5, because draws of 1.5 or more are shifted down by 3, so 2.0
        // becomes -1.0.
        this.drift = random.nextFloat() * 3.0f;
        if (this.drift >= 1.5f) {
            this.drift -= 3.0f;
        }

        paint.setAlpha(255);
    }

    public void update(float pointX, float pointY) {
        float newY;
        float centerX = this.x + (((float) this.bitmap.getWidth()) / 2.0f);
        float centerY = this.y + (((float) this.bitmap.getHeight()) / 2.0f);
        // Each axis moves away from the point: a center left of pointX steps further left, and a
        // center above pointY steps further up.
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
        updateAlpha();
        // step shrinks by 10% per call, 8, 7.2, 6.48 and so on; on the 20th call it drops to about
        // 0.97, below 1, and resets to 8, so the push repeats in 20-call waves.
        this.step = (float) (((double) this.step) * 0.9d);
        if (this.step < 1.0f) {
            this.step = 8.0f;
            this.finished = false;
        }
    }

    public void draw(Canvas canvas, Paint otherPaint) {
        canvas.drawBitmap(this.bitmap, this.x, this.y, paint);
    }

    /**
     * Moves the bubble one speed step and wraps it; true moves down, false moves up.
     */
    public void advance(boolean movingDown) {
        this.movingDown = movingDown;
        if (movingDown) {
            this.y += this.speed;
            updateAlpha();
            // Once the bubble has passed fully below the bottom edge, it wraps back above the top.
            if (this.y >= ((float) this.resetY)) {
                this.y = (float) (-this.bitmap.getHeight());

            }
        } else {
            this.y -= this.speed;
            updateAlpha();
            // Going up, once it is fully above the top edge it reappears below the bottom at
            // resetY.
            if (((double) this.y) <= ((double) (-this.bitmap.getHeight()))) {
                this.y = (float) this.resetY;

            }
        }
    }

    public boolean getFinished() {
        return this.finished;
    }

    // Fades the bubble out in steps as it nears the far edge
    public void updateAlpha() {
        // movingDown stays false until the first advance, so update calls before that use the
        // upward bands.
        if (!movingDown) {
            // Bands use integer fractions of resetY; with resetY 1000, y 400 lies between 333 and
            // 500 and gets 190, and y 90, below 100, gets 0, so a rising bubble fades out near the
            // top.
            if (y >=(resetY / 2)) {
                paint.setAlpha(255);
            } else if (y < (resetY / 2) && y >= (resetY / 3)) {
                paint.setAlpha(190);
            } else if (y < (resetY / 3) && y >= (resetY / 4)) {
                paint.setAlpha(170);
            } else if (y < (resetY / 4) && y >= (resetY / 5)) {
                paint.setAlpha(150);
            } else if (y < (resetY / 5) && y >= (resetY / 6)) {
                paint.setAlpha(125);
            } else if (y < (resetY / 6) && y >= (resetY / 7)) {
                paint.setAlpha(100);
            } else if (y < (resetY / 7) && y >= (resetY / 8)) {
                paint.setAlpha(75);
            } else if (y < (resetY / 8) && y >= (resetY / 9)) {
                paint.setAlpha(50);
            } else if (y < (resetY / 9) && y >= (resetY / 10)) {
                paint.setAlpha(25);
            } else {
                paint.setAlpha(0);
            }
        } else {
            // The downward bands mirror this near the bottom; with resetY 1000, y 600 lies between
            // 500 and 666 and gets 190, and any y past 888 gets 0.
            if (y <=(resetY / 2)) {
                paint.setAlpha(255);
            } else if (y > (resetY / 2) && y <= (resetY * 2 / 3)) {
                paint.setAlpha(190);
            } else if (y > (resetY * 2 / 3) && y <= (resetY * 3 / 4)) {
                paint.setAlpha(150);
            } else if (y > (resetY * 3 / 4) && y <= (resetY * 4 / 5)) {
                paint.setAlpha(125);
            } else if (y > (resetY * 4 / 5) && y <= (resetY * 5 / 6)) {
                paint.setAlpha(100);
            } else if (y > (resetY * 5 / 6) && y <= (resetY * 6 / 7)) {
                paint.setAlpha(75);
            } else if (y > (resetY * 6 / 7) && y <= (resetY * 7 / 8)) {
                paint.setAlpha(50);
            } else if (y > (resetY * 7 / 8) && y <= (resetY * 8 / 9)) {
                paint.setAlpha(25);
            } else {
                paint.setAlpha(0);
            }
        }

    }

    public void initScale() {
        scale = AppConfig.scale;
    }
}
