/*
 * Exit confirmation screen that shows a two-column grid of promoted apps above yes and no buttons.
 * onCreate first fills the grid from the built-in AdCatalog entries. If a JSON file exists on
 * external storage and a network is connected, loadAds parses it, picks the entries named under
 * "exit_ads" and swaps in an adapter backed by selectedAds. Three static flags rotate the screen
 * through three colour themes. Back, yes and no each advance the flags, and AdViewHolder reads
 * them to colour the layouts and choose an icon animation.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.StartActivity_main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity {

    RecyclerView adsRecyclerView;
    public String adsFilePath;
    TextView descriptionText;
    TextView moreAppsText;
    ArrayList<AdItem> allAds = new ArrayList<>();
    ArrayList<AdItem> selectedAds = new ArrayList<>();
    /**
     * From all zeros, one advance gives (1,1,0) pink, the next gives (1,0,1) orange, and the next
     * returns to (0,0,0) teal. Being static, they carry over between instances of this screen
     * within one process.
     */
    public static int exitStep1, exitStep2, exitStep3;
    public RelativeLayout darkBlueLayout;
    public LinearLayout lightBlueLayout;

    /**
     * "connectivity" is the ConnectivityManager service name. A null active network, as in
     * airplane mode, yields false.
     */
    private boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /**
     * allAds is rebuilt on each call. On any parse or read error, the catch blocks only log, and
     * the adapter set in onCreate stays in place.
     */
    public void loadAds(String adsKey) {
        try {
            this.allAds = new ArrayList<>();
            File file = new File(this.adsFilePath);
            StringBuilder builder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    builder.append(readLine);
                    builder.append('\n');
                } else {
                    bufferedReader.close();
                    String content = builder.toString();
                    // The root must be an object with an "all_ads" array. Each element needs all
                    // four string keys, or getString throws and the whole load stops.
                    JSONArray adsArray = new JSONObject(content).getJSONArray("all_ads");
                    for (int i = 0; i < adsArray.length(); i++) {
                        JSONObject adObject = adsArray.getJSONObject(i);
                        String appNumber = adObject.getString("app_number");
                        String appName = adObject.getString("app_name");
                        String iconLink = adObject.getString("app_icon_link");
                        String playStoreLink = adObject.getString("app_play_store_link");
                        AdItem adItem = new AdItem();
                        adItem.setAppName(appName);
                        adItem.setIconLink(iconLink);
                        adItem.setAppNumber(appNumber);
                        adItem.setPlayStoreLink(playStoreLink);
                        this.allAds.add(adItem);
                    }
                    // The content is parsed again to read the object under adsKey; its
                    // "app_numbers" string, for example "3,1", selects the ad numbered "3" and
                    // then the one numbered "1". Output follows this list's order, unknown numbers
                    // are skipped, and only the first ad with a given number is taken.
                    for (String number : new JSONObject(content).getJSONObject(adsKey).getString("app_numbers").split(",")) {
                        int index = 0;
                        while (true) {
                            if (index >= this.allAds.size()) {
                                break;
                            }
                            AdItem candidate = this.allAds.get(index);
                            if (candidate.getAppNumber().equals(number)) {
                                this.selectedAds.add(candidate);
                                break;
                            }
                            index++;
                        }
                    }
                    // The adapter is replaced only after the file has been fully read and parsed.
                    this.adsRecyclerView.setAdapter(new AdsAdapter(false));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen is finished first; the theme flags still advance afterwards because finish only
     * schedules the close.
     */
    @Override
    public void onBackPressed() {
        finish();
        // Advance to the next of the three color themes
        if (exitStep1 == 0) {
            exitStep2 = 1;
            exitStep1 = 1;
        } else if (exitStep2 == 1) {
            exitStep3 = 1;
            exitStep2 = 0;
        } else if (exitStep3 == 1) {
            exitStep3 = 0;
            exitStep1 = 0;
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.exit_adds_layout);
        // Orientation is left free on API 26 and above and fixed to portrait on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        darkBlueLayout = (RelativeLayout) findViewById(R.id.darkbluecolor_1);
        lightBlueLayout = (LinearLayout) findViewById(R.id.lightbluecolor);
        this.descriptionText = (TextView) findViewById(R.id.textdes);
        this.moreAppsText = (TextView) findViewById(R.id.moreapps);
        // The link comes from the static StartActivity_main.playStoreLink; when it is null a tap
        // does nothing.
        this.moreAppsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ExitAddsActivity.this.isNetworkAvailable(ExitAddsActivity.this)) {

                    try {
                        if (StartActivity_main.playStoreLink != null) {
                            Uri parse = Uri.parse(StartActivity_main.playStoreLink);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(parse);
                            ExitAddsActivity.this.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // If starting the view intent throws, the same intent is retried through a
                        // chooser.
                        if (StartActivity_main.playStoreLink != null) {
                            Uri parse = Uri.parse(StartActivity_main.playStoreLink);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(parse);
                            ExitAddsActivity.this.startActivity(Intent.createChooser(intent, null));

                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(ExitAddsActivity.this, "No Internet Connecion ", Toast.LENGTH_SHORT).show();
                }
            }
        });


        try {
            // Index 18 is the "(" so the span shrinks "(Ads)" to 80% of the normal text size.
            SpannableString description = new SpannableString("Try our Best Apps (Ads)");
            description.setSpan(new RelativeSizeSpan(.8f), 18, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionText.setText(description);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The "more apps" text is shown only when this file exists on the external storage root.
        this.adsFilePath = Environment.getExternalStorageDirectory() + File.separator + ".ExampleStudio" + File.separator + "pramotionaladds.txt";
        this.moreAppsText.setVisibility(new File(this.adsFilePath).exists() ? View.VISIBLE : View.GONE);
        this.adsRecyclerView = (RecyclerView) findViewById(R.id.ads_recyclerview);
        this.adsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The built-in adapter is set before any file load, so the grid shows the catalog even
        // offline or when the file is absent.
        this.adsRecyclerView.setAdapter(new AdsAdapter(true));
        if (new File(this.adsFilePath).exists() && isNetworkAvailable(this)) {
            try {
                loadAds("exit_ads");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        Button yesButton = (Button) findViewById(R.id.btnyes);
        Button noButton = (Button) findViewById(R.id.btnno);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme advances exactly as on back. System.exit then ends the process, so
                // every static field, these flags included, starts at zero in the next process.
                if ( exitStep1 == 0) {
                    exitStep2 = 1;
                    exitStep1 = 1;
                } else if ( exitStep2 == 1) {
                    exitStep3 = 1;
                    exitStep2 = 0;
                } else if ( exitStep3 == 1) {
                    exitStep3 = 0;
                    exitStep1 = 0;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
                System.exit(0);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( exitStep1 == 0) {
                    exitStep2 = 1;
                    exitStep1 = 1;
                } else if ( exitStep2 == 1) {
                    exitStep3 = 1;
                    exitStep2 = 0;
                } else if ( exitStep3 == 1) {
                    exitStep3 = 0;
                    exitStep1 = 0;
                }
                finish();
            }
        });
    }

    /**
     * showDefaultAds picks the data source: the AdCatalog third set when true, the selectedAds
     * list when false. The choice is fixed for the adapter's lifetime, which is why loadAds
     * installs a new adapter rather than updating this one.
     */
    public class AdsAdapter extends RecyclerView.Adapter {
        DisplayMetrics displayMetrics;
        boolean showDefaultAds;

        public AdsAdapter(boolean showDefaultAds) {
            this.showDefaultAds = showDefaultAds;
            this.displayMetrics = ExitAddsActivity.this.getResources().getDisplayMetrics();
        }

        @Override
        public int getItemCount() {
            return this.showDefaultAds ? AdCatalog.thirdAppNames.length : ExitAddsActivity.this.selectedAds.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((AdViewHolder) holder, i);
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public ImageView adImage;
            public TextView adText;

            public AdViewHolder(View view) {
                super(view);
                // All three animations are loaded for every holder, but only the one matching the
                // current theme is attached.
                Animation tiltAnimation = AnimationUtils.loadAnimation(ExitAddsActivity.this.getApplicationContext(), R.anim.rtilt);
                Animation bounceAnimation = AnimationUtils.loadAnimation(ExitAddsActivity.this.getApplicationContext(), R.anim.bounce1);
                Animation zoomOutAnimation = AnimationUtils.loadAnimation(ExitAddsActivity.this.getApplicationContext(), R.anim.zoom_out1);
                this.adImage = (ImageView) view.findViewById(R.id.ad_image);
                this.adText = (TextView) view.findViewById(R.id.ad_text);
                // Icons are square and one 4.5th of the screen width; on a 1080px display that is
                // 240px.
                this.adImage.getLayoutParams().width = (int)(AdsAdapter.this.displayMetrics.widthPixels / 4.5f) ;
                this.adImage.getLayoutParams().height  =  (int) (AdsAdapter.this.displayMetrics.widthPixels / 4.5f);
                // Each holder creation also recolours the activity's two layouts. If selectedAds
                // is empty, no holder is created and the layouts keep the colours from the layout
                // XML.
                if (ExitAddsActivity.exitStep1 == 0) {
                    this.adImage.setAnimation(tiltAnimation);
                    ExitAddsActivity.this.darkBlueLayout.setBackgroundColor(ExitAddsActivity.this.getResources().getColor(R.color.tealcolorprimarydark));
                    ExitAddsActivity.this.lightBlueLayout.setBackgroundColor(ExitAddsActivity.this.getResources().getColor(R.color.tealcolorprimary));
                } else if (ExitAddsActivity.exitStep2 == 1) {
                    this.adImage.setAnimation(bounceAnimation);
                    ExitAddsActivity.this.darkBlueLayout.setBackgroundColor(ExitAddsActivity.this.getResources().getColor(R.color.pinkcolorprimarydark));
                    ExitAddsActivity.this.lightBlueLayout.setBackgroundColor(ExitAddsActivity.this.getResources().getColor(R.color.pinkcolorprimary));
                } else if (ExitAddsActivity.exitStep3 == 1) {
                    this.adImage.setAnimation(zoomOutAnimation);
                    ExitAddsActivity.this.darkBlueLayout.setBackgroundColor(ExitAddsActivity.this.getResources().getColor(R.color.orangecolorprimarydark));
                    ExitAddsActivity.this.lightBlueLayout.setBackgroundColor(ExitAddsActivity.this.getResources().getColor(R.color.orangecolorprimary));
                }
            }
        }

        /**
         * i is the adapter position; it is final because the click listener captures it. For
         * catalog items Glide loads a drawable resource id, and for file items it loads the icon
         * URL string.
         */
        public void bindItem(AdViewHolder adViewHolder, final int i) {
            if (this.showDefaultAds) {
                Glide.with(ExitAddsActivity.this.getApplicationContext()).load(Integer.valueOf(AdCatalog.thirdAppIcons[i])).into(adViewHolder.adImage);
                adViewHolder.adText.setTextColor(ExitAddsActivity.this.getResources().getColor(R.color.White));
                adViewHolder.adText.setText(AdCatalog.thirdAppNames[i]);
                adViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(AdCatalog.thirdAppUrls[i]));
                            ExitAddsActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            // Positions map one-to-one onto selectedAds, whose size getItemCount reports.
            final AdItem adItem = ExitAddsActivity.this.selectedAds.get(i);
            Glide.with(ExitAddsActivity.this.getApplicationContext()).load(adItem.getIconLink()).into(adViewHolder.adImage);
            adViewHolder.adText.setTextColor(ExitAddsActivity.this.getResources().getColor(R.color.White));
            adViewHolder.adText.setText(adItem.getAppName());
            adViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(adItem.getPlayStoreLink()));
                        ExitAddsActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The view is inflated against the parent without attaching it, so its layout params come
         * from the RecyclerView while the adapter still controls when it is added.
         */
        public AdViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pramotional_ad_item, viewGroup, false));
        }
    }
}
