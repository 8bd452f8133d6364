/*
 * Sets up the background eraser: onCreate takes ImageActivity.paddedBitmap, stores a clamped
 * BitmapShader of it and a white magnifier-sized bitmap in static fields, then centres EraserView
 * at the picture's own pixel size and lays EraserView2 across the full width. EraserView's
 * listeners come back on the UI thread to show the lasso controls, restore the header and enable
 * undo and redo. Four sliders share one change listener and twelve buttons one click listener;
 * buttons act in onButton only after their bounce ends.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.erasing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ImageCroper.ImageActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.MainActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

/**
 * Hosts the erasing engine: EraserView (the picture, in a container that the pinch zoom scales)
 * and EraserView2 (the magnifier), with the mode buttons, lasso controls, undo/redo, sliders,
 * reset and Done, which hands the erased picture to the editor.
 */
public class EraserActivity extends AppCompatActivity {
    /**
     * Static, so they point at the views of the most recently created instance.
     */
    public static RelativeLayout header;
    public static TextView backButton, titleText, autoHintClose;
    public static LinearLayout autoHintLayout;
    /**
     * autoHintDismissed becomes 1 when the wand hint is closed and, being static, keeps that value
     * while the process lives, so later visits skip the hint.
     */
    public static int autoHintDismissed, cutHintDismissed, eraseHintDismissed;
    public static boolean manualMode = true;
    public static boolean checkedState = true;
    // The BlurMaskFilter radius of every stroke; it must stay above 0.
    public static int blurRadius = 1;
    /**
     * Rebuilt from paddedBitmap by each onCreate; CLAMP repeats the edge pixels beyond the
     * picture.
     */
    public static BitmapShader patternShader;
    /**
     * Both sides are 150 dp in pixels, filled white; e.g. 150 dp at density 3 is 450 px.
     */
    public static Bitmap backgroundBitmap;
    // Two-finger zoom goes through MultiTouchDetector only when this is 1.
    public static int toolMode = 1;

    EraserView eraserView;
    LinearLayout lassoLayout;
    Button undoButton, redoButton;
    Drawable headerBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        header = (RelativeLayout) findViewById(R.id.eraser_header);
        backButton = (TextView) findViewById(R.id.eraser_back);
        titleText = (TextView) findViewById(R.id.eraser_title);
        autoHintLayout = (LinearLayout) findViewById(R.id.auto_hint_layout);
        autoHintClose = (TextView) findViewById(R.id.auto_hint_close);
        lassoLayout = (LinearLayout) findViewById(R.id.lasso_layout);
        undoButton = (Button) findViewById(R.id.undo_button);
        redoButton = (Button) findViewById(R.id.redo_button);
        // Saved before any touch can change the header, so it can be put back after each gesture.
        headerBackground = header.getBackground();

        // ImageActivity must have set paddedBitmap before this screen opens; the eraser view is
        // sized from its width and height.
        Bitmap picture = ImageActivity.paddedBitmap;
        patternShader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The same size sets backgroundBitmap's sides and EraserView2's height.
        int magnifierSize = BitmapUtils.dpToPx(this, 150);
        backgroundBitmap = Bitmap.createBitmap(magnifierSize, magnifierSize, Bitmap.Config.ARGB_8888);
        backgroundBitmap.eraseColor(Color.WHITE);

        EraserView2 eraserView2 = new EraserView2(this);
        eraserView = new EraserView(this);
        eraserView.setImageBitmap(picture);
        eraserView.setShaderView(eraserView2);
        // Starts in mode 1, what the erase button selects, without going through setMode and its
        // layout changes.
        eraserView.setMODE(1);
        ((FrameLayout) findViewById(R.id.eraser_container)).addView(eraserView,
                new FrameLayout.LayoutParams(picture.getWidth(), picture.getHeight(), Gravity.CENTER));
        ((RelativeLayout) findViewById(R.id.eraser_root)).addView(eraserView2,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, magnifierSize));

        eraserView.setActionListener(new EraserView.EraserActionListener() {
            @Override
            public void onModeChanged(final int mode) {
                // Switched to the UI thread before touching views; setMode hides the lasso
                // controls again on the next mode change.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 5: a lasso was drawn and waits for one of the two commit controls.
                        if (mode == 5)
                            lassoLayout.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onTouchAction(int action) {
                // EraserView hides the top bar while a finger is down; it comes back once the
                // lifting event has been handled.
                if (action == MotionEvent.ACTION_UP) {
                    header.post(new Runnable() {
                        @Override
                        public void run() {
                            // Restores the background saved in onCreate, together with the back
                            // button and title.
                            header.setBackgroundDrawable(headerBackground);
                            backButton.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        // The magic wand reports from its worker thread.
        eraserView.setUndoRedoListener(new EraserView.UndoRedoListener() {
            @Override
            public void onRedoChanged(final boolean enabled, int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        redoButton.setEnabled(enabled);
                    }
                });
            }

            @Override
            public void onUndoChanged(final boolean enabled, int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        undoButton.setEnabled(enabled);
                    }
                });
            }
        });

        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (seekBar.getId()) {
                    case R.id.size_seek:
                        // Slider values reach EraserView as raw progress, without scaling here.
                        eraserView.setRadius(progress);
                        break;
                    case R.id.offset_seek:
                        eraserView.setOffset(progress);
                        break;
                    case R.id.threshold_seek:
                        eraserView.setThreshold(progress);
                        break;
                    case R.id.smooth_seek:
                        // Shifted by one so progress 0 gives radius 1 and 9 gives 10, keeping it
                        // above 0; setEraseSmooth gets the unshifted value.
                        blurRadius = progress + 1;
                        eraserView.setEraseSmooth(progress);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        int[] seekIds = {R.id.size_seek, R.id.offset_seek, R.id.threshold_seek, R.id.smooth_seek};
        // One listener serves all four sliders, told apart by id.
        for (int id : seekIds)
            ((SeekBar) findViewById(id)).setOnSeekBarChangeListener(seekListener);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A new Animation per click, so each has its own end listener; the action runs
                // only when the bounce finishes.
                Animation bounce = AnimationUtils.loadAnimation(EraserActivity.this, R.anim.bounce);
                bounce.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onButton(view.getId());
                    }
                });
                view.startAnimation(bounce);
            }
        };
        int[] buttonIds = {R.id.eraser_back, R.id.eraser_done, R.id.auto_hint_close, R.id.lasso_clear_inside,
                R.id.lasso_keep_inside, R.id.undo_button, R.id.redo_button, R.id.reset_button,
                R.id.mode_erase, R.id.mode_auto, R.id.mode_lasso, R.id.mode_restore};
        for (int id : buttonIds)
            findViewById(id).setOnClickListener(clickListener);
    }

    void onButton(int id) {
        switch (id) {
            case R.id.eraser_back:
                // Returns to the previous screen without handing anything over.
                finish();
                break;
            case R.id.eraser_done:
                // The result travels through the static AppConfig.sharedBitmap, which
                // MainActivity's onCreate turns into its first cutout; this activity is not
                // finished here.
                AppConfig.sharedBitmap = eraserView.getFinalBitmap();
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.auto_hint_close:
                // setMode checks this value before showing the wand hint again.
                autoHintDismissed = 1;
                autoHintLayout.setVisibility(View.GONE);
                break;
            case R.id.lasso_clear_inside:
                // Both commit buttons act on the lasso that mode 5 reported; true for clearing
                // inside, false for keeping inside.
                eraserView.commitStroke(true);
                break;
            case R.id.lasso_keep_inside:
                eraserView.commitStroke(false);
                break;
            case R.id.undo_button:
                eraserView.undo();
                break;
            case R.id.redo_button:
                eraserView.redo();
                break;
            case R.id.reset_button:
                eraserView.resetImage();
                break;
            case R.id.mode_erase:
                setMode(1);
                break;
            case R.id.mode_auto:
                setMode(2);
                break;
            case R.id.mode_lasso:
                setMode(3);
                break;
            case R.id.mode_restore:
                setMode(4);
                break;
        }
    }

    // 1 erase, 2 magic wand (shows its hint until closed), 3 lasso, 4 restore.
    void setMode(int mode) {
        eraserView.setMODE(mode);
        // Every mode change hides the lasso controls; they reappear only when EraserView reports
        // mode 5 again.
        lassoLayout.setVisibility(View.GONE);
        // The hint shows only for mode 2 while not dismissed; every other mode hides it.
        autoHintLayout.setVisibility(mode == 2 && autoHintDismissed != 1 ? View.VISIBLE : View.GONE);
    }
}
