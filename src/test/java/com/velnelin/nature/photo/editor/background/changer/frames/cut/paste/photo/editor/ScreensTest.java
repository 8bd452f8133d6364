/*
 * Robolectric tests that drive the app's screens end to end: the splash delay and its exit on home
 * or back, the start screen's permission card and back press, the exit screen's theme cycle, app
 * grid and buttons, the home-screen widget, and the hue colour filter. Each test reads static
 * fields on Splash and ExitAddsActivity, so offline() resets them and removes the network before
 * every test. The choreographer is paused, so animations advance only as idle() or tap() move the
 * main looper's clock. Tests that let the app call System.exit first install refuseExit's security
 * manager, which restore() takes down afterwards.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.AdCatalog;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.ExitAddsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The two storage permissions the start screen asks for, in the order the launch assertion
     * expects.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    /**
     * The security manager in place before refuseExit, put back by restore().
     */
    private SecurityManager saved;
    /**
     * guarded is set only by refuseExit, so restore() leaves the security manager alone in tests
     * that never replaced it; exitAsked records that checkExit ran. JUnit builds a new instance
     * per test, so both start false.
     */
    private boolean guarded, exitAsked;

    @Before
    public void offline() {
        app = RuntimeEnvironment.getApplication();
        // Frames only on clock advance: the start screen's endless pulse would keep idle() busy.
        ShadowChoreographer.setPaused(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // These statics outlive a test, so each test starts from zero interstitials shown, ads
        // enabled and no exit steps taken.
        Splash.interstitialCount = 0;
        Splash.adsEnabled = true;
        ExitAddsActivity.exitStep1 = ExitAddsActivity.exitStep2 = ExitAddsActivity.exitStep3 = 0;
    }

    // For one test: System.exit is refused and recorded, and no connection leaves 127.0.0.1.
    private void refuseExit() {
        saved = System.getSecurityManager();
        guarded = true;
        // From here any System.exit or outside connection throws SecurityException at its call
        // site, and the test catches it around the action that triggers it.
        System.setSecurityManager(new SecurityManager() {
            // Empty overrides grant every other permission, so only exit and outside connects can
            // be refused.
            public void checkPermission(Permission perm) {
            }

            public void checkPermission(Permission perm, Object context) {
            }

            public void checkExit(int status) {
                exitAsked = true;
                // Throwing stops the exit itself; the flag lets the test tell this refusal from
                // any other SecurityException.
                throw new SecurityException("exit " + status);
            }

            public void checkConnect(String host, int port) {
                if (!host.startsWith("127.") && !host.equals("localhost")) {
                    throw new SecurityException("connect " + host);
                }
            }
        });
    }

    @After
    public void restore() {
        if (guarded) {
            System.setSecurityManager(saved);
        }
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due within
        // it.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    // One second in 20 ms steps: a paused choreographer draws one frame per step, so a bounce ends.
    private static void tap(View view) {
        view.performClick();
        for (int i = 0; i < 50; i++) {
            idle(20);
        }
    }

    private static RecyclerView laidOut(RecyclerView grid) {
        // Exact 1080 x 3000 pixel bounds, so the items the grid lays out depend only on these
        // fixed sizes.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 3000);
        return grid;
    }

    /**
     * Typefaces from separate createFromAsset calls are separate objects, so fonts are compared by
     * the width they give one fixed text; the test checks that f8 and f9 differ in it, so equal
     * widths point to the same font.
     */
    private static float width(Typeface face) {
        Paint paint = new Paint();
        paint.setTypeface(face);
        return paint.measureText("Loading...");
    }

    private StartActivity_main openStart() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // 2200 ms clears the offline splash delay, which the first test places between 2150 and
        // 2250 ms; the intent the splash sent then starts the start screen as the system would.
        idle(2200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(StartActivity_main.class, next).setup().get();
    }

    private static ShadowActivity.IntentForResult back(StartActivity_main start) {
        // Clearing first makes the result below the activity this back press started, or null if
        // it started none.
        shadowOf(start).clearNextStartedActivities();
        start.onBackPressed();
        return shadowOf(start).getNextStartedActivityForResult();
    }

    @Test
    public void splashOpensStartScreenAfterItsDelayAndBackOrHomeEndsTheApp() {
        refuseExit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Typeface f8 = Typeface.createFromAsset(app.getAssets(), "fonts/f8.ttf");
        Typeface other = Typeface.createFromAsset(app.getAssets(), "fonts/f9.ttf");
        TextView text = (TextView) splash.findViewById(R.id.load_txt);
        // The splash text uses f8: same width to within 0.001.
        assertEquals(width(f8), width(text.getTypeface()), 0.001f);
        assertTrue(width(f8) != width(other));
        // Offline: nothing is started by 2150 ms, the start screen is by 2250 ms, and the splash
        // finishes itself.
        idle(2150);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertEquals(StartActivity_main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(Splash.interstitialAd.isLoaded());

        // Online the splash waits 4 s; home and back during it end the app.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        // 2200 ms would have ended the offline delay; online nothing has been started yet.
        idle(2200);
        // The refused exit may surface from sendBroadcast or from idle, depending on when the
        // receiver runs, so both sit in the try.
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            idle(10);
        } catch (SecurityException e) {
            // the refused exit
        }
        assertTrue(exitAsked);
        // Cleared so the next assertion proves that back asks to exit on its own.
        exitAsked = false;
        try {
            splash.onBackPressed();
        } catch (SecurityException e) {
            // the refused exit
        }
        assertTrue(exitAsked);
        // The refused exits leave the splash running, so its timer still fires: at about 3.9 s of
        // clock (2200 + 10 + 1700 ms) nothing is started, at about 4.1 s the start screen is,
        // which bounds the online wait.
        idle(1700);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertEquals(StartActivity_main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startCardOpensHomeWhenGrantedElsePermissionDialogAndBackOpensExit() {
        StartActivity_main start = openStart();
        // Opening the start screen has already requested both permissions, with request code 0.
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        assertArrayEquals(new String[]{READ, WRITE}, asked.requestedPermissions);

        // Permissions are not granted yet and READ reports that a rationale should be shown;
        // tapping the card then shows the app's own permission dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        View card = start.findViewById(R.id.card_start);
        tap(card);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Allow " + start.getString(R.string.appname) + " to Access Permissions",
                ((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString());
        // Not now only closes the dialog; a second tap shows it again.
        dialog.findViewById(R.id.notnow).performClick();
        assertFalse(dialog.isShowing());
        tap(card);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Continue closes the dialog and requests the permissions once more, which leaves a new
        // request record.
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        assertNotSame(asked, shadowOf(start).getLastRequestedPermission());
        Intent started;
        // Drains the started intents: each must be the framework's permission request, and
        // emptying the list lets the check after granting see only what that tap started.
        while ((started = shadowOf(start).getNextStartedActivity()) != null) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }

        // Once both are granted, the card starts Launch_Page directly.
        shadowOf(app).grantPermissions(READ, WRITE);
        tap(card);
        assertEquals(Launch_Page.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // Back starts the exit screen for a result with request code 10, and starts nothing else.
        ShadowActivity.IntentForResult exit = back(start);
        assertEquals(10, exit.requestCode);
        assertEquals(ExitAddsActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertNull(shadowOf(start).getNextStartedActivityForResult());
        // With no interstitial at all the exit screen opens once too.
        Splash.interstitialAd = null;
        assertEquals(ExitAddsActivity.class.getName(), back(start).intent.getComponent().getClassName());
        assertNull(shadowOf(start).getNextStartedActivityForResult());
    }

    @Test
    public void exitScreenNoAndBackCycleThemeGridOpensStoreAndYesEndsApp() {
        StartActivity_main start = openStart();
        Intent toExit = back(start).intent;
        int[] dark = {R.color.tealcolorprimarydark, R.color.pinkcolorprimarydark, R.color.orangecolorprimarydark,
                R.color.tealcolorprimarydark};
        ExitAddsActivity exit = null;
        // Each round opens a fresh exit screen from the same intent; its dark bar must match
        // dark[i], so the theme advances one step per opening and is back to teal on the fourth.
        for (int i = 0; i < dark.length; i++) {
            exit = Robolectric.buildActivity(ExitAddsActivity.class, toExit).setup().get();
            laidOut((RecyclerView) exit.findViewById(R.id.ads_recyclerview));
            assertEquals(exit.getColor(dark[i]), ((ColorDrawable) exit.findViewById(R.id.darkbluecolor_1).getBackground()).getColor());
            // The fourth screen stays open for the grid and button checks below.
            if (i == dark.length - 1) {
                break;
            }
            // No (rounds 0 and 2) and back (round 1) must both finish the exit screen.
            if (i % 2 == 0) {
                exit.findViewById(R.id.btnno).performClick();
            } else {
                exit.onBackPressed();
            }
            assertTrue(exit.isFinishing());
            // Its result is handed to the start screen, which must stay open after a decline.
            shadowOf(start).receiveResult(toExit, shadowOf(exit).getResultCode(), null);
            assertFalse(start.isFinishing());
        }

        RecyclerView grid = laidOut((RecyclerView) exit.findViewById(R.id.ads_recyclerview));
        // One grid item per catalog name, in catalog order.
        assertEquals(AdCatalog.thirdAppNames.length, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(AdCatalog.thirdAppNames[i], ((TextView) grid.getChildAt(i).findViewById(R.id.ad_text)).getText().toString());
        }
        // Tapping the second item's image opens that item's URL.
        grid.getChildAt(1).findViewById(R.id.ad_image).performClick();
        assertEquals(Uri.parse(AdCatalog.thirdAppUrls[1]), shadowOf(exit).getNextStartedActivity().getData());

        // Yes calls System.exit, so the guard goes in first; the screen must also finish.
        refuseExit();
        try {
            exit.findViewById(R.id.btnyes).performClick();
        } catch (SecurityException e) {
            // the refused exit
        }
        assertTrue(exitAsked);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void widgetUpdateShowsWidgetLayoutWhoseImageOpensHome() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget starts on another layout; the update replaces it.
        int id = widgets.createWidget(Widget_activity.class, android.R.layout.simple_list_item_1);
        // The click fires the image's intent; the 10 ms idle lets it reach the application, which
        // records Launch_Page as started.
        widgets.getViewFor(id).findViewById(R.id.image).performClick();
        idle(10);
        assertEquals(Launch_Page.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static int filtered(int color, float degrees) {
        // Draws the colour through the hue filter into a single ARGB pixel and reads it back.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setColorFilter(ColorHueFilter.createHueFilter(degrees));
        new Canvas(bitmap).drawPaint(paint);
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void hueFilterRotatesRedToGreenKeepsZeroAndClampsPast180() {
        // 120 degrees turns pure red into green with no red or blue left.
        int green = filtered(Color.RED, 120);
        assertEquals(0, Color.red(green));
        assertEquals(0, Color.blue(green));
        assertTrue(Color.green(green) > 0);
        int some = Color.rgb(30, 140, 200);
        // 0 degrees leaves a colour unchanged; 250 gives the same as 180 and -400 the same as
        // -180, so rotations are clamped to -180..180.
        assertEquals(some, filtered(some, 0));
        assertEquals(filtered(some, 180), filtered(some, 250));
        assertEquals(filtered(some, -180), filtered(some, -400));
    }
}
