/*
 * Lists ThumbnailAdapter's modes, each choosing a row style and a listener callback.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.thumbnail;

public class ThumbnailModes {

    public enum Mode {
        FRAMES, BGS, STICKERS
    }

}
