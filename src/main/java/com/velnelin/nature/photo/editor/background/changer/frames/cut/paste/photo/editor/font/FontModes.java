/*
 * Lists the modes FontAdapter can run in; only TEXTS exists.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.font;

public class FontModes {

    public enum Kind {
        TEXTS
    }

}
