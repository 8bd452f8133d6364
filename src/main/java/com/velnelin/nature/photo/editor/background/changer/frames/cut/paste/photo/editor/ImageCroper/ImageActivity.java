/*
 * Full-screen crop screen that decodes the image named by the "gal_path" extra and shows it in a
 * CropImageView, in free mode for the "startgallery" and "startcamera" sources, or otherwise
 * downsampled from MainActivity.selectedImagePath in 3:4 ratio mode. Every button first plays a
 * press animation and does its work in onAnimationEnd: rotate 90 degrees, mirror, switch square or
 * free mode, close, or finish the crop. Done crops the image, pads it to one and a half times its
 * size, stores both bitmaps in the static fields croppedBitmap and paddedBitmap, and for gallery
 * or camera sources starts EraserActivity. The screen also sizes and loads an adaptive banner ad,
 * hides it when offline, loads images returned by the document picker, and hands permission
 * results to PermissionHelper.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ImageCroper;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.MainActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.erasing.EraserActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.dialog.LoadingDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.isseiaoki.simplecropview.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageActivity extends AppCompatActivity {
    /**
     * Set when Done succeeds; static so the next screen can read it after this activity finishes.
     */
    public static Bitmap croppedBitmap;
    /**
     * The cropped image centered on a transparent canvas one and a half times its width and
     * height, built by padBitmap.
     */
    public static Bitmap paddedBitmap;
    /**
     * Pushed into the crop view when a result for request code 1 comes back in onActivityResult.
     */
    public static Bitmap pickedBitmap;
    /**
     * Filled from the "_data" column of the item returned for request code 1.
     */
    static String galleryPath;
    /**
     * Longest-edge limit in pixels above which decodeSampledBitmap downsamples.
     */
    final int maxSize = 1024;
    Button squareButton,freeButton;
    private CropImageView cropView;
    ImageView rotateRightView, flipHorizontalView,cancelView;
    LinearLayout doneLayout,backLayout;
    String sourceType;
    TextView cropLabel,rotateLabel,flipLabel;
    private Bitmap imageBitmap;
    private String imagePath;
    private ContentResolver contentResolver;
    private Bitmap defaultBitmap;
    private Uri outputUri = null;
    private LoadingDialog loadingDialog;
    /**
     * Declared as a Boolean object, so it is null until onCreate sets it to false; both flags
     * become true on the first flip and never go back to false.
     */
    public Boolean wasFlipped;
    public Boolean isFlipped = false;

    RelativeLayout adLoadingLayout;

    private FrameLayout adContainer;
    private AdView adView;
    private Uri toFileUri(String str) {
        return Uri.fromFile(new File(str));
    }

    /**
     * preScale(-1, 1) mirrors about the vertical axis, and createBitmap returns a new bitmap of
     * the same size. On OutOfMemoryError the input comes back unchanged, so the flip simply does
     * not happen.
     */
    private Bitmap flipHorizontally(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Two passes over the file: the first decodes only the bounds to learn the dimensions, the
     * second decodes pixels with the chosen sample size. Either pass returns null if the file
     * cannot be opened.
     */
    private Bitmap decodeSampledBitmap(String str) {
        InputStream openInputStream;
        Uri uri = toFileUri(str);
        int sampleSize = 0;
        try {
            openInputStream = this.contentResolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(openInputStream, null, options);
            if (openInputStream != null) {
                openInputStream.close();
            }
            // Only images with a side over 1024 are downsampled; otherwise sampleSize stays 0,
            // which BitmapFactory treats as 1 (full size).
            if (options.outHeight > maxSize || options.outWidth > maxSize) {
                double max = (double) Math.max(options.outHeight, options.outWidth);
                double d = 1024.0d / max;
                // Picks the power of two nearest in log scale to max/1024. For 4000x3000: d =
                // 0.256, log(d)/log(0.5) = 1.97, rounded to 2, so sample 4 gives 1000x750. For
                // 1300 pixels the ratio 0.34 rounds to 0, so sample 1 keeps the full 1300, just
                // above the limit.
                sampleSize = (int) Math.pow(2.0d, (double) ((int) Math.round(Math.log(d) / Math.log(0.5d))));
            }
        } catch (IOException unused) {
            Log.e(str, "file " + str + " not found");
            // Null goes straight to cropView.setImageBitmap in onCreate, so a missing file leaves
            // the crop view without an image.
            return null;
        }
        try {
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            openInputStream = this.contentResolver.openInputStream(uri);
            Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream, null, options2);
            if (openInputStream != null) {
                openInputStream.close();
            }
            return decodeStream;
        } catch (IOException unused) {
            Log.e(str, "file " + str + " not found");
            return null;
        }
    }
    /**
     * The ad size must be set on the AdView before loadAd; the request also names a test device
     * taken from a string resource.
     */
    private void loadBanner() {
        AdRequest build = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device))
                .build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(build);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density 2.75
     * gives 392.7, cast down to 392 dp.
     */
    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The new ARGB_8888 bitmap starts fully transparent and grows each side by half, using integer
     * division, with the original drawn at its center. Example: 400x300 becomes 600x450 drawn at
     * (100, 75); an odd width of 401 becomes 601 with left offset 100.
     */
    public Bitmap padBitmap(Bitmap originalBitmap) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        int newWidth = originalWidth + originalWidth / 2;
        int newHeight = originalHeight + originalHeight / 2;

        Bitmap paddedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paddedBitmap);

        int left = (canvas.getWidth() - originalWidth) / 2;
        int top = (canvas.getHeight() - originalHeight) / 2;

        canvas.drawBitmap(originalBitmap, left, top, null);

        return paddedBitmap;
    }

    /**
     * Counts a connecting network as connected, so onCreate hides the ad only when there is no
     * network at all.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * The two request codes tell onActivityResult which picker answered: 10011 loads the returned
     * Uri directly, 10012 passes it through Utils.ensureUriPermission first. PermissionHelper
     * calls this once read permission is granted.
     */
    public void openGallery() {
        Intent intent;
        int requestCode;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Old gallery for pre-KitKat
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            requestCode = 10011;
        } else {
            // KitKat and above
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            requestCode = 10012;
        }

        startActivityForResult(intent, requestCode);
    }

    /**
     * Crops into the cache file from getCropOutputUri; PermissionHelper calls this once write
     * permission is granted.
     */
    public void startCrop() {
        cropView.startCrop(getCropOutputUri(), cropCallback, saveCallback);
    }

    /**
     * Uses the same file name on every call, so every crop points at one cache file.
     */
    public Uri getCropOutputUri() {
        return Uri.fromFile(new File(getCacheDir(), "cropped"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri data = intent.getData();
            try {
                cropView.setImageBitmap(pickedBitmap);
                // A null cursor or missing column throws inside the try, and the catch only logs
                // it, so galleryPath keeps its old value.
                String[] strArr = new String[]{"_data"};
                Cursor query = getContentResolver().query(data, strArr, null, null, null);
                query.moveToFirst();
                galleryPath = query.getString(query.getColumnIndex(strArr[0]));
                query.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CropImageView cropImageView;
        Uri uri;
        if (requestCode == 10011 && resultCode == RESULT_OK) {
            cropImageView = cropView;
            uri = intent.getData();
        } else if (requestCode != 10012 || resultCode != RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
            return;
        } else {
            cropImageView = cropView;
            // Document picker Uris go through ensureUriPermission before loading so the crop view
            // can keep reading them.
            uri = Utils.ensureUriPermission(this, intent);
        }
        cropImageView.startLoad(uri, loadCallback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has begun finishing the activity, so the fade replaces
        // the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentResolver = getContentResolver();

        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.gallery_image);

        // Ad layout
        adLoadingLayout = findViewById(R.id.ad_load);
        adContainer = findViewById(R.id.ad_view_container);

        // Initialize and load ads
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adContainer.addView(adView);
        loadBanner();

        // Check network and manage layout visibility
        if (!isNetworkConnected()) {
            adView.setVisibility(View.GONE);
            adLoadingLayout.setVisibility(View.GONE);
        }

        cropView = findViewById(R.id.cropImageView);
        backLayout = findViewById(R.id.back_crop);
        rotateLabel = findViewById(R.id.rotate_txt);
        cropLabel = findViewById(R.id.crop_txt);
        flipLabel = findViewById(R.id.flip_txt);
        isFlipped = false;
        wasFlipped = false;

        // Throws NullPointerException if the launching intent carries no extras; decodeFile
        // returns null for a null or undecodable path.
        imagePath = getIntent().getExtras().getString("gal_path");
        imageBitmap = BitmapFactory.decodeFile(imagePath);

        // Handle intent extras
        Bundle extras = getIntent().getExtras();
        // If "datafrom" is absent, sourceType stays null and the equals call below throws, so in
        // practice both extras must be present.
        if (extras.containsKey("datafrom")) {
            sourceType = extras.getString("datafrom");
        }

        if (sourceType.equals("startgallery")) {
            cropView.setCropMode(CropImageView.CropMode.FREE);
            cropView.setImageBitmap(imageBitmap);
            System.out.println("bbbitmapppppp    " + imageBitmap);
        } else if (sourceType.equals("startcamera")) {
            cropView.setCropMode(CropImageView.CropMode.FREE);
            cropView.setImageBitmap(imageBitmap);
        } else {
            // This branch ignores imageBitmap and decodes MainActivity.selectedImagePath through
            // the 1024-pixel downsampler.
            defaultBitmap = decodeSampledBitmap(MainActivity.selectedImagePath);
            cropView.setImageBitmap(defaultBitmap);
            cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
            System.out.println("bbbitmapppppp    11111111" + imageBitmap);
        }
        System.out.println("bbbitmapppppp    22222222" + imageBitmap);

        cancelView = findViewById(R.id.buttonCancle);
        cancelView.setOnClickListener(clickListener);
        rotateRightView = findViewById(R.id.buttonRotateRight);
        rotateRightView.setOnClickListener(clickListener);
        doneLayout = findViewById(R.id.buttonDone);
        doneLayout.setOnClickListener(clickListener);
        squareButton = findViewById(R.id.buttonsquare);
        squareButton.setOnClickListener(clickListener);
        freeButton = findViewById(R.id.buttonFree);
        freeButton.setOnClickListener(clickListener);
        flipHorizontalView = findViewById(R.id.flip_horizontal);
        flipHorizontalView.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each case starts the press animation on the tapped view and builds a listener whose
     * onAnimationEnd does the real work; unknown ids return before any listener is attached.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Animation button_anim;
            Animation.AnimationListener animationListener;
            switch (v.getId()) {
                case R.id.buttonRotateRight:
                    button_anim = AnimationUtils.loadAnimation(ImageActivity.this, R.anim.button_anim);
                    rotateRightView.startAnimation(button_anim);
                    animationListener = new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                    break;
                case R.id.back_crop:
                    button_anim = AnimationUtils.loadAnimation(ImageActivity.this, R.anim.button_anim);
                    backLayout.startAnimation(button_anim);
                    animationListener = new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            finish();
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                    break;
                case R.id.buttonCancle:
                    button_anim = AnimationUtils.loadAnimation(ImageActivity.this, R.anim.button_anim);
                    cancelView.startAnimation(button_anim);
                    animationListener = new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            finish();
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                    break;
                case R.id.buttonDone:
                    // A new dialog is built on every Done press and shown from onAnimationStart.
                    loadingDialog = new LoadingDialog(ImageActivity.this);
                    button_anim = AnimationUtils.loadAnimation(ImageActivity.this, R.anim.button_anim);
                    doneLayout.startAnimation(button_anim);
                    animationListener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            loadingDialog.show();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                // Any exception while cropping or padding dismisses the dialog and
                                // keeps this screen open with no result set.
                                ImageActivity.croppedBitmap = ImageActivity.this.cropView.getCroppedBitmap();
                                // Pads the static croppedBitmap, which the line above has just
                                // assigned.
                                ImageActivity.paddedBitmap = ImageActivity.this.padBitmap(croppedBitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                return;
                            }
                            setResult(RESULT_OK);

                            // Gallery and camera sources both start EraserActivity with
                            // "imagefrom" set to "startgallery"; any other source only sets
                            // RESULT_OK and closes, so its caller reads the static bitmaps.
                            if (sourceType.equals("startgallery")) {
                                Intent intent = new Intent(ImageActivity.this,EraserActivity.class);
                                intent.putExtra("imagefrom", "startgallery");
                                startActivity(intent);
                            } else if (sourceType.equals("startcamera")) {
                                Intent intent = new Intent(ImageActivity.this,EraserActivity.class);
                                intent.putExtra("imagefrom", "startgallery");
                                startActivity(intent);
                            } else {
                                setResult(RESULT_OK);

                            }

                            // finish comes before dismiss, and overridePendingTransition right
                            // after finish so the fade applies to this exit.
                            finish();
                            loadingDialog.dismiss();
                            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                    break;
                case R.id.flip_horizontal:
                    button_anim = AnimationUtils.loadAnimation(ImageActivity.this, R.anim.button_anim);
                    flipHorizontalView.startAnimation(button_anim);
                    animationListener = new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            wasFlipped = true;
                            isFlipped = true;
                            // Mirrors whatever bitmap the crop view holds now, so two presses
                            // bring the image back to its original orientation while both flags
                            // stay true.
                            cropView.setImageBitmap(flipHorizontally(cropView.getImageBitmap()));
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                    break;
                case R.id.buttonsquare:
                    button_anim = AnimationUtils.loadAnimation(ImageActivity.this, R.anim.button_anim);
                    squareButton.startAnimation(button_anim);
                    animationListener = new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            cropView.setCropMode(CropImageView.CropMode.SQUARE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                    break;
                case R.id.buttonFree:
                    button_anim = AnimationUtils.loadAnimation(ImageActivity.this, R.anim.button_anim);
                    freeButton.startAnimation(button_anim);
                    animationListener = new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            cropView.setCropMode(CropImageView.CropMode.FREE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                    break;
                default:
                    return;
            }
            // The listener is attached after startAnimation; this still works because the
            // animation only begins on the view's next draw, so onAnimationStart and
            // onAnimationEnd both fire.
            button_anim.setAnimationListener(animationListener);
        }
    };

    // Passed when loading a picked image into the crop view
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Throwable t) {
        }
    };

    /**
     * Passed to startCrop together with saveCallback; both handlers take no action on success or
     * on error.
     */
    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
        }

        @Override
        public void onError(Throwable e) {
        }
    };
}
