/*
 * Lists saved images as thumbnails and, on a tap, places a half-size copy of the chosen image as a
 * new cutout in the main editor. Each item's title is used as a file path. Glide loads that path
 * for the thumbnail, and the click handler decodes it, stores it in AppConfig.imagePath, and hands
 * a CutoutImageView to the static MainActivity.activeCutout and MainActivity.imageAddLayout. The
 * activity is kept in a static field, so every instance uses the activity passed to the latest
 * constructor.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.CutoutImageView;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.MainActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.SavedImage;

import java.io.File;
import java.util.ArrayList;

public class SavedImagesAdapter extends RecyclerView.Adapter {

    private static final String TAG = "a";
    final private LayoutInflater inflater;
    /**
     * Static and overwritten by each constructor call, so all instances share the last activity
     * passed in.
     */
    static MainActivity activity;
    ItemViewHolder.SelectionListener listener;
    private final ArrayList<SavedImage> items;

    public SavedImagesAdapter(ItemViewHolder.SelectionListener listener, MainActivity mainActivity, ArrayList<SavedImage> items) {
        this.listener = listener;
        activity = mainActivity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never reuses a
        // holder made for one position at another, and onCreateViewHolder runs once per position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(final ItemViewHolder holder, final int position) {
        Glide.with(activity)
                .load(new File(items.get(position).getTitle()))
                    .thumbnail(0.1f)
                        .into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This static path keeps pointing at the last tapped image even when the decode
                // below fails.
                AppConfig.imagePath = items.get(position).getTitle();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes at full resolution; the halving is done afterwards by
                // createScaledBitmap.
                options.inSampleSize = 1;
                Bitmap bm = BitmapFactory.decodeFile(AppConfig.imagePath, options);
                // A missing or unreadable file decodes to null, and the tap then does nothing
                // further.
                if (bm == null) return;
                // Halves each side with filtering, so 4000x3000 becomes 2000x1500; integer
                // division rounds odd sides down, so 1001 becomes 500.
                Bitmap newBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth() / 2, bm.getHeight() / 2, true);
                // Each tap creates and adds a new view, so repeated taps stack several cutouts
                // while activeCutout holds only the newest.
                MainActivity.activeCutout = new CutoutImageView(activity);
                MainActivity.activeCutout.setLayoutParams(layoutParams);
                MainActivity.activeCutout.setImageBitmap(newBitmap);
                MainActivity.imageAddLayout.addView(MainActivity.activeCutout);
            }
        });
    }

    public ItemViewHolder inflateItemView(ViewGroup parent, int viewType) {
        // With a null parent, the root's layout_ size attributes from the item layout are not
        // applied to the inflated view.
        View itemView = inflater.inflate(R.layout.gallery_item1, null);
        return new ItemViewHolder(itemView);
    }

    /**
     * Holds the thumbnail, caption and container views of one row; taps are handled by the
     * thumbnail listener set in bindItem, not by this holder's own onClick.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private static final String TAG = "a$a";
        ImageView thumbnail;
        TextView title;
        LinearLayout container;

        public ItemViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textViewgallewryt);
            thumbnail = itemView.findViewById(R.id.imageView1);
            container = itemView.findViewById(R.id.hello);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }

        public interface SelectionListener {
        }
    }
}
