/*
 * Converts dp to whole pixels: 150 dp at density 2.75 gives 412.5, rounded to 413.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.erasing;

import android.content.Context;

public class BitmapUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
