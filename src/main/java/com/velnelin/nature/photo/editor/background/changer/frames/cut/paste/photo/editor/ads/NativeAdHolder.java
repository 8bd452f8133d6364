package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

/**
 * Holds an inflated ad_unified layout, whose root is the UnifiedNativeAdView, with its headline,
 * body, call to action and icon views registered.
 */
public class NativeAdHolder extends RecyclerView.ViewHolder {
    private UnifiedNativeAdView adView;

    public NativeAdHolder(View itemView) {
        super(itemView);
        // The cast requires the root of ad_unified to be a UnifiedNativeAdView.
        this.adView = (UnifiedNativeAdView) itemView;
        // The registered views are the ones onBindViewHolder casts and fills.
        this.adView.setHeadlineView(itemView.findViewById(R.id.ad_headline));
        this.adView.setBodyView(itemView.findViewById(R.id.ad_body));
        this.adView.setCallToActionView(itemView.findViewById(R.id.ad_call_to_action));
        this.adView.setIconView(itemView.findViewById(R.id.ad_app_icon));
    }

    public UnifiedNativeAdView getAdView() {
        return this.adView;
    }
}
