package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the picture at the "filepath" extra full screen; back returns to the caller.
 */
public class ImageViewer1 extends AppCompatActivity {

    ImageView viewerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        viewerImage = (ImageView) findViewById(R.id.viewer_image);
        // The file is decoded at full size; if it is unreadable the bitmap is null and the view
        // shows nothing.
        viewerImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("filepath")));
    }
}
