/*
 * RecyclerView adapter that lists the apps resolved for a share intent, one row each, with label
 * and icon loaded from the PackageManager. Tapping an icon plays a bounce animation that all rows
 * share. When it ends, the adapter grants the target package read and write access to the image
 * Uri, adds the Uri as EXTRA_STREAM and starts the share intent aimed at that app's activity. The
 * same Intent object is changed and reused on every tap.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list; a null argument would make
     * getItemCount throw.
     */
    private List<ResolveInfo> resolveInfos = new ArrayList<>();
    private Intent shareIntent;
    private PackageManager packageManager;
    private Activity activity;
    private LayoutInflater inflater;
    private Uri imageUri; // Store URI passed from activity
    /**
     * One Animation instance shared by every row; each tap replaces its listener, so the share
     * that runs is the one from the row whose listener was set last.
     */
    private Animation bounceAnimation;

    public ShareAdapter(PackageManager packageManager, List<ResolveInfo> resolveInfos, Activity activity, Intent shareIntent, Uri imageUri) {
        inflater = LayoutInflater.from(activity);
        this.resolveInfos = resolveInfos;
        this.activity = activity;
        this.shareIntent = shareIntent;
        this.packageManager = packageManager;
        this.imageUri = imageUri;
        bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce);
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ShareViewHolder shareViewHolder, int i) {
        bindRow(shareViewHolder, i);
    }

    public void bindRow(ShareViewHolder holder, final int position) {
        // Label and icon are loaded from the PackageManager again on every bind.
        holder.labelView.setText(resolveInfos.get(position).loadLabel(packageManager));
        holder.iconView.setImageDrawable(resolveInfos.get(position).loadIcon(packageManager));
        holder.iconView.setContentDescription("Share Image " + position);

        // The listener captures this bind's position, and the list is read at that position only
        // when the animation ends.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start animation and share after animation ends
                holder.iconView.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ActivityInfo activityInfo = resolveInfos.get(position).activityInfo;
                        ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);

                        // Grant URI permission to the receiving app
                        ShareAdapter.this.activity.grantUriPermission(activityInfo.applicationInfo.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Share intent
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Replaces any flags already on the reused intent rather than adding to
                        // them.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // Setting the component makes the intent explicit, so it opens the tapped
                        // app directly instead of showing a chooser.
                        shareIntent.setComponent(componentName);
                        ShareAdapter.this.activity.startActivity(shareIntent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationStart(Animation animation) {}
                });
            }
        });
    }

    public ShareViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the layout_ attributes on the row's root view are not
        // applied.
        View itemView = inflater.inflate(R.layout.row, null);
        return new ShareViewHolder(itemView);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        ImageView iconView;

        ShareViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.label);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
