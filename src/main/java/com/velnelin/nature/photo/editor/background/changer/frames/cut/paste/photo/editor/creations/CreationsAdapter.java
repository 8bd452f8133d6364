/*
 * Feeds a grid that mixes saved pictures with native ads: view type comes from each entry's
 * runtime class, ad cells are filled from their UnifiedNativeAd, and picture cells are bound by
 * GridAdapter.bindCell with the same layout as the ad-free grid. A picture's set-wallpaper click
 * reports its stored index into paths, not its grid position, to the activity's
 * onSetWallpaperClick. gridItems and paths are the caller's own lists, kept without copying.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.creations;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ads.NativeAdHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved pictures with native ads between them. gridItems holds a picture's index into paths
 * (an Integer) or a UnifiedNativeAd; ads are view type 0, pictures type 1, as Bg_Grid_Creations'
 * span lookup expects.
 */
public class CreationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Bg_Grid_Creations activity;
    private final List<Object> gridItems;
    private final ArrayList<String> paths;
    private final OnItemClickListener listener;
    private final Animation bounceAnimation;

    public CreationsAdapter(Bg_Grid_Creations activity, List<Object> gridItems, List<Object> itemIndexes,
                            ArrayList<String> paths) {
        this.activity = activity;
        this.gridItems = gridItems;
        this.paths = paths;
        this.listener = activity;
        // One Animation shared by all cells; every click replaces its listener, so the action run
        // when it ends is the latest click's.
        this.bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce);
    }

    @Override
    public int getItemCount() {
        return gridItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a UnifiedNativeAd counts as a picture and is later cast to
        // Integer, so gridItems may hold only these two types.
        return gridItems.get(position) instanceof UnifiedNativeAd ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new NativeAdHolder(inflater.inflate(R.layout.ad_unified, parent, false));
        }
        return new GridAdapter.CellHolder(inflater.inflate(R.layout.creations_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) gridItems.get(position);
            // The casts rely on NativeAdHolder having registered a TextView headline and body and
            // a Button call to action from ad_unified.
            UnifiedNativeAdView adView = ((NativeAdHolder) holder).getAdView();
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // Called once the texts are set; the return keeps ad cells out of the picture path
            // below.
            adView.setNativeAd(nativeAd);
            return;
        }
        // e.g. with two ads before it, entry 4 at grid position 6 reports 4, the index into paths.
        final int index = ((Integer) gridItems.get(position)).intValue();
        GridAdapter.bindCell(activity, (GridAdapter.CellHolder) holder, paths.get(index), bounceAnimation, new Runnable() {
            @Override
            public void run() {
                listener.onSetWallpaperClick(index);
            }
        });
    }

    public interface OnItemClickListener {
        void onSetWallpaperClick(int pos);
    }
}
