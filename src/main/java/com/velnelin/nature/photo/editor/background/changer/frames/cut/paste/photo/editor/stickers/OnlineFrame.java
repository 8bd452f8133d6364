/*
 * Holds one online frame's id and image url read from the category JSON; the id also names its
 * saved file.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.stickers;

public class OnlineFrame {
    public String id;
    public String url;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
