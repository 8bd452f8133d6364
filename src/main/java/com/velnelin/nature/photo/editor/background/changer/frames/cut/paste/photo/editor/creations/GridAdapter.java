/*
 * Shows one creations_item cell per saved path, with no ads. bindCell does the per-cell work for
 * both this adapter and CreationsAdapter: Glide loads the file into the thumbnail, and the
 * set-wallpaper button bounces and then runs the action the caller passes, so each adapter chooses
 * what a click reports. Here that is the bound position, sent to the activity's
 * onSetWallpaperClick2.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.creations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved pictures without ads: one cell per path, each with a "set as wallpaper" button.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.CellHolder> {

    private final Bg_Grid_Creations activity;
    private final ArrayList<String> paths;
    private final ClickListener listener;
    private final Animation bounceAnimation;

    public GridAdapter(Bg_Grid_Creations activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
        // Bg_Grid_Creations implements ClickListener, so the activity itself gets the clicks.
        this.listener = activity;
        this.bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creations_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final CellHolder holder, final int position) {
        bindCell(activity, holder, paths.get(position), bounceAnimation, new Runnable() {
            @Override
            public void run() {
                listener.onSetWallpaperClick2(position);
            }
        });
    }

    /**
     * Loads the thumbnail and makes the button bounce, then run the given action.
     */
    static void bindCell(Bg_Grid_Creations activity, final CellHolder holder, String path,
                         final Animation bounceAnimation, final Runnable action) {
        // Glide loads off the main thread and cancels any earlier request for that ImageView, so a
        // recycled cell's old load cannot finish into it.
        Glide.with(activity).load(new File(path)).into(holder.thumbnail);
        // A new listener on every bind replaces the old one, so a recycled cell never runs its
        // previous entry's action.
        holder.setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached right after starting, in the same click on the main
                // thread and before the animation's first frame, so onAnimationEnd still reaches
                // it.
                holder.setWallpaper.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        action.run();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    public interface ClickListener {
        void onSetWallpaperClick2(int pos);
    }

    /**
     * CreationsAdapter inflates the same creations_item for its picture cells, so both ids must
     * exist there.
     */
    public static class CellHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        Button setWallpaper;

        CellHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.creations_thumb);
            setWallpaper = (Button) itemView.findViewById(R.id.creations_set_wallpaper);
        }
    }
}
