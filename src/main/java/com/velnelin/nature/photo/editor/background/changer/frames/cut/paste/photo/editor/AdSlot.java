/*
 * Holds one native ad and a loaded flag; Splash's loader callbacks call setNativeAd and then
 * markLoaded, and nothing here resets the flag.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdSlot {

    private boolean loaded;
    private UnifiedNativeAd nativeAd;

    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void markLoaded() {
        loaded = true;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
