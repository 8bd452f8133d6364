/*
 * Checks that clicking a star of a BaseRatingBar sets its rating, tells the listener and fills the
 * stars up to it.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ratedialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRatingBarTest {

    @Test
    public void tappingStarSetsRatingAndTellsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with no attributes, so the default star count applies; stars are found by ids
        // counted from 1.
        BaseRatingBar bar = new BaseRatingBar(activity, null);
        final float[] reported = {-1};
        bar.setOnRatingChangeListener(new BaseRatingBar.RatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float rating) {
                reported[0] = rating;
            }
        });

        bar.findViewById(4).performClick();

        assertEquals(4f, bar.getRating(), 0f);
        assertEquals(4f, reported[0], 0f);
        // stars 1..4 show their filled image in full, star 5 shows none of it
        StarView fourth = (StarView) bar.findViewById(4);
        StarView fifth = (StarView) bar.findViewById(5);
        // Drawable levels run from 0 to 10000, so 10000 shows the filled image in full.
        assertEquals(10000, ((ImageView) fourth.getChildAt(0)).getDrawable().getLevel());
        assertEquals(0, ((ImageView) fifth.getChildAt(0)).getDrawable().getLevel());
    }
}
