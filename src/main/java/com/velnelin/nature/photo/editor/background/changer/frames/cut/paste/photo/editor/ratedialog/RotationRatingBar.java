/*
 * Overrides the base rating bar's animateRating so that stars fill one after another on a shared
 * Handler instead of all at once, and the star whose id equals a whole rating spins.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ratedialog;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

public class RotationRatingBar extends BaseRatingBar {
    /**
     * Static: one Handler, tied to the Looper of the thread that first loads this class, serves
     * every instance.
     */
    private static Handler handler = new Handler();

    public RotationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void animateRating(final float rating) {
        // Cancels fills still queued from an earlier call, from any instance, so a quick second
        // change is not overwritten by the first.
        RotationRatingBar.handler.removeCallbacksAndMessages(null);

        int delay = 0;

        for (final StarView star : stars) {
            final int starId = star.getId();

            // Example, rating 2.5: ceil gives 3, so higher ids empty at once, id 3 gets
            // setPartialFilled(2.5) and lower ids fill; none spins, since no id equals 2.5.
            if (starId > Math.ceil(rating)) {
                star.setEmpty();

            } else {

                // Each filled star starts 15 ms after the previous one
                delay += 15;

                RotationRatingBar.handler.postDelayed(new Runnable() {
                    public void run() {
                        if (starId == Math.ceil(rating)) {
                            star.setPartialFilled(rating);
                        } else {
                            star.setFilled();
                        }
                        if(starId == rating) {
                            Animation rotation = AnimationUtils.loadAnimation(getContext(),
                                    R.anim.rotation);
                            star.startAnimation(rotation);
                        }
                    }
                }, delay);
            }
        }
    }
}
