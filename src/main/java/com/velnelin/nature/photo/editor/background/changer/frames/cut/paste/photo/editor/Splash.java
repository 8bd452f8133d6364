/*
 * A launch screen that reads display sizes, initializes the Mobile Ads SDK and starts loading an
 * interstitial. When a network is connected it also loads five native ads into AdSlot objects and
 * up to five more into nativeAds. After splashDelay (2200 ms offline, 4000 ms online) it shows the
 * interstitial if ready, otherwise it opens StartActivity_main; closing the interstitial also
 * opens it. Ad state such as adSlots, adRequest, interstitialAd, adTimer and interstitialCount is
 * static, so other classes can reach it. A SystemDialogWatcher ends the process if Home or Recent
 * Apps is pressed while the splash is showing.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class Splash extends AppCompatActivity {

    /**
     * Filled by the loadNativeAds callback; being static, it outlives this activity.
     */
    public static List<UnifiedNativeAd> nativeAds = new ArrayList();
    public int screenHeight, screenWidth;
    /**
     * Five slots, kept in the order one to five; each fills on its own when its load succeeds.
     */
    public static ArrayList<AdSlot> adSlots;
    AdSlot adSlotOne;
    AdSlot adSlotTwo;
    AdSlot adSlotThree;
    AdSlot adSlotFour;
    AdSlot adSlotFive;
    /**
     * False while adTimer is counting and true once its 45 seconds have elapsed.
     */
    public static boolean timerFinished;
    /**
     * Incremented each time the interstitial is closed.
     */
    public static int interstitialCount;
    public static boolean adsEnabled = true;
    public static AdRequest adRequest;
    public static InterstitialAd interstitialAd;
    int splashDelay;
    public static CountDownTimer adTimer;
    DisplayMetrics displayMetrics;
    /**
     * One fifth of the screen height; for example 1920 px gives 384.0.
     */
    public static float sectionHeight;
    TextView loadText;

    /**
     * List order is fixed when the slots are created. Requesting the fifth before the fourth does
     * not change which index a result lands in, because each callback writes to its own field.
     */
    private void initAdSlots() {
        adSlots = new ArrayList<>();
        adSlotOne = new AdSlot();
        adSlots.add(adSlotOne);
        adSlotTwo = new AdSlot();
        adSlots.add(adSlotTwo);
        adSlotThree = new AdSlot();
        adSlots.add(adSlotThree);
        adSlotFour = new AdSlot();
        adSlots.add(adSlotFour);
        adSlotFive = new AdSlot();
        adSlots.add(adSlotFive);
        loadFirstAdSlot();
        loadSecondAdSlot();
        loadThirdAdSlot();
        loadFifthAdSlot();
        loadFourthAdSlot();
    }

    /**
     * Each load…AdSlot method builds a loader for the content unit and stores a delivered native
     * ad in its own slot, marking it loaded. Any exception while building or requesting is
     * printed, and the slot stays unloaded.
     */
    private void loadFirstAdSlot() {

        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    adSlotOne.setNativeAd(unifiedNativeAd);
                    adSlotOne.markLoaded();
                }
            });
            builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSecondAdSlot() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    adSlotTwo.setNativeAd(unifiedNativeAd);
                    adSlotTwo.markLoaded();
                }
            });
            builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadThirdAdSlot() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    adSlotThree.setNativeAd(unifiedNativeAd);
                    adSlotThree.markLoaded();
                }
            });
            builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFourthAdSlot() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    adSlotFour.setNativeAd(unifiedNativeAd);
                    adSlotFour.markLoaded();
                }
            });
            builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFifthAdSlot() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    adSlotFive.setNativeAd(unifiedNativeAd);
                    adSlotFive.markLoaded();
                }
            });
            builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for up to five native ads in one request and appends each arriving ad to nativeAds.
     * Failures are ignored, so the list may hold fewer than five. This request sets no test
     * device.
     */
    public void loadNativeAds() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeAds.add(unifiedNativeAd);
            }
        }).withAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_lyt);
        final SystemDialogWatcher watcher = new SystemDialogWatcher(this);
        this.displayMetrics = getResources().getDisplayMetrics();
        this.screenHeight = this.displayMetrics.heightPixels;
        this.screenWidth = this.displayMetrics.widthPixels;
        // Five equal bands of the screen height.
        sectionHeight = this.screenHeight / 5.0f;
        this.loadText = (TextView) findViewById(R.id.load_txt);
        this.loadText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f8.ttf"));
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            // A failed load immediately retries with a fresh request.
            public void onAdFailedToLoad(int errorCode) {
                Splash.adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
                Splash.interstitialAd.loadAd(Splash.adRequest);
            }

            // After the interstitial closes, it opens the start screen, detaches the watcher,
            // counts the impression, restarts the 45 s timer and preloads the next interstitial.
            // adTimer is assigned later in onCreate, which finishes before the delayed show can
            // happen.
            public void onAdClosed() {
                Splash.this.startActivity(new Intent(Splash.this, StartActivity_main.class));
                Splash.this.finish();
                try {
                    watcher.unregister();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Splash.interstitialCount++;
                Splash.adTimer.start();
                Splash.adRequest = new AdRequest.Builder().addTestDevice(Splash.this.getString(R.string.test_device)).build();
                Splash.interstitialAd.loadAd(Splash.adRequest);
            }
        });
        // Ticks every 50 ms over 45 000 ms; each tick keeps timerFinished false and onFinish sets
        // it to true.
        adTimer = new CountDownTimer(45000, 50) {
            public void onTick(long millisUntilFinished) {
                Splash.timerFinished = false;
            }

            public void onFinish() {
                Splash.timerFinished = true;
            }
        };
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService("connectivity");
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Offline the splash waits 2200 ms with no native ad loads; online it starts them and
        // waits 4000 ms.
        this.splashDelay = 2200;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            initAdSlots();
            loadNativeAds();
            this.splashDelay = 4000;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // When the interstitial is ready, showing it hands navigation to onAdClosed;
                // otherwise the start screen opens here directly.
                if (Splash.interstitialAd.isLoaded()) {
                    Splash.interstitialAd.show();
                    return;
                }
                Splash.this.startActivity(new Intent(Splash.this, StartActivity_main.class));
                Splash.this.finish();
                try {
                    watcher.unregister();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, this.splashDelay);
        // setListener must come before register, because it creates the receiver that register
        // needs.
        watcher.setListener(new SystemDialogWatcher.DialogListener() {
            public void onRecentAppsPressed() {
                System.exit(0);
            }

            public void onHomeKeyPressed() {
                System.exit(0);
            }
        });
        try {
            watcher.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back ends the whole process instead of only closing this screen.
     */
    public void onBackPressed() {
        System.exit(0);
    }
}
