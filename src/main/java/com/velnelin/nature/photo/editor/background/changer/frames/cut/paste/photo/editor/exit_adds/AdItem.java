package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds;

public class AdItem {
    String appName;
    String appNumber;
    String iconLink;
    String playStoreLink;

    public String getAppNumber() {
        return this.appNumber;
    }

    public void setAppNumber(String str) {
        this.appNumber = str;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String str) {
        this.appName = str;
    }

    public String getIconLink() {
        return this.iconLink;
    }

    public void setIconLink(String str) {
        this.iconLink = str;
    }

    public String getPlayStoreLink() {
        return this.playStoreLink;
    }

    public void setPlayStoreLink(String str) {
        this.playStoreLink = str;
    }
}
