/*
 * Robolectric tests of the rate prompt reached from the home screen and from the share page: high
 * ratings open the store, low ones a feedback form that sends mail, the cancel paths close,
 * separate prompts keep separate views, and the share page prompts on its fourth opening. Home
 * screens and taps come from LaunchPageTest's helpers. Each test runs offline and with no
 * interstitial, as set in offline().
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ratedialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.LaunchPageTest;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.Launch_Page;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.PhotoSharePage;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Static, so any value left by an earlier test is cleared.
        Splash.interstitialAd = null;
    }

    // Home's Rate button, then the given star and submit.
    static Dialog rate(Launch_Page home, int stars) {
        // The prompt is the latest dialog after Rate; the star is found by its id inside the bar,
        // and submit must close the prompt.
        LaunchPageTest.tap(home.findViewById(R.id.rate));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        LaunchPageTest.tap(rate.findViewById(R.id.rotationratingbar_main).findViewById(stars));
        LaunchPageTest.tap(rate.findViewById(R.id.btnSubmit));
        assertFalse(rate.isShowing());
        return rate;
    }

    @Test
    public void fourOrFiveStarsOpenStorePage() {
        for (int stars = 4; stars <= 5; stars++) {
            // A fresh home screen for each rating, so the store intent checked is the one this
            // rating started.
            Launch_Page home = LaunchPageTest.home();
            rate(home, stars);
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store link names this app's own package.
            assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        }
    }

    @Test
    public void lowStarsOpenFeedbackFormAndCancelCloses() {
        Launch_Page home = LaunchPageTest.home();
        rate(home, 2);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // OK with an empty review only shows a toast and keeps the form open.
        LaunchPageTest.tap(form.findViewById(R.id.buttonOk));
        assertEquals("Please write feedback..", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.userreview)).setText("Nice");
        LaunchPageTest.tap(form.findViewById(R.id.buttonOk));
        assertFalse(form.isShowing());
        // The mail intent travels in EXTRA_INTENT of the started intent, as a chooser carries it.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The sent text is the review followed by " , Thank you for your feedback...".
        assertEquals("Nice , Thank you for your feedback...", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Three stars also lead to the form; its cancel closes it.
        rate(home, 3);
        form = ShadowDialog.getLatestDialog();
        LaunchPageTest.tap(form.findViewById(R.id.cancel));
        assertFalse(form.isShowing());

        LaunchPageTest.tap(home.findViewById(R.id.rate));
        Dialog rate = ShadowDialog.getLatestDialog();
        // Cancel on the prompt itself closes it before any rating is given.
        LaunchPageTest.tap(rate.findViewById(R.id.btnCacncel));
        assertFalse(rate.isShowing());
    }

    @Test
    public void promptsKeepTheirOwnViewsAndCancelTellsTheListenerOnce() {
        Launch_Page home = LaunchPageTest.home();
        RatePrompt first = new RatePrompt(home), second = new RatePrompt(home);
        // The second prompt is shown and rated first, then the first is shown on top; the second
        // bar must keep its 3, so the two prompts share no views.
        second.show();
        Dialog secondDialog = ShadowDialog.getLatestDialog();
        BaseRatingBar secondBar = (BaseRatingBar) secondDialog.findViewById(R.id.rotationratingbar_main);
        LaunchPageTest.tap(secondBar.findViewById(3));
        first.show();
        assertEquals(3, secondBar.getRating(), 0);

        final int[] dismissed = {0};
        // The listener is attached after show, and cancel on the first prompt, now the latest
        // dialog, must call onDismiss exactly once.
        first.setListener(new RatePrompt.RatePromptListener() {
            public void onDismiss() {
                dismissed[0]++;
            }

            public void onSubmit(float rating) {
            }

            public void onRatingChanged(float rating) {
            }
        });
        LaunchPageTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCacncel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void sharePageRatePromptOnFourthOpeningOnly() throws Exception {
        // A 20 x 20 PNG in the cache gives the share page a real file for its path extra.
        File file = new File(app.getCacheDir(), "saved.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        for (int opening = 1; opening <= 5; opening++) {
            // Dialogs shown before this opening are skipped, so only those it showed count.
            int before = ShadowDialog.getShownDialogs().size();
            Robolectric.buildActivity(PhotoSharePage.class,
                    new Intent(app, PhotoSharePage.class).putExtra("path", file.getPath())).setup();
            boolean prompt = false;
            for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
                // A prompt is a still-showing dialog that holds the rating bar.
                prompt |= d.isShowing() && d.findViewById(R.id.rotationratingbar_main) != null;
            }
            // Of five openings only the fourth prompts, so the count of openings carries from one
            // share page to the next within the test.
            assertEquals("opening " + opening, opening == 4, prompt);
        }
    }
}
