/*
 * Fills a RecyclerView with one row per font in AppConfig.fontFiles, each row rendering the same
 * sample text in that font, loaded from the assets fonts folder. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand off to createHolder and bindHolder; each
 * holder wraps one TextView. The row at selectedPosition gets a highlight background. A tap stores
 * the index in MainActivity's shared selectedFontIndex and in preferences, moves the highlight,
 * tells the hosting context through FontListener in TEXTS mode, and rebinds every row.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.MainActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

/**
 * Lists every font in AppConfig.fontFiles, each row previewing the same sample text in that font.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {


    private String text;
    private LayoutInflater inflater;
    private FontModes.Kind mode;
    private Context context;
    private int selectedPosition = 0;

    /**
     * The constructor must call setup before assigning selectedPosition, because setup zeroes it;
     * swapping the two lines would always start with row 0 highlighted.
     */
    public FontAdapter(Context context, String text, FontModes.Kind mode, int selectedPosition) {
        this.text = text;
        setup(context, mode);
        this.selectedPosition = selectedPosition;


    }

    private void setup(Context context, FontModes.Kind mode) {
        this.mode = mode;
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        return AppConfig.fontFiles.length;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, @SuppressLint("RecyclerView") int position) {
        bindHolder(holder, position);
    }
    public FontHolder createHolder(ViewGroup parent, int viewType) {
        View view;

        view = inflater.inflate(R.layout.recycle_layout_text, null);


        return new FontHolder(view);
    }

    public  void bindHolder(FontHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.label.setContentDescription("Font"+position);
        // A new Typeface is built on every bind from the fonts folder path plus the file name
        // stored at this index.
        holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + AppConfig.fontFiles[position]));
        holder.label.setText(text);
        // Passing 0 clears the highlight, which is needed because RecyclerView reuses holders and
        // a row that was once selected would otherwise keep it.
        holder.label.setBackgroundResource(selectedPosition == position ? R.drawable.custombg_text: 0);
        holder.label.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
                // Stores the font index in the shared selectedFontIndex field and persists it under
                // "fontpos" before notifying the listener.
                MainActivity.selectedFontIndex=position;
                MainActivity.prefEditor.putInt("fontpos", position);
                MainActivity.prefEditor.commit();
              selectedPosition = position;
              // Only TEXTS calls the listener; the context must implement FontListener, or the
              // cast throws ClassCastException.
              switch (mode) {
                  case TEXTS:
                      ((FontListener) context).onFontSelected(position);
                      break;
              }
              // Rebinding every row moves the highlight from the old selected row to the tapped
              // one.
              notifyDataSetChanged();
          }
        });

    }

    public interface FontListener {
        void onFontSelected(int position);
    }

    class FontHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        FontHolder(View view) {
            super(view);
            label = view.findViewById(R.id.effect_text);
        }

    }

}
