package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.AdCatalog;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.AdItem;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ratedialog.RatePrompt;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoSharePage extends Activity {

    SharedPreferences.Editor preferencesEditor;
    Animation bounceAnimation;
    private SharedPreferences sharedPrefs;
    /**
     * Mirror of the "numRun" preference; onCreate raises it by one on each creation of this
     * screen.
     */
    private int runCount;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    DisplayMetrics displayMetrics;
    int screenWidth;
    SharedPreferences preferences;
    ImageView homeButton,backButton;
    RelativeLayout savedImageLayout;
    public TextView textView;
    private ImageView savedImage;
    private String imagePath;
    TextView adLoadingText,adAttrTextView;
    private FrameLayout adPlaceholder;
    private UnifiedNativeAd currentNativeAd;
    RecyclerView adsRecyclerView;
    /**
     * Package names of the resolved share targets, filled in the same order as the sorted
     * ResolveInfo list, so an index found here picks the matching entry there.
     */
    ArrayList<String> installedPackages=new ArrayList<>();
    ShareAdapter shareAdapter=null;
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    public String adsFilePath;
    /**
     * Every ad parsed from the promo file's "all_ads" array; loadPromoAds rebuilds it on each
     * call.
     */
    ArrayList<AdItem> allAds=new ArrayList<>();
    /**
     * The subset of allAds chosen for one key, in the order that key lists them; PromoAdapter
     * reads it when not in default mode.
     */
    ArrayList<AdItem> promoAds=new ArrayList<>();
    /**
     * Stays null until showRateDialog runs, and onResume relies on that to skip the rating reset.
     */
    RatePrompt ratePrompt;

    @Override
    protected void onResume() {
        super.onResume();
        // The last RatePrompt built here keeps its rating bar and face image, so these are only
        // touched when a prompt has been built. The face image is set only if the bar still read 0
        // before the reset. Every resume then clears the rating to 0 and replays the bounce.
        if (ratePrompt != null && ratePrompt.ratingBar != null) {
            ratePrompt.ratingBar.setVisibility(View.VISIBLE);
            if (ratePrompt.ratingBar.getRating() == 0) {
                if (ratePrompt.faceImage != null)
                    ratePrompt.faceImage.setImageResource(R.drawable.excellent);
            }
            ratePrompt.ratingBar.setRating(0.0f);
            ratePrompt.ratingBar.startAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.bounce_amn));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_share_1);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PhotoSharePage.this);
        preferencesEditor = sharedPrefs.edit();

        // The stored count persists across launches and only ever rises, so the equality test
        // fires on exactly one creation: a stored 3 becomes 4 and opens the dialog, while a stored
        // 4 becomes 5 and does not. commit() writes synchronously, so the new value is saved
        // before the dialog appears.
        runCount = sharedPrefs.getInt("numRun", 0);
        runCount++;
        sharedPrefs.edit().putInt("numRun", runCount).commit();
        if(runCount ==4) {
            showRateDialog();
        }

        bounceAnimation = AnimationUtils.loadAnimation(PhotoSharePage.this, R.anim.bounce);
        // Horizontal list of share targets, given its adapter once the sorting below has finished.
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        layoutManager=new LinearLayoutManager(PhotoSharePage.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        displayMetrics =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth=displayMetrics.widthPixels;

        homeButton=(ImageView)findViewById(R.id.home);
        backButton=(ImageView)findViewById(R.id.back);
        savedImage=(ImageView)findViewById(R.id.saved_image);
        savedImageLayout=(RelativeLayout)findViewById(R.id.saved_image_rel);


        preferences= PreferenceManager.getDefaultSharedPreferences(PhotoSharePage.this);

        // The launching Intent must carry extras with a "path" string; with no extras at all
        // getExtras() returns null and the next call throws.
        Intent intent=getIntent();
        Bundle extras=intent.getExtras();
        imagePath=extras.getString("path");

        Bitmap bitmap= BitmapFactory.decodeFile(imagePath);

        savedImage.setImageBitmap(bitmap);

        // The bitmap shown above is written out again, and the resulting Uri is what the share
        // adapter sends; if saving fails, null is passed on unchanged.
        Uri imageUri=saveBitmap(bitmap);

        PackageManager packageManager=getApplicationContext().getPackageManager();
        shareIntent.setType("image/*");

        // Put the preferred share apps first, in the order listed below,
        // followed by all remaining apps in their sorted order.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent,0);
        /* sorting apps by display name */
        Collections.sort(resInfo, new ResolveInfo.DisplayNameComparator(packageManager));
        ArrayList<Integer> excludedIndices=new ArrayList<>();
        List<ResolveInfo> sortedApps=new ArrayList<>();

        String[] packages=new String[7];
        packages[0]="com.whatsapp";
        packages[1]="com.instagram.android";
        packages[2]="com.facebook.katana";
        packages[3]="com.hike.chat.stickers";
        packages[4]="in.mohalla.sharechat";
        packages[5]="com.twitter.android";
        packages[6]="com.google.android.gm";


        //Store installed app's package name
        for(int q=0;q<resInfo.size();q++){
            ResolveInfo ri=resInfo.get(q);
            String packageName=ri.activityInfo.packageName;
            installedPackages.add(packageName);
        }

        // The outer loop follows the preferred order and the inner loop takes every activity of
        // that package, so an app offering two share activities places both side by side. Example:
        // sorted resInfo [X, P2, Y, P0], where P0 and P2 are packages[0] and packages[2], gives
        // sortedApps [P0, P2] and excludedIndices [3, 1].
        for (int i=0;i<packages.length;i++){
            if(installedPackages.contains(packages[i])){
                String preferredPackage=packages[i];
                for (int j=0;j<installedPackages.size();j++){
                    if(preferredPackage.equals(installedPackages.get(j))){
                        sortedApps.add(resInfo.get(j));
                        excludedIndices.add(j);
                    }
                }
            }
        }

        // This second pass appends everything not taken above and keeps the alphabetical order; in
        // the example it adds X and then Y, giving [P0, P2, X, Y].
        for (int i=0;i<resInfo.size();i++){
            if(excludedIndices.contains(i))
                continue;
            sortedApps.add(resInfo.get(i));

        }
        // The adapter receives the reordered list together with the shared send Intent and the
        // saved image's Uri.
        shareAdapter=new ShareAdapter(packageManager,sortedApps,PhotoSharePage.this,shareIntent,imageUri);
        recyclerView.setAdapter(shareAdapter);

        //Ad SDK Implementation
        adAttrTextView=(TextView)findViewById(R.id.adattrid);
        adLoadingText=(TextView)findViewById(R.id.adload);
        adPlaceholder=(FrameLayout)findViewById(R.id.fl_adplaceholder);
        // If there is no active or connecting network, the ad frame and its loading text are both
        // hidden and no ad is requested.
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

            if (Splash.adSlots != null && Splash.adSlots.size() > 0) {
                // Slot index 2 is used, so any non-empty Splash.adSlots must hold at least
                // three entries. A preloaded ad is shown at once; otherwise a fresh one is
                // requested here.
                AdSlot adSlot = Splash.adSlots.get(2);

                // A preloaded ad is drawn by showNativeAd, which does not store it in
                // currentNativeAd, so a later loadNativeAd never destroys it.
                if (adSlot.isLoaded()) {
                    adLoadingText.setVisibility(View.GONE);
                    showNativeAd(adPlaceholder, adSlot.getNativeAd());

                } else {
                    if (activeNetwork.isConnectedOrConnecting()) {

                        loadNativeAd(adPlaceholder);
                    }

                }
            }
            else{
                if (activeNetwork.isConnectedOrConnecting()) {

                    loadNativeAd(adPlaceholder);
                }
            }
        } else {

            adPlaceholder.setVisibility(View.GONE);
            adLoadingText.setVisibility(View.GONE);
        }


        // savedImageLayout and textView share bounceAnimation. Each click clears the other view's
        // animation and installs its own listener, so only the view tapped last opens the viewer
        // when the bounce ends. textView is assigned further down, but it is only read inside the
        // click, after onCreate has finished.
        savedImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.clearAnimation();
                savedImageLayout.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Both tap targets open the same viewer with the file path and a
                        // "photoshare" origin tag.
                        Intent intent=new Intent(PhotoSharePage.this, ImageViewer1.class);
                        intent.putExtra("filepath",imagePath);
                        intent.putExtra("from","photoshare");
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        textView=(TextView)findViewById(R.id.text);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                savedImageLayout.clearAnimation();
                textView.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Intent intent=new Intent(PhotoSharePage.this, ImageViewer1.class);
                        intent.putExtra("filepath",imagePath);
                        intent.putExtra("from","photoshare");
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // ACTION_DOWN tints the icon. ACTION_UP navigates and then falls through into
        // ACTION_CANCEL, so either way the press ends by clearing the tint. Returning true
        // consumes every event.
        homeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View vw, MotionEvent e) {
                switch(e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 0x77000000 is ARGB black with alpha 0x77 (119 of 255, about 47 percent),
                        // drawn over the icon as a pressed shade.
                        homeButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                    {
                        // With an interstitial present, going home waits for its close callback.
                        // That callback opens Launch_Page, raises Splash.interstitialCount,
                        // restarts Splash.adTimer if it exists and requests the next interstitial.
                        // Without an interstitial, the home screen opens at once.
                        if (Splash.interstitialAd != null) {
                            Splash.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();

                                    Intent intent = new Intent(getApplicationContext(), Launch_Page.class);
                                    // With CLEAR_TOP, a Launch_Page already in the task has the
                                    // activities above it removed and comes forward, and this
                                    // screen is then finished.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    Splash.interstitialCount++;
                                    if (Splash.adTimer != null) {
                                        Splash.adTimer.start();

                                    }
                                    // The next interstitial is requested as soon as this one
                                    // closes, using the app's test device id, so a later tap may
                                    // find it already loaded.
                                    AdRequest adRequest = new AdRequest.Builder()

                                            .addTestDevice(PhotoSharePage.this.getString(R.string.test_device)).build();
                                    Splash.interstitialAd.loadAd(adRequest);
                                }
                            });

                        } else {
                            Intent intent = new Intent(getApplicationContext(), Launch_Page.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        }

                        // Decide whether the interstitial is shown before going home
                        if ((!Splash.adsEnabled && Splash.interstitialCount == 0) || (Splash.adsEnabled && Splash.interstitialCount > 0)) {

                            if (Splash.interstitialAd != null) {
                                // An interstitial that has not finished loading is skipped and the
                                // home screen opens directly; the close listener set above stays
                                // attached for a later show.
                                if (Splash.interstitialAd.isLoaded()) {

                                    Splash.interstitialAd.show();

                                } else {
                                    Intent intent = new Intent(getApplicationContext(), Launch_Page.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else if (Splash.interstitialAd != null) {
                            Intent intent = new Intent(getApplicationContext(), Launch_Page.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                    case MotionEvent.ACTION_CANCEL:
                        homeButton.getDrawable().clearColorFilter();
                        break;
                }
                return true;
            }
        });

        // Location of the promo file on shared external storage; the grid below shows the built-in
        // AdCatalog entries until loadPromoAds succeeds.
        adsFilePath= Environment.getExternalStorageDirectory() + File.separator
                + ".ExampleStudio" + File.separator
                + "pramotionaladds.txt";
        adsRecyclerView=(RecyclerView)findViewById(R.id.ads_recyclerview);
        // Three columns; AdViewHolder sizes each icon to a sixth of the screen width.
        adsRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        adsRecyclerView.setAdapter(new PromoAdapter(true));
        boolean isAdsFileExists=new File(adsFilePath).exists();
        boolean isNetworkAvl=isNetworkAvailable(PhotoSharePage.this);

        // isNetworkAvailable requires a fully connected network, which is stricter than the
        // isConnectedOrConnecting test used for the native ad, so a network that is still
        // connecting loads the ad but not the promo list.
        if(isAdsFileExists && isNetworkAvl){
            try {
                loadPromoAds("share_ads");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Load promotional ads
    public void loadPromoAds(String adKey){
        // Expects a JSON object holding an "all_ads" array and, under adKey, an object whose
        // "app_numbers" is a comma-separated string. Any read or parse failure is printed and
        // leaves the current adapter in place, so the default catalog stays visible.
        try {
            allAds=new ArrayList<>();
            File adsFile=new File(adsFilePath);
            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(adsFile));
            String line;

            // Lines are joined back with newlines; the JSON parser skips whitespace between
            // tokens, so the file's line layout does not matter.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            String allPromo=text.toString();
            JSONObject jsonObject=new JSONObject(allPromo);
            JSONArray adsArr=jsonObject.getJSONArray("all_ads");
            for(int j=0;j<adsArr.length();j++){
                JSONObject eachAd=adsArr.getJSONObject(j);
                // Every field is read with getString, so an entry missing any of the four keys
                // throws and stops the whole load.
                String adId=eachAd.getString("app_number");
                String adName=eachAd.getString("app_name");
                String adIconLink=eachAd.getString("app_icon_link");
                String adUrl=eachAd.getString("app_play_store_link");

                AdItem adItem=new AdItem();
                adItem.setAppName(adName);
                adItem.setIconLink(adIconLink);
                adItem.setAppNumber(adId);
                adItem.setPlayStoreLink(adUrl);
                allAds.add(adItem);
            }
            JSONObject numObj=new JSONObject(allPromo);
            JSONObject adKeyObject=numObj.getJSONObject(adKey);
            String appsNums=adKeyObject.getString("app_numbers");
            // split does no trimming: "3,1" selects the ads numbered 3 and then 1, in that order,
            // but "3, 1" yields " 1", which matches nothing. A number with no matching ad is
            // dropped. The break keeps only the first ad for each number, while a number repeated
            // in the list is added again.
            String[] appNumbers=appsNums.split(",");
            promoAds=new ArrayList<>();
            for(int j=0;j<appNumbers.length;j++){
                String eachNum=appNumbers[j];
                for(int k=0;k<allAds.size();k++){
                    AdItem adt=allAds.get(k);
                    if(adt.getAppNumber().equals(eachNum)){
                        promoAds.add(adt);
                        break;
                    }
                }
            }
            // Only after both parses succeed does a new adapter in non-default mode replace the
            // grid's contents with promoAds.
            adsRecyclerView.setAdapter(new PromoAdapter(false));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG into the app's external Pictures directory under a name built
     * from the current milliseconds and returns a Uri for it, or null when the file cannot be
     * opened.
     */
    private Uri saveBitmap(Bitmap bitmap)
    {
        Uri uri = null;
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),"share_image_"+System.currentTimeMillis()+".png");
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // From API 23 on, the file is exposed through FileProvider, whose authority, package
            // name plus ".provider_paths", must match a provider declared for this app or
            // getUriForFile throws; older versions get a plain file Uri.
            if (Build.VERSION.SDK_INT > 22) {
                uri = FileProvider.getUriForFile(PhotoSharePage.this, getPackageName() + ".provider_paths", file);
            } else {
                uri = Uri.fromFile(file);
            }
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }

        return uri;
    }


    /**
     * Requests one native ad for the content unit id. On success it destroys any ad this method
     * loaded earlier, keeps the new one in currentNativeAd and swaps it into the frame. A failed
     * load does nothing, so the loading text stays visible.
     */
    private void loadNativeAd(final FrameLayout frameLayout) {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                if (currentNativeAd != null) {
                    currentNativeAd.destroy();
                }
                currentNativeAd = nativeAd;
                // Here the root of the inflated layout is itself cast to UnifiedNativeAdView.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateAdView(nativeAd, adView);
                // Clearing the frame first makes a repeated load replace the old ad view instead
                // of stacking on top of it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                adLoadingText.setVisibility(View.GONE);

            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()

                .build();

        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()

                .setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(nativeAdOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }
        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Binds each asset of the ad to its view in the inflated layout; the headline is always set. A
     * null optional asset hides its view: the icon becomes GONE and gives up its space, while
     * body, button, price, store and stars become INVISIBLE and keep theirs.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Image children added to the media view get adjustViewBounds, so the view's bounds follow
        // the image's aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // setNativeAd is called after every asset view has been registered and filled, and it
        // links the ad to this view.
        adView.setNativeAd(nativeAd);
        // Hiding the loading text here also covers the preloaded path, which never passes through
        // loadNativeAd.
        adLoadingText.setVisibility(View.GONE);

        VideoController vc = nativeAd.getVideoController();



        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }
            });
        }
    }

    /**
     * Returns true only for an active network that is fully connected; a network that is still
     * connecting counts as unavailable.
     */
    private boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    //Show rate dialog
    public void showRateDialog() {
        // Each call builds a new RatePrompt and overwrites the field, and onResume resets that
        // latest one.
        ratePrompt = new RatePrompt(PhotoSharePage.this);
        ratePrompt.show();
        ratePrompt.setListener(new RatePrompt.RatePromptListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onRatingChanged(float value) {

            }

            @Override
            public void onSubmit(float value) {
                // Scores 1, 2 and 3 open the feedback dialog, and 4 and 5 open the store page. A
                // score of 0 does nothing, and so does a value such as 2.5, which matches neither
                // test.
                if (value != 0) {
                    if((value == 1.0f) || (value==2.0f) || (value==3.0f)) {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PhotoSharePage.this);

                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ratefeedback,viewGroup, false);
                        alertDialogBuilder.setView(dialogView);
                        final AlertDialog feedbackDialog = alertDialogBuilder.create();
                        // The dialog cannot be cancelled, so only its two buttons close it, each
                        // after its own bounce ends; separate Animation objects keep one button's
                        // listener from replacing the other's.
                        feedbackDialog.setCancelable(false);
                        final Animation cancelBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                        final Animation okBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

                        final Button okButton = (Button) dialogView.findViewById(R.id.buttonOk);
                        final Button cancel = (Button) dialogView.findViewById(R.id.cancel);
                        final EditText userreview = (EditText) dialogView.findViewById(R.id.userreview);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancel.startAnimation(cancelBounce);
                                cancelBounce.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        feedbackDialog.dismiss();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        });

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                okButton.startAnimation(okBounce);
                                okBounce.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        String feedback = userreview.getText().toString().trim();
                                        // matches("") is true only for the empty string, so after
                                        // the trim a blank or whitespace-only entry shows a toast
                                        // and leaves the dialog open.
                                        if (feedback.matches("")) {


                                            Toast.makeText(PhotoSharePage.this, "Please write feedback..", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            try {
                                                // setPackage limits the mail intent to one app.
                                                // dismiss runs only if startActivity returns
                                                // normally, so a thrown exception is swallowed and
                                                // the dialog stays open.
                                                final Intent email = new Intent(Intent.ACTION_SEND);
                                                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studioline.example"});
                                                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.appname));
                                                email.putExtra(Intent.EXTRA_TEXT, feedback + " , Thank you for your feedback...");
                                                email.setType("text/html");
                                                email.setPackage("com.google.android.gm");
                                                startActivity(Intent.createChooser(email, "Send mail"));
                                                feedbackDialog.dismiss();
                                            } catch (Exception e) {

                                            }
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        });


                        feedbackDialog.show();
                    }else if((value == 4.0f) || (value==5.0f)) {
                        try {
                            // The market scheme is tried first; if no activity handles it, the
                            // catch opens the same details page over https.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(gotoPlayStore);

                        } catch (Exception e) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                            Intent gotoPlayStore2 = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(gotoPlayStore2);

                        }
                    }
                }
            }
        });
    }

    /**
     * Shows an already loaded ad from a slot: it inflates the layout, looks up the view with id ad
     * (findViewById also matches the root view), fills it and replaces the frame's contents. Any
     * exception is printed and the remaining steps are skipped.
     */
    public void showNativeAd(final FrameLayout frameLayout,UnifiedNativeAd nativeAd)
    {
        try {

            View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            UnifiedNativeAdView nativeAdView=adView.findViewById(R.id.ad);
            populateAdView(nativeAd, nativeAdView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            frameLayout.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //Promotional Ads Adapter
    public class PromoAdapter extends RecyclerView.Adapter{
        /**
         * True means the grid shows AdCatalog's built-in arrays; false means it shows promoAds.
         */
        boolean showDefaultAds;
        DisplayMetrics displayMetrics;

        public PromoAdapter(boolean showDefaultAds){
            this.showDefaultAds=showDefaultAds;
            displayMetrics=getResources().getDisplayMetrics();
        }

        @Override
        public int getItemCount() {
            // In default mode the count comes from secondAppNames, so secondAppIcons and
            // secondAppUrls must be at least as long or binding throws.
            return showDefaultAds?AdCatalog.secondAppNames.length:promoAds.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindPromoItem((AdViewHolder) viewHolder,position);
        }

        /**
         * Glide loads the icon with the application context, and a tap opens the item's link with
         * ACTION_VIEW, where a failure such as no handler is printed and ignored. The listener is
         * set again on every bind, so a recycled holder always points at its current position.
         */
        public void bindPromoItem(AdViewHolder adViewHolder,final int position){

            if(showDefaultAds){
                Glide.with(PhotoSharePage.this.getApplicationContext())
                        .load(AdCatalog.secondAppIcons[position])
                        .into(adViewHolder.adImage);
                adViewHolder.adText.setText(AdCatalog.secondAppNames[position]);
                adViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AdCatalog.secondAppUrls[position]));
                            startActivity(intent);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }else{
                // position indexes promoAds directly, so the list must keep its size while this
                // adapter is attached; loadPromoAds builds a fresh list before it attaches a new
                // adapter.
                final AdItem adItem=promoAds.get(position);
                Glide.with(PhotoSharePage.this.getApplicationContext())
                        .load(adItem.getIconLink())
                        .into(adViewHolder.adImage);
                adViewHolder.adText.setText(adItem.getAppName());
                adViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(adItem.getPlayStoreLink()));
                            startActivity(intent);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }

        public AdViewHolder inflateViewHolder(ViewGroup parent,int i){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.pramotional_ad_item, parent, false);
            return new AdViewHolder(view);
        }

        public class AdViewHolder extends RecyclerView.ViewHolder{
            public ImageView adImage;
            public TextView adText;

            public AdViewHolder(View v){
                super(v);
                adImage=(ImageView)v.findViewById(R.id.ad_image);
                adText=(TextView)v.findViewById(R.id.ad_text);
                // Square icons a sixth of the screen width: a screen 1080 pixels wide gives 180 by
                // 180.
                adImage.getLayoutParams().width=(displayMetrics.widthPixels)/6;
                adImage.getLayoutParams().height=(displayMetrics.widthPixels)/6;
            }
        }
    }
}
