/*
 * Draws one star as two ImageViews in a RelativeLayout, whose ClipDrawable levels divide the width
 * between a filled part on the left and an empty part on the right.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ratedialog;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class StarView extends RelativeLayout {
    private ImageView filledImage;
    private ImageView emptyImage;

    public StarView(Context context) {
        super(context);

        setup();
    }

    private void setup() {
        filledImage = new ImageView(getContext());
        filledImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        emptyImage = new ImageView(getContext());
        emptyImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Stack the filled behind the empty image
        addView(filledImage);
        addView(emptyImage);
    }

    public void setFilled() {
        // ClipDrawable levels run from 0, which shows nothing, to 10000, which shows the whole
        // drawable.
        filledImage.setImageLevel(10000);
        emptyImage.setImageLevel(0);
    }

    public void setEmpty() {
        filledImage.setImageLevel(0);
        emptyImage.setImageLevel(10000);
    }

    public void setEmptyDrawable(Drawable drawable) {
        // RIGHT gravity keeps the right-hand part when clipped, the side that a partly filled
        // image leaves bare.
        ClipDrawable clipDrawable = new ClipDrawable(drawable, Gravity.RIGHT,
                ClipDrawable.HORIZONTAL);
        emptyImage.setImageDrawable(clipDrawable);
    }

    public void setFilledDrawable(Drawable drawable) {
        ClipDrawable clipDrawable = new ClipDrawable(drawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        filledImage.setImageDrawable(clipDrawable);
    }

    public void setPartialFilled(float rating) {
        // Example: 2.5 gives 5000, half filled on the left and half empty on the right; a whole
        // rating such as 3.0 gives 0, which is raised to 10000 so the star shows full instead of
        // empty.
        int level = (int) (rating % 1 * 10000);

        if (level == 0) {
            level = 10000;
        }
        filledImage.setImageLevel(level);
        emptyImage.setImageLevel(10000 - level);
    }
}
