/*
 * Builds a non-cancelable star-rating popup on an Android Dialog, animates it in and out, and
 * records in the default preferences how it was closed. The constructor inflates the ratedialog
 * layout, finds its views and installs the dismiss, cancel, rating-change and submit handlers.
 * show() opens the dialog only while the "enb" flag in "rateData" is true and grows the layout
 * into view; hide() shrinks it and dismisses at the end. Cancel stores 0 and submit stores 10
 * under "numRun" before closing.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ratedialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

/**
 * Wraps a non-cancelable rating dialog; each instance keeps its own views.
 */
public class RatePrompt {
    /**
     * Overwritten from "enb" at the start of every show(), so this initial true never decides
     * anything.
     */
    private boolean enabled = true;
    private Context context;
    private RelativeLayout mainLayout;
    RatePromptListener listener;
    private TextView submitButton;
    /**
     * Never reassigned, so each show() returns the rating bar to 0 stars.
     */
    private int rating = 0;


    private Dialog dialog;

    /**
     * The "rateData" file supplies "enb"; the default preferences receive "numRun" from the
     * buttons.
     */
    SharedPreferences rateDataPrefs;
    SharedPreferences.Editor rateDataEditor;

    SharedPreferences defaultPrefs;
    SharedPreferences.Editor defaultEditor;

    public ImageView cancelButton;
    public RotationRatingBar ratingBar;
    public ImageView faceImage;

    /**
     * Skips everything while "enb" is false; otherwise it opens the dialog, clears the stars and,
     * over 600 ms, brings scale, rotation and alpha to their resting values.
     */
    public void show() {


        enabled = rateDataPrefs.getBoolean("enb", true);


        if (enabled) {
            dialog.show();
            ratingBar.clearAnimation();
            ratingBar.setRating(rating);
            // view.animate() gives the same ViewPropertyAnimator each time, and setListener swaps
            // out hide()'s listener, so show() and hide() must each set their own.
            mainLayout.animate().scaleY(1f).scaleX(1f).rotation(0f).alpha(1f).setDuration(600).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mainLayout.clearAnimation();
                    // Stars appear only after the grow animation ends, then bounce.
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce_amn));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();

        }
    }




    /**
     * Null is allowed; every use of the listener checks it first.
     */
    public void setListener(RatePromptListener listener) {
        this.listener = listener;
    }

    /**
     * Animates the layout away and dismisses the dialog only at the end, so the dismiss listener
     * runs after the animation and tells the listener once.
     */
    public void hide() {
        mainLayout.animate().scaleY(0f).scaleX(0f).alpha(0f).rotation(0f).setDuration(600).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.dismiss();
                mainLayout.clearAnimation();
                ratingBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public RatePrompt(final Context context) {
        this.context = context;


        rateDataPrefs = context.getSharedPreferences("rateData", Context.MODE_PRIVATE);
        rateDataEditor = rateDataPrefs.edit();

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultEditor = defaultPrefs.edit();

        dialog = new Dialog(this.context);
        // The no-title feature must be requested before setContentView, or the Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratedialog);
        // A transparent window background shows only the layout's own drawing, without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do nothing; hide(), the cancel button or submit close
        // it.
        dialog.setCancelable(false);


        // Each id must exist in the ratedialog layout with the cast type: a wrong type fails here,
        // and a missing id leaves the field null.
        cancelButton = (ImageView) dialog.findViewById(R.id.btnCacncel);
        faceImage = (ImageView) dialog.findViewById(R.id.ratingFace);
        mainLayout = (RelativeLayout) dialog.findViewById(R.id.main);
        ratingBar = (RotationRatingBar) dialog.findViewById(R.id.rotationratingbar_main);
        submitButton = (TextView) dialog.findViewById(R.id.btnSubmit);

        // Fires for every dismissal, from hide() or submit: it puts the layout back to zero scale
        // and alpha so the next show() grows it from nothing, hides the stars and informs the
        // listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainLayout.setRotation(0f);
                mainLayout.setAlpha(0f);
                mainLayout.setScaleY(0f);
                mainLayout.setScaleX(0f);
                mainLayout.clearAnimation();
                ratingBar.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });


        // Any whole rating from 0 to 5 leads to the same steps: store 0 under "numRun", then
        // shrink and close through hide().
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingBar.getRating() == 0) {

                    // commit() writes synchronously, so the value is saved before the shrink
                    // animation even begins.
                    defaultPrefs.edit().putInt("numRun", 0).commit();

                    hide();
                }

                if (ratingBar.getRating() == 1 || ratingBar.getRating() == 2 || ratingBar.getRating() == 3) {
                    defaultPrefs.edit().putInt("numRun", 0).commit();
                    hide();
                }

                if (ratingBar.getRating() == 4 || ratingBar.getRating() == 5) {

                    defaultPrefs.edit().putInt("numRun", 0).commit();
                    hide();

                }

            }
        });

        // Chooses the face from the bar's current rating: 5 is checked alone, the else-if chain
        // handles 4 down to 0, and 0 reuses the excellent face. The listener is told of every
        // change, whatever the value.
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.RatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float rating) {
                if (baseRatingBar.getRating() == 5) {
                    faceImage.setImageResource(R.drawable.excellent);
                }

                if (baseRatingBar.getRating() == 4) {
                    faceImage.setImageResource(R.drawable.good);

                } else if (baseRatingBar.getRating() == 3) {
                    faceImage.setImageResource(R.drawable.average);

                } else if (baseRatingBar.getRating() == 2) {
                    faceImage.setImageResource(R.drawable.poor);

                } else if (baseRatingBar.getRating() == 1) {
                    faceImage.setImageResource(R.drawable.worst);

                } else if (baseRatingBar.getRating() == 0) {
                    faceImage.setImageResource(R.drawable.excellent);

                }

                if (listener != null) {
                    listener.onRatingChanged(ratingBar.getRating());
                }
            }
        });


        // With 0 stars neither check matches, so submit does nothing. This path dismisses at once,
        // skipping the shrink animation, yet the dismiss handler still runs, so the listener gets
        // both onDismiss and onSubmit.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingBar.getRating() == 1 || ratingBar.getRating() == 2 || ratingBar.getRating() == 3) {
                    // Both submit branches store 10, so submitting and cancelling leave different
                    // "numRun" values.
                    defaultPrefs.edit().putInt("numRun", 10).commit();

                    dialog.dismiss();
                    mainLayout.clearAnimation();
                    ratingBar.setVisibility(View.INVISIBLE);

                    if (listener != null) {
                        listener.onSubmit(ratingBar.getRating());
                    }
                }

                if (ratingBar.getRating() == 4 || ratingBar.getRating() == 5) {

                    defaultPrefs.edit().putInt("numRun", 10).commit();

                    dialog.dismiss();
                    mainLayout.clearAnimation();
                    ratingBar.setVisibility(View.INVISIBLE);

                    if (listener != null) {
                        listener.onSubmit(ratingBar.getRating());
                    }

                }

            }
        });


    }


    /**
     * Callbacks set through setListener; each rating is the bar's value read when the event
     * happens.
     */
    public interface RatePromptListener {
        void onDismiss();

        void onSubmit(float rating);

        void onRatingChanged(float rating);
    }
}
