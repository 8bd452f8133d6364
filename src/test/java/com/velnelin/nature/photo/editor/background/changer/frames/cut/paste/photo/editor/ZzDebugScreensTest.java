package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZzDebugScreensTest {
    void run(String tag, boolean viaSplash) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        if (viaSplash) {
            Robolectric.buildActivity(Splash.class).setup();
            ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        }
        StartActivity_main start = Robolectric.buildActivity(StartActivity_main.class).setup().get();
        View card = start.findViewById(R.id.card_start);
        View power = start.findViewById(R.id.power_img);
        card.performClick();
        Animation an = card.getAnimation();
        for (int k = 0; k < 4; k++) {
            System.out.println("DBG " + tag + " k=" + k + " started=" + an.hasStarted() + " ended=" + an.hasEnded() + " power=" + power.getAnimation());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void direct() {
        run("direct", false);
    }

    @Test
    public void viaSplash() {
        run("splash", true);
    }
}
