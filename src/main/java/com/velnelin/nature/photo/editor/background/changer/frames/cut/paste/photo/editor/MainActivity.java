/*
 * Runs the editor screen: onCreate shows natureImages[0] as background, adds the eraser's result
 * as the first cutout and fills the horizontal strip with backgrounds. Each toolbar button first
 * bounces and only acts in onButton once the bounce ends; the strip's adapter is swapped per
 * button and its picks come back through the listener methods here. Gallery picks, crops and
 * sticker downloads return through onActivityResult under request codes 1, 2 and 3. Every added
 * picture or text becomes a new CutoutImageView on imageAddLayout, and save renders editLayout
 * into a PNG under creationsFolder before opening the share page.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ImageCroper.ImageActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.adapter.BackgroundAdapter;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.adapter.SavedImagesAdapter;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.font.FontAdapter;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.font.FontModes;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.stickers.FrameDownloading;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.thumbnail.ThumbnailAdapter;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.thumbnail.ThumbnailModes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The editor: cutouts (CutoutImageView) on imageAddLayout over a background, with one strip below
 * for backgrounds, sticker categories, fonts or saved pictures, and Save writing the whole as a PNG.
 */
public class MainActivity extends AppCompatActivity implements BackgroundAdapter.OnItemClickListener,
        ThumbnailAdapter.ThumbnailListener, FontAdapter.FontListener, SavedImagesAdapter.ItemViewHolder.SelectionListener {
    /**
     * Replaced by each onCreate, so it points at the newest editor's layout; the remove dialog
     * takes views out of it.
     */
    public static RelativeLayout imageAddLayout;
    public static CutoutImageView activeCutout;
    /**
     * Built in onCreate but not shown by this class; Yes removes CutoutImageView's static
     * activeView, which need not be activeCutout.
     */
    public static Dialog customDialog;
    /**
     * Display size in pixels, read in onCreate; onFontSelected sizes text at a sixth of
     * screenWidth, e.g. 180 px on a 1080 px wide screen.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * The last gallery pick: the URI's own path, replaced by the MediaStore DATA column whenever
     * the query returns a row.
     */
    public static String selectedImagePath;
    /**
     * Index of the last font chosen in the font strip.
     */
    public static int selectedFontIndex;
    public static SharedPreferences.Editor prefEditor;
    /**
     * FrameDownloading's "type" for each entry of AppConfig.categoryNames.
     */
    static final String[] categoryKeys = {"animal", "birds", "mountain", "tree", "waterfall", "flower", "smilies"};
    /**
     * save writes here and the saved button lists PNGs from here; save creates the folder with
     * mkdirs when it is absent.
     */
    final File creationsFolder = new File(Environment.getExternalStorageDirectory() + "/Auto Background Remover_AD/");
    RelativeLayout editLayout;
    ImageView backgroundView;
    RecyclerView strip;
    EditText textInput;
    /**
     * Set from the text dialog on OK; onFontSelected draws whatever it holds.
     */
    String text;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefEditor = preferences.edit();
        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        backgroundView = (ImageView) findViewById(R.id.background_view);
        imageAddLayout = (RelativeLayout) findViewById(R.id.image_add_layout);
        strip = (RecyclerView) findViewById(R.id.strip);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(new BackgroundAdapter(this, 0, AppConfig.natureImages));
        backgroundView.setImageResource(AppConfig.natureImages[0]);
        // AppConfig.sharedBitmap is what EraserActivity stores on Done; it becomes the first
        // cutout and activeCutout refers to it.
        addCutout().setImageBitmap(AppConfig.sharedBitmap);
        customDialog = new AlertDialog.Builder(this)
                .setMessage("Remove this item?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // removeView does nothing when the view is not a child of imageAddLayout.
                        imageAddLayout.removeView(CutoutImageView.activeView);
                    }
                })
                .setNegativeButton("No", null)
                .create();
        // All six buttons share one listener, which picks the action by id after the bounce.
        int[] buttons = {R.id.backgrounds_button, R.id.gallery_button, R.id.stickers_button, R.id.text_button, R.id.saved_button, R.id.save_button};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(clickListener);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // A new Animation per click, so each click gets its own end listener; the action waits
            // for the bounce to finish.
            Animation bounce = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bounce);
            bounce.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onButton(v.getId());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(bounce);
        }
    };

    private void onButton(int id) {
        if (id == R.id.backgrounds_button) {
            strip.setAdapter(new BackgroundAdapter(this, 0, AppConfig.natureImages));
        } else if (id == R.id.gallery_button) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, "Choose Picture"), 1);
        } else if (id == R.id.stickers_button) {
            // Category icons and names go in STICKERS mode; a category pick arrives in
            // onStickerSelected with its position.
            strip.setAdapter(new ThumbnailAdapter(this, AppConfig.categoryIcons, AppConfig.categoryNames, ThumbnailModes.Mode.STICKERS, 0));
        } else if (id == R.id.text_button) {
            // A fresh EditText per dialog, kept in a field so the OK handler reads this dialog's
            // input.
            textInput = new EditText(this);
            new AlertDialog.Builder(this)
                    .setTitle("Enter text")
                    .setView(textInput)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            text = textInput.getText().toString();
                            // Whitespace-only input shows a toast and leaves the strip unchanged;
                            // text has already been overwritten by then.
                            if (text.trim().length() == 0) {
                                Toast.makeText(MainActivity.this, "Please enter some text", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // This activity is passed as the FontListener, so a font pick calls
                            // onFontSelected, which draws text.
                            strip.setAdapter(new FontAdapter(MainActivity.this, text, FontModes.Kind.TEXTS, preferences.getInt("fontpos", 0)));
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else if (id == R.id.saved_button) {
            // Only names ending in .png are listed, in the unspecified order listFiles returns;
            // each entry's title is the file's absolute path.
            ArrayList<SavedImage> items = new ArrayList<>();
            File[] files = creationsFolder.listFiles();
            // listFiles returns null when the folder does not exist or cannot be read, e.g. before
            // the first save; the strip then gets an empty list.
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".png")) {
                        SavedImage item = new SavedImage();
                        item.setTitle(file.getAbsolutePath());
                        items.add(item);
                    }
                }
            }
            strip.setAdapter(new SavedImagesAdapter(this, this, items));
        } else if (id == R.id.save_button) {
            save();
        }
    }

    /**
     * Adds a new, empty cutout over the whole layout, which becomes activeCutout; its picture is
     * centred and shrunk to fit if larger.
     */
    private CutoutImageView addCutout() {
        activeCutout = new CutoutImageView(this);
        activeCutout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        activeCutout.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Added last, so each new cutout is drawn above earlier ones.
        imageAddLayout.addView(activeCutout);
        return activeCutout;
    }

    private void save() {
        // Captures exactly what editLayout shows, background and cutouts together, at its current
        // size: a 1080 x 1400 layout gives a 1080 x 1400 PNG.
        Bitmap bitmap = Bitmap.createBitmap(editLayout.getWidth(), editLayout.getHeight(), Bitmap.Config.ARGB_8888);
        editLayout.draw(new Canvas(bitmap));
        creationsFolder.mkdirs();
        // The current milliseconds in the name keep saves made at different moments from
        // overwriting each other.
        File file = new File(creationsFolder, "image_" + AppConfig.Fname + "_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // On an IOException nothing is shared: the trace is printed and the method returns
            // before the share page opens.
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, PhotoSharePage.class);
        intent.putExtra("path", file.getAbsolutePath());
        startActivity(intent);
    }

    @Override
    public void onItemSelected(int index, ImageView imageView) {
        // The ImageView argument is never read, which is why the two callbacks below can pass
        // null; index must lie within natureImages.
        backgroundView.setImageResource(AppConfig.natureImages[index]);
    }

    @Override
    public void onFrameSelected(int position) {
        onItemSelected(position, null);
    }

    @Override
    public void onBackgroundSelected(int position) {
        onItemSelected(position, null);
    }

    @Override
    public void onStickerSelected(int position) {
        Intent intent = new Intent(this, FrameDownloading.class);
        // Request code 3 routes the download screen's result to the sticker branch of
        // onActivityResult.
        intent.putExtra("type", categoryKeys[position]);
        startActivityForResult(intent, 3);
    }

    /**
     * Draws the text typed last in the chosen font and adds it as a cutout.
     */
    @Override
    public void onFontSelected(int position) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + AppConfig.fontFiles[position]));
        paint.setTextSize(screenWidth / 6f);
        paint.setColor(Color.WHITE);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The bitmap just fits the text: measured width plus 1, and descent minus ascent plus 1;
        // ascent is negative, so ascent -160 and descent 40 give a height of 201.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 1, (int) (metrics.descent - metrics.ascent) + 1, Bitmap.Config.ARGB_8888);
        // A baseline at y = -ascent puts the top of the ascent at the bitmap's top edge; with
        // ascent -160 the baseline sits at 160.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        addCutout().setImageBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // A gallery pick: its file path, then the crop screen at 3:4 (any "datafrom" other
            // than startgallery/startcamera crops selectedImagePath that way).
            Uri uri = data.getData();
            // The URI's path is the fallback when there is no cursor or the query yields no row.
            selectedImagePath = uri.getPath();
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    selectedImagePath = cursor.getString(0);
                }
                cursor.close();
            }
            Intent intent = new Intent(this, ImageActivity.class);
            intent.putExtra("gal_path", selectedImagePath);
            intent.putExtra("datafrom", "mainactivity");
            // Request code 2 brings the crop back to the branch below.
            startActivityForResult(intent, 2);
        } else if (requestCode == 2) {
            // The crop is read from ImageActivity's static croppedBitmap rather than from the
            // result Intent, and replaces the background image.
            backgroundView.setImageBitmap(ImageActivity.croppedBitmap);
        } else if (requestCode == 3) {
            // A "static" result carries a drawable resource id under "int", 0 if absent; anything
            // else is decoded from the file under "path". The constant goes first, so an absent
            // extra compares false instead of throwing.
            if ("static".equals(data.getStringExtra("imagetype"))) {
                addCutout().setImageResource(data.getIntExtra("int", 0));
            } else {
                addCutout().setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("path")));
            }
        }
    }
}
