/*
 * Runs the start screen. It sizes the start button and title views from the screen width, loops a
 * zoom pulse on the power image, and opens Launch_Page when the start card is tapped and storage
 * permissions are granted. On creation it requests storage permissions, preloads native ads into a
 * shared static list, and prepares a popup native ad that sits behind a pulsing button. When a
 * network is available, two background tasks download a promotional-apps JSON file and a config
 * file; the ads file is cached on external storage, then parsed into selectedAds, which replaces
 * the default grid. A back press can route through a shared interstitial before ExitAddsActivity
 * opens, and an OK result from that screen finishes this activity.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.AdCatalog;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.AdItem;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.ExitAddsActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.dialog.LoadingDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener only for the start card; the popup button, the popup close button
 * and the grid tiles each use their own anonymous listeners.
 */
public class StartActivity_main extends AppCompatActivity implements View.OnClickListener {
    ImageView  powerImage;
    CardView startCard;
    LinearLayout startLayout;
    /**
     * zoomIn and zoomOut drive the endless pulse on the power image; bounce plays once on the
     * start card before navigation.
     */
    private Animation zoomInAnim, zoomOutAnim, bounceAnim;
    CustomTextView titleText, subtitleText;
    DisplayMetrics displayMetrics;
    /**
     * Static, so it is shared by every instance of this class and readable from other classes;
     * preloadNativeAds appends to it and nothing here ever clears it.
     */
    public static List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private AdLoader adLoader;
    /**
     * Replaced by loadPopupAd on every successful load; populateAdView renders it when the popup
     * button is tapped, provided popupAdLoaded is set.
     */
    public static UnifiedNativeAd popupNativeAd;
    private LinearLayout popupButton;
    RecyclerView adsRecyclerView;
    Animation popupAnim;
    ImageView popupImageView;
    RelativeLayout popupLayout;
    /**
     * Set true on the first popup ad load and never reset in this class, so after one success
     * every popup tap renders popupNativeAd.
     */
    public static boolean popupAdLoaded;
    /**
     * Stops repeated popup taps from inflating the ad again; the back key and the ad's close
     * button both clear it.
     */
    private boolean popupShowing = false;
    TextView adHint;
    FrameLayout popupAdPlaceholder;
    private Dialog permissionDialog;
    /**
     * Only 0 is ever assigned here; showPermissionDialog checks it to pick the dialog message.
     */
    private int dialogMode;

    /**
     * Set in onCreate before either download task starts; both parse methods read the cached file
     * at this path, not the network string.
     */
    public String adsFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = new DisplayMetrics();
        // Metrics are read before any sizing so every width-based calculation below has the screen
        // width.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setContentView(R.layout.start_layout);

        // Requested on every creation; onRequestPermissionsResult restarts both downloads whatever
        // the user chooses.
        String[] permissions={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this,permissions,0);

        // Ad setup is wrapped so an exception from the ads SDK or popup setup cannot stop the rest
        // of onCreate; initPopupAd looks up its own views, so it does not need the fields assigned
        // below.
        try {
            preloadNativeAds();
            initPopupAd();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        startLayout = (LinearLayout) findViewById(R.id.start);
        powerImage = (ImageView) findViewById(R.id.power_img);
        startCard = (CardView) findViewById(R.id.card_start);
        titleText = (CustomTextView) findViewById(R.id.txt1);
        subtitleText = (CustomTextView) findViewById(R.id.txt2);

        // Sizes follow the screen width: on a 1080-pixel screen the card is 432 by 216 (1080/2.5,
        // 1080/5) and the inner layout 308 by 270 (1080/3.5 truncated, 1080/4).
        startCard.getLayoutParams().width = (int)(displayMetrics.widthPixels/2.5f);
        startCard.getLayoutParams().height = (int)(displayMetrics.widthPixels/5f);

        startLayout.getLayoutParams().width = (int)(displayMetrics.widthPixels/3.5f);
        startLayout.getLayoutParams().height = (int)(displayMetrics.widthPixels/4f);

        // On the same 1080-pixel screen the title is 675 pixels wide (1080/1.6) and the subtitle
        // 635 (1080/1.7 truncated).
        titleText.getLayoutParams().width = (int)(displayMetrics.widthPixels/1.6f);
        subtitleText.getLayoutParams().width = (int)(displayMetrics.widthPixels/1.7f);

        zoomInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        bounceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_front);
        // Only the zoom-in is attached here; the two listeners below each start the other from
        // their end callback, so dropping either listener stops the pulse after one cycle.
        powerImage.setAnimation(zoomInAnim);

        zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                powerImage.startAnimation(zoomOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                powerImage.startAnimation(zoomInAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        startCard.setOnClickListener(this);

        // The cache sits in a hidden folder under the external storage root, so writing it depends
        // on the storage permission requested above.
        adsFilePath=Environment.getExternalStorageDirectory().toString()+ File.separator+".ExampleStudio"+ File.separator+"pramotionaladds.txt";
        adsRecyclerView=findViewById(R.id.ads_recyclerview);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        adsRecyclerView.setLayoutManager(gridLayoutManager);
        // Starts in default mode so the grid shows the built-in apps before any download; parseAds
        // later sets an adapter over selectedAds.
        adsRecyclerView.setAdapter(new StartActivity_main.AdsAdapter(true));

        // Both downloads need an active connection; onRequestPermissionsResult starts them again,
        // so each can run twice during the first launch.
        if(isNetworkAvailable(this))
        {
            try {
                new StartActivity_main.AdsDownloadTask(promoUrl).execute();
                new StartActivity_main.ConfigDownloadTask(AppConfig.remoteConfigUrl).execute();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when an active network exists and reports connected; with no active network
     * getActiveNetworkInfo gives null and the result is false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onClick(View v) {
        // The listener is set on each tap and replaces the earlier one, so exactly one navigation
        // check runs when the bounce ends.
        if (v.getId() == R.id.card_start) {
            startCard.startAnimation(bounceAnim);
            bounceAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Below API 23 permissions are granted at install time, so the runtime check
                    // is skipped and Launch_Page opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // If either storage permission is missing the dialog path runs instead of
                        // opening Launch_Page.
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED||
                                ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                            dialogMode=0;
                            showPermissionDialog();
                        }
                        else {
                            startActivity(new Intent(getApplicationContext(), Launch_Page.class));
                        }
                    }
                    else {
                        startActivity(new Intent(getApplicationContext(), Launch_Page.class));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled; repeats and other keys fall through
        // to return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // With no visible popup the key gets the default activity handling; with the popup
            // open, the press closes it and requests a fresh popup ad instead.
            if (popupLayout == null || popupLayout.getVisibility() != View.VISIBLE)
            {
                return super.onKeyDown(keyCode, event);
            }
            else
            {
                loadPopupAd();
                popupAdPlaceholder.removeAllViews();
                popupLayout.setVisibility(View.GONE);
                popupShowing = false;
            }
        }
        // Reached after the popup was closed by back, and for every key other than a first back
        // press.
        return false;
    }

    /**
     * Filled by parsePlayStoreLink with the value from the last Playstorename entry; null until a
     * download has been parsed.
     */
    public static String playStoreLink;
    /**
     * Remote location of the promotional JSON that AdsDownloadTask fetches.
     */
    public static String promoUrl="https://firebasestorage.googleapis.com/v0/b/promo-bucket.example/o/adds%2Fpramotionaladds.txt?alt=media&token";
    /**
     * Lists either the built-in AdCatalog apps or the downloaded selectedAds; the mode is fixed at
     * construction, so switching lists means setting a new adapter.
     */
    public class AdsAdapter extends RecyclerView.Adapter
    {
        boolean showDefaults;
        DisplayMetrics metrics;

        public AdsAdapter(boolean showDefaults)
        {
            this.showDefaults=showDefaults;
            metrics=getResources().getDisplayMetrics();
        }

        @NonNull
        @Override
        public StartActivity_main.AdsAdapter.AdViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createAdViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindAdView((StartActivity_main.AdsAdapter.AdViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            // In default mode the count comes from defaultAppNames, so defaultAppIcons and
            // defaultAppUrls need at least as many entries; in downloaded mode it reads the outer
            // selectedAds field at call time.
            return showDefaults?AdCatalog.defaultAppNames.length:selectedAds.size();
        }

        /**
         * Loads the icon with Glide, sets the name, then makes the icon open the app's link
         * through ACTION_VIEW; the click catches failures such as no app able to handle the link.
         */
        public void bindAdView(StartActivity_main.AdsAdapter.AdViewHolder holder, final int position)
        {
            if(showDefaults)
            {
                Glide.with(getApplicationContext()).load(AdCatalog.defaultAppIcons[position]).into(holder.adImage);
                holder.adText.setText(AdCatalog.defaultAppNames[position]);
                holder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AdCatalog.defaultAppUrls[position]));
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else
            {
                // Final, so the click listener keeps the item bound at this position.
                final AdItem item=selectedAds.get(position);

                Glide.with(getApplicationContext()).load(item.getIconLink()).into(holder.adImage);
                holder.adText.setText(item.getAppName());

                holder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(item.getPlayStoreLink()));
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row itself.
         */
        public StartActivity_main.AdsAdapter.AdViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pramotional_ad_item, parent, false);
            return new AdViewHolder(view);
        }

        public class AdViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView adImage;
            public TextView adText;

            public AdViewHolder(@NonNull View itemView) {
                super(itemView);
                adImage=itemView.findViewById(R.id.ad_image);
                adText=itemView.findViewById(R.id.ad_text);

                // Icons are square at one sixth of the screen width, e.g. 180 by 180 on a
                // 1080-pixel screen, inside three-column cells of 360.
                adImage.getLayoutParams().width=metrics.widthPixels/6;
                adImage.getLayoutParams().height=metrics.widthPixels/6;
            }
        }
    }

    /**
     * allAds holds every all_ads entry and selectedAds the ordered subset chosen by key; parseAds
     * assigns new lists rather than clearing, which is why the adapter reads the field instead of
     * holding a list.
     */
    ArrayList<AdItem> allAds = new ArrayList<>();
    ArrayList<AdItem> selectedAds = new ArrayList<>();

    /**
     * Fetches the promotional JSON in the background, then on the main thread caches it to
     * adsFilePath and parses the cached copy.
     */
    private class AdsDownloadTask extends AsyncTask<String,Integer,String> {

        private HttpURLConnection connection = null;
        String url;
        AdsDownloadTask(String url)
        {
            this.url=url;
        }

        /**
         * Ignores params and uses the URL given to the constructor. Lines are joined with no
         * separator, so line breaks in the response are dropped; any failure is logged and
         * whatever was read, possibly nothing, is returned.
         */
        protected String fetch(String... params) {
            StringBuilder result = new StringBuilder();
            try {
                // Get the Connection
                connection = (HttpURLConnection) new URL(url).openConnection();
                // 10000 ms bounds only the connect phase.
                connection.setConnectTimeout(10000);
                // Create string from InputStream
                BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    result.append(inputLine);
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result, from a failed fetch or an empty body, leaves the cache file and the
            // current grid as they were.
            if(!result.isEmpty())
            {
                try
                {
                    // Order matters: both parse calls read the file written here, not the string
                    // in memory.
                    saveAdsFile(result);
                    // main_ads names the object whose app_numbers list picks which downloaded apps
                    // appear.
                    parseAds("main_ads");
                    parsePlayStoreLink();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return fetch(params);
        }

    }

    /**
     * Replaces the cache: creates missing parent folders, deletes any old file, then writes the
     * string in the platform default charset; errors are logged, not thrown.
     */
    private void saveAdsFile(String result) {
        FileOutputStream fOut = null;
        try {
            File file = new File(adsFilePath);
            file.getParentFile().mkdirs();//if not already created then this line will create it.
            if (file.exists()) file.delete();
            fOut = new FileOutputStream(file);
            fOut.write(result.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same replace-and-write steps as saveAdsFile, aimed at AppConfig.jsonDataPath.
     */
    private void saveConfigFile(String result) {
        FileOutputStream fOut = null;
        try {
            File file = new File(AppConfig.jsonDataPath);
            file.getParentFile().mkdirs();//if not already created then this line will create it.
            if (file.exists()) file.delete();
            fOut = new FileOutputStream(file);
            fOut.write(result.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds allAds from the file's all_ads array, then splits key's app_numbers on commas and
     * copies matching items into selectedAds in that order. For example app_numbers "3,1,9" with
     * items numbered 1 and 3 gives item 3 then item 1; 9 has no match and is skipped. Numbers
     * compare as exact strings, so "1 " with a space misses "1". Any failure is logged and the
     * grid keeps its previous adapter.
     */
    public void parseAds(String key)
    {
        try {
            allAds=new ArrayList<>();

            File file = new File(adsFilePath);
            StringBuilder text = new StringBuilder();

            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            String result=text.toString();

            // Each entry needs all four string fields; a missing one throws JSONException and
            // aborts the whole parse.
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("all_ads");

            for (int i=0; i < jArray.length(); i++)
            {
                JSONObject oneObject = jArray.getJSONObject(i);
                String app_number = oneObject.getString("app_number");
                String app_name = oneObject.getString("app_name");
                String icon_link = oneObject.getString("app_icon_link");
                String playStoreLink = oneObject.getString("app_play_store_link");

                AdItem item = new AdItem();
                item.setAppName(app_name);
                item.setIconLink(icon_link);
                item.setAppNumber(app_number);
                item.setPlayStoreLink(playStoreLink);
                allAds.add(item);
            }

            // The text is parsed a second time to reach the key object.
            JSONObject mainObject = new JSONObject(result).getJSONObject(key);
            String app_numbers = mainObject.getString("app_numbers");
            String nums[]=app_numbers.split(",");
            selectedAds=new ArrayList<>();
            for (int i=0; i < nums.length; i++)
            {
                String appNumber=nums[i];
                // break keeps only the first item carrying a number; a number written twice in
                // app_numbers is added twice.
                for (int index=0; index < allAds.size(); index++)
                {
                    AdItem item=allAds.get(index);
                    if(item.getAppNumber().equals(appNumber))
                    {
                        selectedAds.add(item);
                        break;
                    }
                }
            }

            // A fresh adapter in downloaded mode makes the grid show selectedAds.
            adsRecyclerView.setAdapter(new StartActivity_main.AdsAdapter(false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the cached file again and takes app_play_store_link from the Playstorename array; with
     * several entries the last wins, and with none or on failure playStoreLink keeps its old
     * value.
     */
    public void parsePlayStoreLink()
    {
        try {
            File file = new File(adsFilePath);
            StringBuilder text = new StringBuilder();

            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            String result=text.toString();

            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("Playstorename");

            for (int i=0; i < jArray.length(); i++)
            {
                JSONObject oneObject = jArray.getJSONObject(i);
                playStoreLink = oneObject.getString("app_play_store_link");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run after setContentView because it looks up the popup views; it hides the container,
     * wires the popup button, makes the scale animation repeat forever, then requests the first
     * popup ad.
     */
    private void initPopupAd() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        this.popupButton = (LinearLayout) findViewById(R.id.popupButton);
        this.popupAdPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        this.popupLayout = (RelativeLayout) findViewById(R.id.layoutContainer);
        this.popupAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        this.popupImageView = (ImageView) findViewById(R.id.popUpImageView);
        this.adHint = (TextView) findViewById(R.id.ad_hint);
        // INVISIBLE keeps the container's layout space until first use; the close paths use GONE.
        this.popupLayout.setVisibility(View.INVISIBLE);
        this.popupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The first tap hides and disables the button and shows the container; the ad view
                // is added only if an ad has loaded, otherwise the empty container stays until
                // back is pressed.
                if (!popupShowing) {
                    popupAnim.cancel();
                    popupAnim.reset();
                    popupButton.clearAnimation();
                    popupButton.setVisibility(View.GONE);
                    popupButton.setEnabled(false);
                    popupLayout.setVisibility(View.VISIBLE);
                    popupShowing = true;
                    // The visibility part is always true because it was set just above;
                    // popupAdLoaded decides.
                    if (popupLayout.getVisibility() == View.VISIBLE && StartActivity_main.popupAdLoaded) {
                        View popupAdLayout = getLayoutInflater().inflate(R.layout.ad_unified_popup, null);
                        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) popupAdLayout.findViewById(R.id.ad);
                        populateAdView(StartActivity_main.popupNativeAd, unifiedNativeAdView);
                        popupAdPlaceholder.removeAllViews();
                        popupAdPlaceholder.addView(popupAdLayout);
                    }
                }
            }
        });
        // Repeat count is set before loading; the animation itself starts only when an ad with a
        // bitmap icon arrives.
        this.popupAnim.setRepeatCount(Animation.INFINITE);
        loadPopupAd();
    }

    /**
     * Requests one native ad. On arrival it stores the ad and shows and enables the popup button,
     * either with the ad's icon and the pulse or with a frame-animated fallback drawable and no
     * pulse. It is called again after every close so the next tap shows a new ad; a failed load
     * changes nothing, so the button stays hidden after a close.
     */
    private void loadPopupAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                popupAdLoaded = true;
                Bitmap iconBitmap = extractBitmap(nativeAd);
                if (iconBitmap != null) {
                    popupImageView.setImageBitmap(iconBitmap);
                    adHint.setVisibility(View.VISIBLE);
                    popupButton.startAnimation(popupAnim);
                } else {
                    // The fallback drawable is cast to AnimationDrawable, so R.drawable.ad has to
                    // be an animation list.
                    popupImageView.setImageResource(R.drawable.ad);
                    popupButton.clearAnimation();
                    adHint.setVisibility(View.GONE);
                    ((AnimationDrawable) popupImageView.getDrawable()).start();
                }
                popupNativeAd = nativeAd;
                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);
            }
        });
        builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        // The request carries a test device id taken from string resources.
        builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
    }

    /**
     * Asks for up to five native ads in one request; each arrival is appended to the static
     * nativeAds list. The failure listener only queries isLoading and discards the answer.
     */
    private void preloadNativeAds() {
        this.adLoader = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                StartActivity_main.nativeAds.add(nativeAd);
            }
        }).withAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                adLoader.isLoading();
            }
        }).build();
        this.adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * When shouldShowRequestPermissionRationale is false for both permissions, sends the user to
     * this app's settings page with a hint toast; otherwise shows a custom dialog whose Continue
     * repeats the permission request and whose Not now just dismisses.
     */
    private void showPermissionDialog()
    {
        if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)))
        {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of this
            // app's back stack and the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            Toast.makeText(this, "Click on Permissions and Allow Permissions", Toast.LENGTH_LONG).show();
        }
        else
            {
                permissionDialog = new Dialog(this);
                permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                permissionDialog.setContentView(R.layout.permissions_dialog);
                TextView notNowText = permissionDialog.findViewById(R.id.notnow);
                TextView dialogText = permissionDialog.findViewById(R.id.dialogtext);

                if (dialogMode == 0) {
                    dialogText.setText("Allow " + getResources().getString(R.string.appname) + " to Access Permissions");

                }
                TextView continueText = permissionDialog.findViewById(R.id.continue1);
                notNowText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                    }
                });

                continueText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(StartActivity_main.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        permissionDialog.dismiss();
                    }
                });
                permissionDialog.show();
            }
    }

    /**
     * Runs for both the onCreate request and the dialog's request, whether or not anything was
     * granted, and restarts both downloads when online, this time with the config download first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(isNetworkAvailable(this))
        {
            try {
                new StartActivity_main.ConfigDownloadTask(AppConfig.remoteConfigUrl).execute();
                new StartActivity_main.AdsDownloadTask(promoUrl).execute();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the remote config while a LoadingDialog is shown; a usable result sets
     * AppConfig.configLoaded and is saved to AppConfig.jsonDataPath.
     */
    private class ConfigDownloadTask extends AsyncTask<String,Integer,String>
    {
        private HttpURLConnection connection = null;
        String url;
        private LoadingDialog loadingDialog;

        ConfigDownloadTask(String url)
        {
            this.url=url;
        }

        protected String fetch(String... params) {
            StringBuilder result = new StringBuilder();
            try {
                // Get the Connection
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                // Create string from InputStream
                BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    result.append(inputLine);
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A response containing the text error anywhere, even inside a value, counts as
            // failure and is not saved; the dialog is dismissed in every case.
            if(!result.isEmpty() && !result.contains("error"))
            {
                AppConfig.configLoaded=true;
                saveConfigFile(result);
            }
            loadingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the fetch so onPostExecute can dismiss the same
            // dialog.
            loadingDialog = new LoadingDialog(StartActivity_main.this);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return fetch(params);
        }
    }


    /**
     * Returns the ad icon's bitmap, or null when the ad has no icon or the icon has no drawable;
     * the drawable is cast to BitmapDrawable, so any other drawable type throws.
     */
    private Bitmap extractBitmap(UnifiedNativeAd nativeAd) {
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            return null;
        }
        Drawable drawable = icon.getDrawable();
        if (drawable == null) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Registers each asset view, then fills it: a missing body, call to action, price, store or
     * rating becomes INVISIBLE so the layout keeps its shape, while a missing icon becomes GONE.
     * setNativeAd is called only after every view is registered and filled.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        MediaView mediaView = (MediaView) unifiedNativeAdView.findViewById(R.id.ad_media);
        unifiedNativeAdView.setMediaView(mediaView);
        // Images the SDK adds into the media view get adjustViewBounds so they keep their aspect
        // ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewRemoved(View parent, View child) {
            }

            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ((ImageView) child).setAdjustViewBounds(true);
                }
            }
        });
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        // Closing clears the ad view, hides the container, clears popupShowing and requests a
        // fresh ad, the same steps the back key takes.
        unifiedNativeAdView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StartActivity_main.this.popupAdPlaceholder.removeAllViews();
                StartActivity_main.this.popupLayout.setVisibility(View.GONE);
                StartActivity_main.this.popupShowing = false;
                StartActivity_main.this.loadPopupAd();
            }
        });
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        unifiedNativeAdView.setNativeAd(nativeAd);
        VideoController videoController = nativeAd.getVideoController();
        // The video callback only calls the default, so video ads need no extra handling here.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The exit screen opens once the interstitial closes, or directly when there is none.
        if (Splash.interstitialAd != null) {
            // The listener is attached before the ad is shown so that closing the interstitial
            // opens the exit screen, bumps interstitialCount and starts loading the next interstitial.
            Splash.interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    startActivityForResult(new Intent(getApplicationContext(), ExitAddsActivity.class), 10);
                    Splash.interstitialCount++;
                    Splash.adTimer.start();
                    Splash.adRequest = new AdRequest.Builder().build();
                    Splash.interstitialAd.loadAd(Splash.adRequest);
                }
            });
        } else {
            startActivityForResult(new Intent(getApplicationContext(), ExitAddsActivity.class), 10);
            return;
        }
        // With an interstitial present, it is shown only when ads are disabled and none has closed
        // yet (adsEnabled false, count 0) or ads are enabled and at least one has closed (true,
        // count 2). For adsEnabled true with count 0, or when the ad has not loaded, the exit
        // screen opens at once.
        if ((!Splash.adsEnabled && Splash.interstitialCount == 0) ||
                (Splash.adsEnabled && Splash.interstitialCount > 0)) {
            if (Splash.interstitialAd != null) {
                if (Splash.interstitialAd.isLoaded()) {
                    Splash.interstitialAd.show();
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), ExitAddsActivity.class), 10);
                }
            }
        } else {
            startActivityForResult(new Intent(getApplicationContext(), ExitAddsActivity.class), 10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches every exit-screen launch above; an OK result from
        // ExitAddsActivity finishes this activity too, any other result keeps it open.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
