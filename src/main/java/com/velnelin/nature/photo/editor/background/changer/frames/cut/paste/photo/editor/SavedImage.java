/*
 * A plain holder for a title and a caption; only the title has a getter, and both start as null.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

public class SavedImage {
    String caption;
    String title;

    public String getTitle() {
        return this.title;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
