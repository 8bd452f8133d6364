/*
 * Shows a fixed array of drawable resource ids as a strip of selectable images, loading each with
 * Glide and marking the item whose position equals selectedIndex. A tap stores that position as
 * the new selection, rebinds every row so the mark moves, and then reports the position and image
 * view to MainActivity.onItemSelected. The context passed in must be that MainActivity, because
 * setUp casts it.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.MainActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

public class BackgroundAdapter extends RecyclerView.Adapter {

    private MainActivity activity;
    private int[] values;
    private LayoutInflater inflater;
    private int itemLayout;
    /**
     * Position of the item that shows the selection mark; a value outside 0..values.length-1
     * leaves every mark hidden.
     */
    private int selectedIndex = 0;

    public interface OnItemClickListener {
        void onItemSelected(int index, ImageView imageView);
    }

    public BackgroundAdapter(Context context, int selectedIndex, int[] values) {
        this.values = values;
        this.selectedIndex = selectedIndex;

        setUp(context);
    }

    private void setUp(Context context) {

        inflater = LayoutInflater.from(context);
        // Throws ClassCastException when the adapter is built from any context other than
        // MainActivity.
        activity = (MainActivity) context;
        itemLayout = R.layout.bg_view_item;
    }

    @Override
    public int getItemCount() {

        return values.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((ItemHolder) holder, position);
    }

    public void bindItem(final ItemHolder holder, final int position) {

        // Glide treats the boxed Integer as a drawable resource id.
        Glide.with(activity).load(Integer.valueOf(values[position])).into(holder.imageView);

        holder.selectionMark.setVisibility((selectedIndex == position) ? View.VISIBLE : View.GONE);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A full rebind is needed because the previously selected row must also hide its
                // mark; moving from 2 to 5, for example, changes both rows 2 and 5.
                selectedIndex = position;
                notifyDataSetChanged();
                // The position captured at bind time is reported; it stays valid because the array
                // never changes size.
                activity.onItemSelected(position, holder.imageView);

            }
        });

    }

    public ItemHolder inflateItemView(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(itemLayout, parent, false);
        return new ItemHolder(convertView);
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        public ImageView selectionMark;

        ItemHolder(View itemView) {
            super(itemView);
            selectionMark = itemView.findViewById(R.id.selection);
            imageView = itemView.findViewById(R.id.iv);
        }
    }

}
