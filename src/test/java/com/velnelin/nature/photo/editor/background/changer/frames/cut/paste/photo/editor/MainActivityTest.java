/*
 * Tests the MainActivity editor under Robolectric, starting offline with a 60x60 red bitmap in
 * AppConfig.sharedBitmap as the first cutout. The tests change the background from the strip or
 * through gallery and crop, and add cutouts from the sticker picker, typed text and saved
 * pictures. They also drag and remove a cutout by double tap, and save. Most checks go through
 * save(), which decodes the file the share page receives and compares pixels. MainActivity's
 * static layout, active cutout and dialog are read directly, since the activity keeps them there.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ImageCroper.ImageActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.creations.Bg_Grid_Creations;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.stickers.FrameDownloading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // As the eraser's Done hands it over: an opaque red square.
        AppConfig.sharedBitmap = picture(Color.RED, 60, 60);
        // The activity is built only after sharedBitmap is set, since it reads the cutout at
        // startup.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        shadow = shadowOf(activity);
        idle();
    }

    private static Bitmap picture(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static File writePng(Bitmap bitmap, File file) throws Exception {
        // Creates missing parent folders, such as the saved-creations folder under external
        // storage.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void tapStripItem(int position, int id) {
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.strip);
        // Scrolling first binds the item's view holder; an unbound position would return a null
        // holder here.
        strip.scrollToPosition(position);
        idle();
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle();
    }

    private void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Saves, checks the share page opens on the file, and returns the picture read back. */
    private Bitmap save() {
        tap(R.id.save_button);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(PhotoSharePage.class.getName(), share.getComponent().getClassName());
        // The share page gets the saved file's path in the "path" extra, and the saved PNG is
        // decoded from there.
        return BitmapFactory.decodeFile(share.getStringExtra("path"));
    }

    /** Colour of the background resource, stretched to the saved picture's size, at (1, 1). */
    private int backgroundPixel(int resId, Bitmap shot) {
        // The resource is drawn at the saved picture's full size, so its pixel at (1, 1) matches a
        // saved corner that the centred cutout does not cover.
        Bitmap bitmap = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable drawable = activity.getResources().getDrawable(resId, null);
        drawable.setBounds(0, 0, shot.getWidth(), shot.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    private int cutoutCount() {
        // Each child of the static image layout is one cutout, so the count shows how many were
        // added or removed.
        return MainActivity.imageAddLayout.getChildCount();
    }

    private Bitmap activeBitmap() {
        return ((BitmapDrawable) MainActivity.activeCutout.getDrawable()).getBitmap();
    }

    @Test
    public void opensWithErasedCutoutOverFirstBackground() {
        assertEquals(1, cutoutCount());
        assertSame(MainActivity.activeCutout, MainActivity.imageAddLayout.getChildAt(0));
        Bitmap shot = save();
        // The corner shows the first nature background, and the centre shows the red cutout from
        // setup.
        assertEquals(backgroundPixel(R.drawable.nature1, shot), shot.getPixel(1, 1));
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
    }

    @Test
    public void tappingBackgroundChangesIt() {
        // Strip item 3 selects natureImages[3]. The second check makes sure that background
        // differs from the default at this pixel.
        tapStripItem(3, R.id.iv);
        Bitmap shot = save();
        assertEquals(backgroundPixel(AppConfig.natureImages[3], shot), shot.getPixel(1, 1));
        assertNotEquals(backgroundPixel(R.drawable.nature1, shot), shot.getPixel(1, 1));
    }

    @Test
    public void ownBackgroundFromGalleryThroughCrop() throws Exception {
        File photo = writePng(picture(Color.BLUE, 90, 120), new File(activity.getCacheDir(), "photo.png"));
        tap(R.id.gallery_button);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the gallery result, the crop screen is started for result with the picked path,
        // both in its extra and in the static selectedImagePath.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getPath(), MainActivity.selectedImagePath);
        assertEquals(photo.getPath(), crop.getStringExtra("gal_path"));
        // Unlike the home screen's "startgallery", this datafrom value does not begin with
        // "start".
        assertFalse(crop.getStringExtra("datafrom").startsWith("start"));
        // What the crop screen's Done leaves: the 3:4 cut.
        ImageActivity.croppedBitmap = picture(Color.GREEN, 30, 40);
        // The crop result carries no data; the activity takes ImageActivity.croppedBitmap, so
        // green at (1, 1) shows the cut became the background.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(Color.GREEN, save().getPixel(1, 1));
    }

    @Test
    public void stickerCategoryOpensPickerAndAddsChosenItem() throws Exception {
        // The stickers button switches the strip to categories, and item 1 opens the picker with
        // type "birds".
        tap(R.id.stickers_button);
        tapStripItem(1, R.id.iv_recycle);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FrameDownloading.class.getName(), pick.getComponent().getClassName());
        assertEquals("birds", pick.getStringExtra("type"));
        // A "static" result names a drawable id; the new cutout is built from that resource and
        // becomes the second, active child.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagetype", "static").putExtra("int", R.drawable.bird_1));
        assertEquals(2, cutoutCount());
        assertSame(MainActivity.activeCutout, MainActivity.imageAddLayout.getChildAt(1));
        assertEquals(R.drawable.bird_1, shadowOf(MainActivity.activeCutout.getDrawable()).getCreatedFromResId());
        // A downloaded item comes back as a file.
        File online = writePng(picture(Color.BLUE, 40, 40), new File(activity.getFilesDir(), "online.png"));
        tapStripItem(1, R.id.iv_recycle);
        pick = shadow.getNextStartedActivityForResult().intent;
        // An "online" result gives a file path, and the cutout is decoded from that file, so its
        // first pixel is blue.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagetype", "online").putExtra("path", online.getPath()));
        assertEquals(3, cutoutCount());
        assertEquals(Color.BLUE, activeBitmap().getPixel(0, 0));
    }

    @Test
    public void textInChosenFontBecomesCutout() {
        tap(R.id.text_button);
        // Confirming with no text shows a toast and adds no cutout.
        clickOk();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cutoutCount());

        tap(R.id.text_button);
        activity.textInput.setText("Hello");
        clickOk();
        // Picking a font adds a cutout rendered in it. A second font adds another cutout whose
        // bitmap differs, and the first one is checked to be non-blank.
        tapStripItem(2, R.id.effect_text);
        assertEquals(2, cutoutCount());
        Bitmap inFont2 = activeBitmap();
        tapStripItem(0, R.id.effect_text);
        assertEquals(3, cutoutCount());
        assertFalse(inFont2.sameAs(activeBitmap()));
        assertFalse(inFont2.sameAs(Bitmap.createBitmap(inFont2.getWidth(), inFont2.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void savedPictureFromStripBecomesCutout() throws Exception {
        // A PNG in the saved folder, named like a saved creation, so the saved strip lists it at
        // item 0.
        File saved = new File(Environment.getExternalStorageDirectory(), "Auto Background Remover_AD/image_nature_1.png");
        writePng(picture(Color.BLUE, 80, 80), saved);
        tap(R.id.saved_button);
        tapStripItem(0, R.id.imageView1);
        assertEquals(2, cutoutCount());
        assertEquals(Color.BLUE, activeBitmap().getPixel(0, 0));
        // A picture deleted after the strip opened adds nothing.
        assertTrue(saved.delete());
        tapStripItem(0, R.id.imageView1);
        assertEquals(2, cutoutCount());
    }

    @Test
    public void dragMovesCutoutAndDoubleTapYesRemovesIt() {
        CutoutImageView cutout = MainActivity.activeCutout;
        // Touches land at the cutout's centre, inside its bounds.
        float x = cutout.getWidth() / 2f, y = cutout.getHeight() / 2f;
        float[] before = new float[9];
        cutout.getImageMatrix().getValues(before);
        // A drag of 20 px right and 10 px down moves the image matrix's translation by the same
        // amounts, within half a pixel.
        cutout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        cutout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 20, y + 10, 0));
        cutout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 20, y + 10, 0));
        float[] after = new float[9];
        cutout.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 10, after[Matrix.MTRANS_Y], 0.5f);

        // A second press 10 ms after the lift counts as a double tap and shows the remove dialog.
        // Its positive button removes the only cutout.
        cutout.dispatchTouchEvent(MotionEvent.obtain(30, 30, MotionEvent.ACTION_DOWN, x + 20, y + 10, 0));
        assertTrue(MainActivity.customDialog.isShowing());
        ((AlertDialog) MainActivity.customDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, cutoutCount());
    }

    @Test
    public void saveWritesCreationAndOpensSharePage() {
        tap(R.id.save_button);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(PhotoSharePage.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("path"));
        // Saves go to the "Auto Background Remover_AD" folder under external storage, named
        // image_, then AppConfig.Fname, an underscore, digits and .png.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Auto Background Remover_AD"), file.getParentFile());
        assertTrue(file.getName().matches("image_" + AppConfig.Fname + "_\\d+\\.png"));
        // loadImages fills the static imagePaths on an activity that was only created, not set up,
        // so the new file must be listed there.
        Robolectric.buildActivity(Bg_Grid_Creations.class).get().loadImages();
        assertTrue(Bg_Grid_Creations.imagePaths.contains(file.getAbsolutePath()));
    }
}
