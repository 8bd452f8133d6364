/*
 * A plain holder for one promotion read from the JSON file, with its number, name, icon URL and
 * store link.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds;

public class AdItem {
    String appName;
    /**
     * loadAds compares this with exact string equality against each comma-separated token, so
     * stray spaces stop a match.
     */
    String appNumber;
    String iconLink;
    String playStoreLink;

    public String getAppNumber() {
        return this.appNumber;
    }

    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconLink() {
        return this.iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getPlayStoreLink() {
        return this.playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }
}
