package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.util;

import android.graphics.PointF;

/**
 * A 2-D vector, such as the span between two fingers, with the signed angle between two of them.
 */
public class RotationTracker extends PointF {

    /**
     * The angle in degrees that turns from onto to, in -180..180 (positive is clockwise on screen).
     */
    public static float getAngle(PointF from, PointF to) {
        double cross = from.x * to.y - from.y * to.x;
        double dot = from.x * to.x + from.y * to.y;
        // From (1,0) to (0,1), cross is 1 and dot is 0, giving 90; a zero vector gives 0.
        return (float) Math.toDegrees(Math.atan2(cross, dot));
    }
}
