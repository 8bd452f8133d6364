/*
 * Fills a RecyclerView with image thumbnails from resource ids, loaded through Glide, in one of
 * three modes: frames, backgrounds or stickers. The mode decides how bindHolder styles each row:
 * the selected row can get a larger scale or a background, and in sticker mode each row gets a
 * label and sizes taken from the screen width. A tap records the new selected row, calls the
 * matching ThumbnailListener method on the context, and rebinds every row so the styling leaves
 * the old selection.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.thumbnail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.MainActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    private int[] ids;
    private String[] labels;
    private LayoutInflater inflater;
    private ThumbnailModes.Mode mode;
    private Context context;
    private int selectedPosition = 0;
    DisplayMetrics metrics;

    /**
     * This constructor sets neither labels nor metrics, so it suits FRAMES and BGS; STICKERS
     * binding reads both.
     */
    public ThumbnailAdapter(Context context, int[] ids, ThumbnailModes.Mode mode, int selectedPosition) {
        this.ids = ids;
        // setup zeroes selectedPosition, so the given position must be assigned after it.
        setup(context, mode);
        this.selectedPosition = selectedPosition;
    }

    public ThumbnailAdapter(MainActivity context, int[] ids, String[] texts, ThumbnailModes.Mode mode, int selectedPosition) {
        this.ids = ids;
        this.labels = texts;
        setup(context, mode);
        this.selectedPosition = selectedPosition;
        // This reads this.context, which setup has just set, so it must come after setup.
        metrics = this.context.getResources().getDisplayMetrics();
    }

    private void setup(Context context, ThumbnailModes.Mode mode) {
        this.mode = mode;
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        // There is one row per resource id; in STICKERS mode labels needs at least as many
        // entries.
        return ids.length;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, @SuppressLint("RecyclerView") int position) {
        bindHolder(holder, position);
    }

    public ThumbnailHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.bg_recycle, null);
        return new ThumbnailHolder(view);
    }

    public void bindHolder(ThumbnailHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Each case sets both the selected and the unselected look, because holders are reused and
        // would otherwise keep a previous row's scale or background.
        switch (mode) {
            case FRAMES:
                holder.label.setVisibility(View.GONE);
                if (selectedPosition == position) {
                    holder.thumbnail.setScaleX((float) 1.3);
                    holder.thumbnail.setScaleY((float) 1.3);
                } else {
                    holder.thumbnail.setScaleX(1);
                    holder.thumbnail.setScaleY(1);
                }
                break;
            case STICKERS:
                ViewGroup.LayoutParams params=holder.thumbnail.getLayoutParams();
                holder.label.setVisibility(View.VISIBLE);
                // Sizes come from the screen width; at 1080 pixels the thumbnail is 180 wide and
                // 130 high, since 1080 / 8.3 is about 130.1 and is truncated.
                params.width= (int)(metrics.widthPixels/6.0f);
                holder.thumbnail.getLayoutParams().height=(int)(metrics.widthPixels/8.3f);
                holder.label.setText(labels[position]);
                // Selected and unselected stickers both keep scale 1, so the sticker list shows no
                // selection by size.
                if (selectedPosition == position) {
                    holder.thumbnail.setScaleX((float) 1.0);
                    holder.thumbnail.setScaleY((float) 1.0);
                } else {
                    holder.thumbnail.setScaleX(1);
                    holder.thumbnail.setScaleY(1);
                }
                holder.creationLayout2.setVisibility(View.GONE);
                break;
            case BGS:
                holder.label.setVisibility(View.GONE);
                if (selectedPosition == position) {
                    holder.thumbnail.setScaleX((float) 1.3);
                    holder.thumbnail.setScaleY((float) 1.3);
                    // Only the selected background row gets the R.drawable.d background; passing 0
                    // clears it on the other rows.
                    holder.thumbnail.setBackgroundResource(R.drawable.d);
                } else {
                    holder.thumbnail.setScaleX(1);
                    holder.thumbnail.setScaleY(1);
                    holder.thumbnail.setBackgroundResource(0);
                }
                break;
            default:
                break;
        }
        Glide.with(context).load(ids[position]).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // The context must implement ThumbnailListener, or the cast throws
                // ClassCastException; each mode calls its own method.
                switch (mode) {
                    case FRAMES:
                        ((ThumbnailListener) context).onFrameSelected(position);

                        break;
                    case STICKERS:
                        ((ThumbnailListener) context).onStickerSelected(position);
                        break;
                    case BGS:
                        ((ThumbnailListener) context).onBackgroundSelected(position);
                        break;
                }
                // Rebinding every row is what moves the selection styling to the tapped row.
                notifyDataSetChanged();
            }
        });
    }

    public interface ThumbnailListener {
        void onFrameSelected(int position);

        void onStickerSelected(int position);

        void onBackgroundSelected(int position);
    }

    /**
     * Holds the views of one bg_recycle row, looked up once when the holder is created.
     */
    class ThumbnailHolder extends RecyclerView.ViewHolder {
        private final LinearLayout selector;

        ThumbnailHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_recycle);
            label = view.findViewById(R.id.stk_text);
            selector = view.findViewById(R.id.lin_slct);
            creationLayout1=view.findViewById(R.id.rl_griditem_creation1);
            creationLayout2=view.findViewById(R.id.rl_griditem_creation2);
        }

        public RelativeLayout creationLayout1;
        public RelativeLayout creationLayout2;
        private final ImageView thumbnail;
        private final TextView label;

    }

}
