package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import feedserver.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (README: mvn -B test -Dtest=StartApp): starts the feed
 * stand-in server, points the app's feed URLs at it, launches the manifest's launcher activity and
 * follows the app's own flow (Splash's delay, the start screen, its start card), writing a PNG of
 * each screen reached to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Relative to the working directory the test runs in.
     */
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        // The start screen's icon pulses forever: frames run as the clock advances, not at once.
        ShadowChoreographer.setPaused(true);
        // Both feed URLs are set from the returned base before any activity is built.
        String base = FeedServer.start(0);
        StartActivity_main.promoUrl = base + "/promo.json";
        AppConfig.remoteConfigUrl = base + "/config.json";
        Application app = RuntimeEnvironment.getApplication();
        // The user grants the storage permissions the start screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screens.mkdirs();
        // The server stops even when a step throws.
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = open(launch);
            // Five seconds of frames so Splash's delay passes before its next screen is read.
            advance(5000);
            Activity start = open(nextScreen(splash));
            waitForDownloads();
            snap(start);
            start.findViewById(R.id.card_start).performClick();
            advance(2000);
            Intent next = nextScreen(start);
            // The card may start no screen of this app; the run then ends at the start screen.
            if (next != null) {
                open(next);
            }
        } finally {
            FeedServer.stop();
        }
    }

    /** The next screen of this app that the activity started (the system's permission request is passed over). */
    private Intent nextScreen(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private Activity open(Intent intent) throws Exception {
        // Needs an explicit component; nextScreen never returns an implicit intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Half a second of frames before the shot, so the screen has drawn.
        advance(500);
        snap(activity);
        return activity;
    }

    /** A paused Choreographer draws one frame per idle: the clock moves in frame-sized steps. */
    private void advance(int millis) {
        // Rounds up to whole 20 ms frames: 50 ms runs 3 steps, or 60 ms.
        for (int i = 0; i < millis; i += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private void waitForDownloads() throws InterruptedException {
        // Up to 30 rounds of about 100 ms, around 3 s. The real sleep gives the download time on
        // its own thread, and advancing runs its main-thread completion.
        for (int i = 0; i < 30 && !new File(AppConfig.jsonDataPath).exists(); i++) {
            Thread.sleep(100);
            advance(100);
        }
        // A further half second, whether or not the file appeared, for work that follows the file;
        // the run does not fail here.
        Thread.sleep(500);
        advance(500);
    }

    private void snap(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Two-digit numbers keep files in shot order up to 99, e.g. 03-Name.png for the third
        // shot.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + file.getPath());
    }
}
