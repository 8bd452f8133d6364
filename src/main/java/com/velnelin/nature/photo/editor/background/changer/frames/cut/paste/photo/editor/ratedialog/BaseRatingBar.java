/*
 * Shows a rating as a horizontal row of five tappable stars built in the constructor, each a
 * StarView whose id is its star number. A tap or setRating stores the value and repaints the row
 * through animateRating. Only a tap also tells the registered listener.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ratedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of five StarView stars with ids 1..5; tapping a star sets the rating to its id.
 */
public class BaseRatingBar extends LinearLayout {
    /**
     * Holds the five stars in id order, the same order they were added to the row.
     */
    protected List<StarView> stars = new ArrayList<>();
    private float rating = 0;
    private RatingChangeListener listener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Side of each square star is 40 dp converted to pixels, for example 80 px at density 2.
        int size = (int) (40 * getResources().getDisplayMetrics().density);

        for (int i = 1; i <= 5; i++) {
            final StarView star = new StarView(context);
            star.setId(i);
            star.setFilledDrawable(getResources().getDrawable(android.R.drawable.star_big_on));
            star.setEmptyDrawable(getResources().getDrawable(android.R.drawable.star_big_off));
            star.setEmpty();
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on star 4 sets the rating to exactly 4.0, and the listener, if one is
                    // set, then receives that value.
                    setRating(star.getId());
                    if (listener != null) {
                        listener.onRatingChange(BaseRatingBar.this, rating);
                    }
                }
            });
            addView(star, new LayoutParams(size, size));
            stars.add(star);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
        animateRating(rating);
    }

    public void setOnRatingChangeListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    protected void animateRating(float rating) {
        for (StarView star : stars) {
            // The star at ceil(rating) gets the raw rating, the stars below it fill and the stars
            // above it empty. A rating of 3.5 fills stars 1 to 3, hands 3.5 to star 4 and empties
            // star 5, while 0 empties all five.
            if (star.getId() > Math.ceil(rating)) {
                star.setEmpty();
            } else if (star.getId() == Math.ceil(rating)) {
                star.setPartialFilled(rating);
            } else {
                star.setFilled();
            }
        }
    }

    public interface RatingChangeListener {
        void onRatingChange(BaseRatingBar baseRatingBar, float rating);
    }
}
