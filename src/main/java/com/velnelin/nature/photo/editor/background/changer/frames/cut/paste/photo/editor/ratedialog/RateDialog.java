/*
 * Builds a non-cancelable star-rating popup on an Android Dialog and animates it in and out. The
 * constructor inflates the ratedialog layout, looks up its views and installs four handlers: on
 * dismiss, on the cancel button, on rating change and on submit. show() opens the dialog only
 * while the "enb" flag in "rateData" is true and grows the layout into view. hide() shrinks the
 * layout and dismisses at the end, and the dismiss handler resets it to the zero state that the
 * next show() grows from.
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
 * Same dialog as RatePrompt over the same layout, but it never writes "numRun" and reports to
 * RateDialogListener.
 */
public class RateDialog {
    /**
     * Reloaded from the "enb" preference at the start of every show(), so this initial true never
     * decides anything.
     */
    private boolean enabled = true;
    private Context context;
    private RelativeLayout mainLayout;
    RateDialogListener listener;
    private TextView submitButton;
    /**
     * Only initialised here, so each show() puts the rating bar back to 0 stars.
     */
    private int rating = 0;


    private Dialog dialog;

    /**
     * Private "rateData" preference file; show() reads its "enb" flag, which defaults to true when
     * the key is absent.
     */
    SharedPreferences rateDataPrefs;
    SharedPreferences.Editor rateDataEditor;

    SharedPreferences defaultPrefs;
    SharedPreferences.Editor defaultEditor;

    public ImageView cancelButton;
    public RotationRatingBar ratingBar;
    public ImageView faceImage;

    /**
     * Does nothing while "enb" is false; otherwise it opens the dialog, resets the stars and
     * animates scale, rotation and alpha to their resting values over 600 ms.
     */
    public void show() {


        enabled = rateDataPrefs.getBoolean("enb", true);


        if (enabled) {
            dialog.show();
            ratingBar.clearAnimation();
            ratingBar.setRating(rating);
            // View.animate() hands back the view's one ViewPropertyAnimator, and setListener
            // replaces the listener hide() last set, so each method installs its own.
            mainLayout.animate().scaleY(1f).scaleX(1f).rotation(0f).alpha(1f).setDuration(600).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mainLayout.clearAnimation();
                    // The stars stay hidden while the layout grows and appear only once it has
                    // finished, with the bounce animation played on them.
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.startAnimation(AnimationUtils.loadAnimation(context,R.anim.bounce_amn));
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
     * Null is accepted, since every callback site checks for it.
     */
    public void setListener(RateDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog is dismissed only when the shrink animation ends, which then fires the dismiss
     * listener, the one that tells RateDialogListener.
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

    public RateDialog(final Context context) {
        this.context = context;


        rateDataPrefs = context.getSharedPreferences("rateData", Context.MODE_PRIVATE);
        rateDataEditor = rateDataPrefs.edit();

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultEditor = defaultPrefs.edit();

        dialog = new Dialog(this.context);
        // The no-title feature has to be requested before setContentView; the Dialog throws if
        // content is already set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratedialog);
        // A transparent window background leaves only the layout's own drawing visible instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches cannot close it; it closes through hide(), the cancel
        // button or submit.
        dialog.setCancelable(false);


        // These ids must exist in the ratedialog layout with these view types: a wrong type fails
        // at the cast, and a missing id leaves the field null.
        cancelButton = (ImageView) dialog.findViewById(R.id.btnCacncel);
        faceImage = (ImageView) dialog.findViewById(R.id.ratingFace);
        mainLayout = (RelativeLayout) dialog.findViewById(R.id.main);
        ratingBar = (RotationRatingBar) dialog.findViewById(R.id.rotationratingbar_main);
        submitButton = (TextView) dialog.findViewById(R.id.btnSubmit);

        // Runs on every dismissal, whether from hide() or from submit: it returns the layout to
        // zero scale and alpha so the next show() grows it from nothing, hides the stars, then
        // tells the listener.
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


        // The checks split 0, 1 to 3 and 4 to 5, but here each one only calls hide(), so any whole
        // rating shrinks and closes the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingBar.getRating() == 0) {

                    hide();
                }

                if (ratingBar.getRating() == 1 || ratingBar.getRating() == 2 || ratingBar.getRating() == 3) {
                    hide();
                }

                if (ratingBar.getRating() == 4 || ratingBar.getRating() == 5) {

                    hide();

                }

            }
        });

        // Picks the face for the bar's current rating: 5 has its own if, the chain below covers 4
        // down to 0, and 0 shows the excellent face too. The listener hears every change, whatever
        // the value.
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


        // A rating of 0 matches neither check, so submit does nothing until a star is chosen.
        // Unlike hide(), this dismisses at once with no shrink animation; the dismiss handler
        // still runs, so a submit leads to both onDismiss and onSubmit.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingBar.getRating() == 1 || ratingBar.getRating() == 2 || ratingBar.getRating() == 3) {


                    dialog.dismiss();
                    mainLayout.clearAnimation();
                    ratingBar.setVisibility(View.INVISIBLE);

                    if (listener != null) {
                        listener.onSubmit(ratingBar.getRating());
                    }
                }

                if (ratingBar.getRating() == 4 || ratingBar.getRating() == 5) {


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


    public interface RateDialogListener {
        void onDismiss();

        void onSubmit(float rating);

        void onRatingChanged(float rating);
    }
}
