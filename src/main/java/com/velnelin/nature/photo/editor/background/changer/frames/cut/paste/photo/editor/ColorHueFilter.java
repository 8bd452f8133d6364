/*
 * Builds an Android colour filter that rotates image hue by a given number of degrees.
 * createHueFilter starts from an identity ColorMatrix and lets applyHueRotation post-concatenate a
 * rotation matrix onto it. It then wraps the result in a ColorMatrixColorFilter.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorHueFilter {

    /**
     * Limits value to the range [-max, max]; for example clamp(250, 180) gives 180 and clamp(-200,
     * 180) gives -180.
     */
    protected static float clamp(float value, float max) {
        return Math.min(max, Math.max(-max, value));
    }

    public static ColorFilter createHueFilter(float degrees) {
        ColorMatrix matrix = new ColorMatrix();
        applyHueRotation(matrix, degrees);
        ColorFilter filter = new ColorMatrixColorFilter(matrix);
        return filter;
    }

    // Rotates the hue around the luminance axis; degrees are clamped to [-180, 180]
    public static void applyHueRotation(ColorMatrix matrix, float degrees) {
        // Converts the clamped degrees to radians, so 90 becomes 0.5 × π ≈ 1.571 and 270 is
        // clamped to 180, giving π; a zero angle leaves matrix untouched.
        degrees = (clamp(degrees, 180.0f) / 180.0f) * 3.1415927f;
        if (degrees != 0.0f) {
            float cosVal = (float) Math.cos((double) degrees);
            float sinVal = (float) Math.sin((double) degrees);
            // The colour rows mix R, G and B with the luminance weights 0.213, 0.715 and 0.072
            // plus cos and sin terms, while the alpha row and the offsets stay identity. At angle
            // 0 (cos 1, sin 0) the red-to-red entry is 0.213 + 0.787 = 1, giving identity.
            ColorMatrix mat = new ColorMatrix(new float[]{((0.213f + (0.787f * cosVal)) + (-0.213f * sinVal)), ((0.715f + (-0.715f * cosVal)) + (-0.715f * sinVal)), ((0.072f + (-0.072f * cosVal)) + (0.928f * sinVal)), 0.0f, 0.0f, ((0.213f + (-0.213f * cosVal)) + (0.143f * sinVal)), ((0.715f + (0.28500003f * cosVal)) + (0.14f * sinVal)), ((0.072f + (-0.072f * cosVal)) + (-0.283f * sinVal)), 0.0f, 0.0f, ((0.213f + (-0.213f * cosVal)) + (-0.787f * sinVal)), ((0.715f + (-0.715f * cosVal)) + (0.715f * sinVal)), ((0.072f + (0.928f * cosVal)) + (0.072f * sinVal)), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
            // postConcat applies the rotation after whatever transform matrix already holds, so a
            // caller can build up other adjustments first.
            matrix.postConcat(mat);
        }
    }
}
