/*
 * Runs a live wallpaper whose engine redraws on a Handler timer. onSurfaceChanged calls setup to
 * rebuild the picture and particle lists for the new size, then drawFrame moves every particle,
 * paints everything and reposts itself every FRAME_DELAY ms while visible is true. Hiding the
 * wallpaper or destroying the surface removes the pending runnable, and becoming visible restarts
 * the loop with an immediate frame.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle.BubbleParticle;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle.FallingBitmap;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle.LeafParticle;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle.PetalParticle;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.particle.SnowParticle;

import java.util.ArrayList;

/**
 * Live wallpaper: the picture saved under "sharing_image" scaled to the screen, with particles
 * drifting over it; touches push the particles away.
 */
public class BirthdayFramesService extends WallpaperService {

    /**
     * Delay from the end of one frame to the next, since the post comes after drawing; 40 allows
     * at most 25 frames a second.
     */
    static final int FRAME_DELAY = 40;
    /**
     * Count of each of the five kinds setup builds, so 4 gives 20 particles, each with its own
     * decoded bitmap.
     */
    static final int PARTICLES_PER_KIND = 4;

    @Override
    public Engine onCreateEngine() {
        return new FramesEngine();
    }

    class FramesEngine extends Engine {
        /**
         * Bound to the looper of the thread that builds the engine, so drawFrame runs on that
         * thread.
         */
        final Handler handler = new Handler();
        final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        final Paint paint = new Paint();
        /**
         * False until onVisibilityChanged(true); a frame drawn from onSurfaceChanged before then
         * is drawn once and not rescheduled.
         */
        boolean visible;
        /**
         * Null when no "sharing_image" path is saved or the file cannot be decoded; draw then
         * fills black instead.
         */
        Bitmap picture;
        ArrayList<FallingBitmap> falling = new ArrayList<>();
        ArrayList<BubbleParticle> bubbles = new ArrayList<>();
        ArrayList<LeafParticle> leaves = new ArrayList<>();
        ArrayList<PetalParticle> petals = new ArrayList<>();
        ArrayList<SnowParticle> snow = new ArrayList<>();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Runs on every size change, e.g. a rotation, so the picture and fresh particle
            // objects always match the current width and height.
            setup(width, height);
            drawFrame();
        }

        /**
         * Scales the saved picture to the surface and makes the particles for it.
         */
        void setup(int width, int height) {
            // Both ratios use a 720 x 1280 reference: a 1080 x 1920 surface gives 1.5 for each.
            // They are set before any particle is built, so particle code reading them sees this
            // surface's values.
            AppConfig.scale = width / 720f;
            AppConfig.speedFactor = height / 1280f;
            String path = PreferenceManager.getDefaultSharedPreferences(BirthdayFramesService.this)
                    .getString("sharing_image", null);
            Bitmap saved = path == null ? null : BitmapFactory.decodeFile(path);
            // Stretched to exactly width x height without keeping the aspect ratio, which lets
            // draw place it at 0,0 to fill the surface.
            picture = saved == null ? null : Bitmap.createScaledBitmap(saved, width, height, true);

            // Cleared because setup runs on every surface change; otherwise each change would add
            // another 20 particles to the loop.
            falling.clear();
            bubbles.clear();
            leaves.clear();
            petals.clear();
            snow.clear();
            for (int i = 0; i < PARTICLES_PER_KIND; i++) {
                // Argument order differs by kind: height then width here and for leaf, petal and
                // snow, width then height for BubbleParticle; it must follow each constructor.
                FallingBitmap fallingBitmap = new FallingBitmap(decode(R.drawable.particle_falling), height, width);
                fallingBitmap.applyGlobalSpeed();
                falling.add(fallingBitmap);
                BubbleParticle bubble = new BubbleParticle(decode(R.drawable.particle_bubble), width, height);
                bubble.initScale();
                bubbles.add(bubble);
                LeafParticle leaf = new LeafParticle(decode(R.drawable.particle_leaf), height, width);
                leaf.initScale();
                leaves.add(leaf);
                PetalParticle petal = new PetalParticle(decode(R.drawable.particle_petal), height, width);
                petal.initScale();
                petals.add(petal);
                SnowParticle flake = new SnowParticle(decode(R.drawable.particle_snow), height, width, 0);
                flake.initScale();
                snow.add(flake);
            }
        }

        private Bitmap decode(int resId) {
            return BitmapFactory.decodeResource(getResources(), resId);
        }

        /**
         * One timer step: moves every particle, draws on the surface, and schedules the next step
         * while visible.
         */
        void drawFrame() {
            for (FallingBitmap fallingBitmap : falling) {
                fallingBitmap.move(true);
            }
            for (BubbleParticle bubble : bubbles) {
                bubble.advance(false);
            }
            for (LeafParticle leaf : leaves) {
                leaf.advance(true);
            }
            for (PetalParticle petal : petals) {
                petal.advance(true);
            }
            for (SnowParticle flake : snow) {
                flake.advance(true);
            }
            SurfaceHolder holder = getSurfaceHolder();
            // lockCanvas returns null when no surface is available; then nothing is drawn, but the
            // particles have already moved and scheduling continues.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            // Dropping any pending run first keeps one frame queued: otherwise a call from
            // onSurfaceChanged or onVisibilityChanged during the loop would start a second chain
            // and double the frame rate.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, FRAME_DELAY);
            }
        }

        /**
         * Painting order sets stacking: background first, then falling bitmaps, bubbles, leaves,
         * petals, and snow last, on top.
         */
        void draw(Canvas canvas) {
            if (picture != null) {
                canvas.drawBitmap(picture, 0, 0, null);
            } else {
                canvas.drawColor(Color.BLACK);
            }
            for (FallingBitmap fallingBitmap : falling) {
                fallingBitmap.draw(canvas, paint);
            }
            for (BubbleParticle bubble : bubbles) {
                bubble.draw(canvas, paint);
            }
            for (LeafParticle leaf : leaves) {
                leaf.draw(canvas, paint);
            }
            for (PetalParticle petal : petals) {
                petal.draw(canvas, paint);
            }
            for (SnowParticle flake : snow) {
                flake.draw(canvas, paint);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Every event, down, move or up alike, sends its point to all particles, since the
            // action is not checked.
            float x = event.getX();
            float y = event.getY();
            for (FallingBitmap fallingBitmap : falling) {
                fallingBitmap.update(x, y);
            }
            for (BubbleParticle bubble : bubbles) {
                bubble.update(x, y);
            }
            for (LeafParticle leaf : leaves) {
                leaf.update(x, y);
            }
            for (PetalParticle petal : petals) {
                petal.update(x, y);
            }
            for (SnowParticle flake : snow) {
                flake.update(x, y);
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Stored before drawFrame so that call reposts itself; when hidden, only the pending
            // run is removed and no frame is drawn.
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawRunner);
        }
    }
}
