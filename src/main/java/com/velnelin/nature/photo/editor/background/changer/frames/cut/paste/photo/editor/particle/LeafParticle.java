/*
 * Models one leaf sprite: the constructor picks a random size, speed, start column and sideways
 * drift and places it above the top edge. advance moves it up by its speed and sideways by drift,
 * returning it to resetY and its start column once it leaves the top, while update pushes it away
 * from a given point. Both call updateAlpha, which cycles the alpha of a static paint shared by
 * every leaf; draw uses that paint, so all leaves draw with whichever alpha was set last.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;

import java.util.Random;

public class LeafParticle {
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
    private boolean active;

    public LeafParticle(Bitmap source, int screenHeight, int screenWidth) {
        Random random = new Random();
        // The speed ends up in 1..7 per advance call.
        this.speed = random.nextFloat() * 6.0f;
        this.speed += 1.0f;
        float randomScale = random.nextFloat() * 0.4f;
        // Tiny scales are replaced by 0.1; a width or height that still rounds to 0 falls back to
        // a quarter of the source, as createScaledBitmap needs positive sizes.
        if (((double) randomScale) <= 0.01d) {
            randomScale = 0.1f;
        }
        this.width = (int) (((float) source.getWidth()) * randomScale);
        this.height = (int) (((float) source.getHeight()) * randomScale);
        if (this.width == 0 || this.height == 0) {
            this.width = source.getWidth() / 4;
            this.height = source.getHeight() / 4;
        }

        this.bitmap = Bitmap.createScaledBitmap(source, width, height, true);
        this.startX = random.nextFloat() * ((float) screenWidth);
        this.x = this.startX;
        this.y = (float) (-this.bitmap.getHeight());
        this.resetY = this.bitmap.getHeight() + screenHeight;
        this.step = 8.0f;
        this.finished = false;
        // drift ends up in -2..1, because draws of 1 or more are shifted down by 3, so 2.5 becomes
        // -0.5.
        this.drift = random.nextFloat() * 4.0f;
        if (this.drift >= 1.0f) {
            this.drift -= 3.0f;
        }

        paint.setAlpha(255);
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
        updateAlpha();

        // step decays 8, 7.2, 6.48 and so on; on the 20th call it drops below 1 and resets to 8.
        this.step = (float) (((double) this.step) * 0.9d);
        if (this.step < 1.0f) {
            this.step = 8.0f;
            this.finished = false;
        }
    }

    public void draw(Canvas canvas, Paint otherPaint) {
        canvas.drawBitmap(this.bitmap, this.x, this.y, paint);
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public float getY() {
        return this.y;
    }

    /**
     * The flag is stored in active; the leaf moves upward whatever its value.
     */
    public void advance(boolean active) {
        this.active = active;
        this.y -= this.speed;
        this.x += this.drift;
        updateAlpha();
        // Once fully above the top edge, the leaf returns below the bottom at resetY and to its
        // start column, so its sideways drift starts over on each pass.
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

    public void updateAlpha() {
        // Whichever branch runs, the current alpha is applied and then lowered by 15; after 15 is
        // applied it reaches 0 and resets, so the applied values cycle 255, 240 and on down to 15
        // over 17 calls.
        if (x <= this.resetY) {
            paint.setAlpha(alpha);
            alpha -= 15;
            if (alpha > 0) {
                return;
            }
            alpha = 255;
        } else {
            paint.setAlpha(alpha);
            alpha -= 15;
            if (alpha > 0) {
                return;
            }
            alpha = 255;
        }
    }


    public void initScale() {
        scale = AppConfig.scale;
    }
}
