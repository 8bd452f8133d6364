/*
 * Animates one scaled copy of a bitmap that moves vertically, sways sideways and wraps to a fixed
 * start column after leaving an edge. move advances it, update pushes it away from a touch point
 * with a fading step and clears active when the push dies out, and draw paints it.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;

import java.util.Random;

public class FallingBitmap {
	private float x;
	private float y;

	private Bitmap bitmap;

	private float resetX;
	private float speed;
	private float drift;

	private float sway;

	private int bottomLimit;

	private int drawHeight;
	private int drawWidth;

	private boolean active;

	float speedFactor;

	public FallingBitmap(Bitmap bitmap, int bottomLimit, int screenWidth) {
		Random random = new Random();

		// Randomly set speed
		this.speed = random.nextFloat() * 5 + 1; // ranging from 1 to 6;
		// Values up to 0.20 become 0.10, so the scale is 0.10 or between 0.20 and 0.30: a 200 px
		// wide bitmap ends up 20 px or about 40 to 60 px wide.
		float scale = random.nextFloat() * 0.30f;
		if (scale <= 0.20) {
			scale = 0.10f;
		}

		// randomly set size
		this.drawWidth = (int) (bitmap.getWidth() * scale);
		this.drawHeight = (int) (bitmap.getHeight() * scale);

		if (drawWidth == 0 || drawHeight == 0) {
			drawWidth = bitmap.getWidth() / 4;
			drawHeight = bitmap.getHeight() / 4;
		}

		this.bitmap = Bitmap.createScaledBitmap(bitmap, drawWidth, drawHeight,
				true);

		this.resetX = random.nextFloat() * screenWidth;
		this.x = resetX;

		// Starts just above the top edge; bottomLimit is pushed down by the same height, so the
		// bitmap fully leaves the screen before wrapping.
		this.y = -this.bitmap.getHeight();

		this.bottomLimit = bottomLimit + this.bitmap.getHeight();

		// speed
		this.drift = 8.0f; // toward user touch(drift)
		this.active = false;
		this.sway = random.nextFloat() * 3f; // sideways while moving(sway)
		// Maps the upper half of [0, 3) to negatives, giving sway in [-1.5, 1.5).
		if (this.sway >= 1.5) {
			this.sway = sway - 3f;
		}
	}

	public float getX() {
		return this.x;
	}

	/**
	 * Steps away from (touchX, touchY) by drift on both axes, then shrinks drift by 10 percent;
	 * from 8 it drops below 1 on the 20th call, when it resets to 8 and active turns false.
	 */
	public void update(float touchX, float touchY) {
		float centerX = this.x + this.bitmap.getWidth() / 2.0f;
		float centerY = this.y + this.bitmap.getHeight() / 2.0f;

		if (centerX <= touchX) {
			this.x = this.x - drift;
			if (centerY <= touchY) {
				this.y = this.y - drift;
			} else {
				this.y = this.y + drift;
			}
		} else {
			this.x = this.x + drift;
			if (centerY <= touchY) {
				this.y = this.y - drift;
			} else {
				this.y = this.y + drift;
			}
		}

		this.drift = (float) (this.drift * 0.90);
		if (this.drift < 1) {
			this.drift = 8f;
			this.active = false;
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		float drawX = this.x + this.bitmap.getWidth() / 2;
		float drawY = this.y + this.bitmap.getHeight() / 2;
		canvas.drawBitmap(this.bitmap, drawX, drawY, null);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public float getY() {
		return this.y;
	}

	/**
	 * Adds speed and sway on each call; passing bottomLimit when falling, or its own height above
	 * the top when rising, puts it back at the opposite edge at resetX.
	 */
	public void move(boolean toBottom) {
		if (toBottom) {
			this.y += this.speed;
			this.x += sway;
			if (this.y >= bottomLimit) {
				this.y = -this.bitmap.getHeight();
				this.x = resetX;
			}
		} else {
			this.y -= this.speed;
			this.x += sway;
			if (this.y <= -this.bitmap.getHeight()) {
				this.y = bottomLimit;
				this.x = resetX;
			}
		}
	}

	public boolean isActive() {
		return this.active;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public void applyGlobalSpeed() {
		this.speedFactor = AppConfig.speedFactor;
	}
}
