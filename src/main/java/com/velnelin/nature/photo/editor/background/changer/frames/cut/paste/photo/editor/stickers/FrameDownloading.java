/*
 * Shows a grid of frames for the category passed as the "type" extra and returns the tapped one as
 * the activity result. The grid lists the category's bundled drawable ids first, then online
 * frames parsed from the JSON file at AppConfig.jsonDataPath. When the device is connected and
 * Splash.nativeAds is non-empty, AdFrameAdapter mixes native ads into the rows; otherwise
 * FrameGridAdapter shows frames alone. A bundled frame returns its drawable id, and an online
 * frame returns the path of its PNG in storageDir, downloaded first when no file with its id is
 * there. onCreate sets storageDir before scanning it and loads the JSON before setupRecycler,
 * which counts onlineFrames.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.stickers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.Splash;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ads.NativeAdHolder;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.dialog.LoadingDialog;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameDownloading extends AppCompatActivity {
    /**
     * Per-category folder in internal storage where downloaded frames are saved as <id>.png; set
     * in onCreate and read by saveBitmap, ensureDirectory and scanLocalFiles.
     */
    public String storageDir;
    private String frameType;
    /**
     * Parallel to filePaths: entry i is the base name of the file whose absolute path is entry i
     * there; both are rebuilt by scanLocalFiles.
     */
    ArrayList<String> fileNames;
    ArrayList<String> filePaths;
    private JSONObject jsonRoot;
    /**
     * Frames from the JSON file, shown after the bundled ones, so frame index = bundled count +
     * index in this list.
     */
    ArrayList<OnlineFrame> onlineFrames = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    /**
     * Set by ImageDownloadTask on its background thread and handed back as that task's result.
     */
    private Bitmap downloadedBitmap;
    Bundle extras;
    FrameGridAdapter gridAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Rows divisible by 13 get an ad while items is built; the ad at row 0 is then dropped, so the
     * first ad shows at row 12.
     */
    private static int adInterval = 13;
    /**
     * Rows for AdFrameAdapter in display order: an Integer placeholder for each frame or a
     * UnifiedNativeAd for each ad.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Parallel to items: the frame index each row shows, with 0 stored for ad rows.
     */
    private List<Object> itemPositions = new ArrayList<>();
    /**
     * Copied from Splash.nativeAds.size() in setupRecycler and used as the bound when picking a
     * random ad.
     */
    private int nativeAdCount = 0;
    private AdFrameAdapter adAdapter;
    RecyclerView recyclerView;

    /**
     * Writes the bitmap as PNG under storageDir, replacing any file of the same name, and returns
     * its absolute path, or null when the write threw.
     */
    private String saveBitmap(Bitmap originalBitmap, String imageName) {
        File folder = new File(storageDir);
        // mkdirs makes any missing parent folders as well, so the write below has a folder to go
        // into.
        folder.mkdirs();
        File writeFile = new File(folder, imageName + ".png");
        // An earlier file with the same name is deleted, so a repeated download of one id leaves
        // one file.
        if (writeFile.exists()) {
            writeFile.delete();
        }
        try (FileOutputStream out = new FileOutputStream(writeFile)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            originalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Registers the new file with the media scanner; the completion callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{writeFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        return writeFile.getAbsolutePath();
    }

    // Fills the grid items and inserts a random native ad every adInterval positions
    private void populateItems(int listSize) {
        // Row i starts as frame i, and itemPositions records that frame index for the row.
        for (int i = 0; i < listSize; i++) {
            this.items.add(Integer.valueOf(i));
            this.itemPositions.add(i, Integer.valueOf(i));
        }
        Random rand = new Random();
        // items grows inside this loop, so the size test sees each inserted ad; an ad at i shifts
        // the frame that was there to i + 1.
        for (int i = 0; i < this.items.size(); i++) {
            // Rows 0, 13, 26 and so on get an ad, counted after earlier inserts; for 20 frames ads
            // go in at 0 and 13, and frame 12 moves to row 14.
            if (i % adInterval == 0) {
                // nativeAdCount must be above 0 here, or nextInt throws; setupRecycler calls
                // this only when ads exist.
                this.items.add(i, Splash.nativeAds.get(rand.nextInt(this.nativeAdCount)));
                // Ad rows store 0 here; AdFrameAdapter binds ad rows by view type and does not
                // read this value for them.
                this.itemPositions.add(i, Integer.valueOf(0));
            }
        }
        // Drops the ad inserted at row 0 so the grid opens on a frame; the 20-frame case ends with
        // frames 0–11, an ad at row 12 and frames 12–19 at rows 13–20. With no frames no ad was
        // inserted, and the size check keeps remove(0) from throwing.
        if (this.items.size() > 0) {
            this.itemPositions.remove(0);
            this.items.remove(0);
        }
    }

    /**
     * Makes the toolbar the action bar with a back arrow; onCreate replaces the "App Gallery"
     * title for known categories.
     */
    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar_frames);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("App Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back_black_24dp);
        toolBar.setTitleTextColor(Color.parseColor("#000000"));
    }

    /**
     * Creates storageDir when it is missing so scanLocalFiles has a directory to list.
     */
    private void ensureDirectory() {
        File parentDir = new File(this.storageDir);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

    /**
     * Reads the whole JSON file into one string and fills onlineFrames from the array under the
     * category key, each object giving an "id" and a "url" string.
     */
    public void loadFramesFromJson(String category) {
        BufferedReader reader;
        try {
            // The list is replaced first, so after an exception it holds only frames parsed before
            // it; every exception is printed and swallowed.
            this.onlineFrames = new ArrayList<>();
            File jsonFile = new File(AppConfig.jsonDataPath);
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new FileReader(jsonFile));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line).append('\n');
            }
            reader.close();
            this.jsonRoot = new JSONObject(sb.toString());
            // A category with no key in the file makes getJSONArray throw JSONException, leaving
            // onlineFrames empty.
            JSONArray framesArray = this.jsonRoot.getJSONArray(category);
            for (int i = 0; i < framesArray.length(); i++) {
                JSONObject frameObject = framesArray.getJSONObject(i);
                String id = frameObject.getString("id");
                String url = frameObject.getString("url");
                OnlineFrame onlineFrame = new OnlineFrame();
                onlineFrame.setId(id);
                onlineFrame.setUrl(url);
                this.onlineFrames.add(onlineFrame);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

    }

    /**
     * Rebuilds fileNames and filePaths from the files now in storageDir; click handlers call it
     * before checking whether an online frame is already saved.
     */
    public void scanLocalFiles() {
        this.fileNames = new ArrayList<>();
        this.filePaths = new ArrayList<>();
        File framesFolder = new File(this.storageDir);
        if (framesFolder.isDirectory()) {
            for (File frameFile : framesFolder.listFiles()) {
                String frameName = frameFile.getName();
                // The base name is the text before the first dot, e.g. "a1.png" gives "a1"; every
                // file name needs a dot, since indexOf returns -1 otherwise and substring throws.
                String baseName = frameName.substring(0, frameName.indexOf("."));
                this.fileNames.add(baseName);
                this.filePaths.add(frameFile.getAbsolutePath());
            }
        }
    }

    /**
     * Picks the adapter: with a connection and at least one loaded native ad, AdFrameAdapter over
     * the ad-mixed items; otherwise FrameGridAdapter over frames alone. Both use three columns.
     */
    public void setupRecycler() {
        boolean hasInternet = true;

        this.items.clear();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setVisibility(View.VISIBLE);
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active; that or a not-connected state
        // leads to the ad-free grid.
        if ((info == null || !info.isConnectedOrConnecting() )) {
            hasInternet = false;
        }
        if (hasInternet) {
            // Ads come from Splash.nativeAds; an empty list falls back to the plain grid below.
            this.nativeAdCount = Splash.nativeAds.size();
            if (this.nativeAdCount > 0) {
                // Rows cover every bundled and online frame; e.g. 10 bundled and 5 online give 15
                // frames plus one ad at row 12, 16 rows in all.
                populateItems(AppConfig.getImagesForCategory(this.frameType).length + this.onlineFrames.size());
                adAdapter = new AdFrameAdapter(AppConfig.getImagesForCategory(this.frameType), this, 0);
                layoutManager = new GridLayoutManager(this, 3);
                // Frame rows take one of the three spans and ad rows all three, so each ad fills a
                // whole row.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (adAdapter.getItemViewType(position)) {
                            case 0:
                                return 1;
                            case 1:
                                return 3;
                            default:
                                // AdFrameAdapter.getItemViewType returns only 0 or 1, so this
                                // branch is never taken.
                                return -1;
                        }
                    }
                });
                this.recyclerView.setLayoutManager(layoutManager);
                this.recyclerView.setAdapter(adAdapter);
            } else {
                this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                gridAdapter = new FrameGridAdapter(AppConfig.getImagesForCategory(this.frameType), 0);
                this.recyclerView.setAdapter(gridAdapter);
            }

        } else {
            // Offline, only the plain grid is used, even when ads are loaded.
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            gridAdapter = new FrameGridAdapter(AppConfig.getImagesForCategory(this.frameType), 0);
            this.recyclerView.setAdapter(gridAdapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_downloading);
        setupToolbar();
        try {
            // The "type" extra selects both the bundled frame set and the storage folder; an
            // exception while reading it is printed and frameType keeps its null default.
            this.extras = getIntent().getExtras();
            this.frameType = this.extras.getString("type");
        } catch (Exception error) {
            error.printStackTrace();
        }
        // Only these category names get their own title; any other keeps "App Gallery" from
        // setupToolbar.
        if (this.frameType.equals("animal")) {
            getSupportActionBar().setTitle("Choose Animals");
        } else if (this.frameType.equals("mountain")) {
            getSupportActionBar().setTitle("Choose Mountain");
        } else if (this.frameType.equals("tree")) {
            getSupportActionBar().setTitle("Choose Trees");
        } else if (this.frameType.equals("birds")) {
            getSupportActionBar().setTitle("Choose Birds");
        } else if (this.frameType.equals("waterfall")) {
            getSupportActionBar().setTitle("Choose Waterfall");
        } else if (this.frameType.equals("flower")) {
            getSupportActionBar().setTitle("Choose Flower");
        } else if (this.frameType.equals("smilies")) {
            getSupportActionBar().setTitle("Choose Emojis");
        }
        this.displayMetrics = getResources().getDisplayMetrics();
        // Each category gets its own folder under the app's internal files dir, ending in
        // .../PhotoStudioDemo/animal for type "animal".
        this.storageDir = getFilesDir().getAbsolutePath() + File.separator + "Auto Background Remover_AD" + File.separator + "PhotoStudioDemo" + File.separator + this.frameType;
        ensureDirectory();
        scanLocalFiles();
        // The online list is optional: without the JSON file only bundled frames appear.
        if (new File(AppConfig.jsonDataPath).exists()) {
            loadFramesFromJson(this.frameType);
        }
        // recyclerView must be found before setupRecycler, which configures it.
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        setupRecycler();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts as the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Downloads one online frame off the main thread while a LoadingDialog is shown, then saves it
     * and returns its path as the activity result. The raw AsyncTask types are why doInBackground
     * and onPostExecute cast to Void[] and Bitmap.
     */
    private class ImageDownloadTask extends AsyncTask {
        public ImageDownloadTask(String imageUrl, String filename, int position) {
            this.url = imageUrl;
            this.fileName = filename;
            this.position = position;
        }

        String fileName;
        private LoadingDialog loadingDialog;
        String url;
        int position;

        /**
         * Opens the url and decodes the stream into the activity's downloadedBitmap field, then
         * returns that field; decodeStream gives null for data it cannot decode, and an exception
         * leaves the field as it was.
         */
        protected Bitmap downloadBitmap(Void... params) {
            try (InputStream openStream = new URL(this.url).openStream()) {
                downloadedBitmap = BitmapFactory.decodeStream(openStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downloadedBitmap;
        }

        /**
         * Runs on the main thread; when the image downloads and saves, it refreshes the local file
         * list and returns the saved path to the caller.
         */
        protected void handleResult(Bitmap bitmap) {
            this.loadingDialog.dismiss();
            // A null bitmap skips saving, so a failed download and a failed write both reach the
            // toast below.
            String path = bitmap == null ? null : saveBitmap(bitmap, this.fileName);
            if (path != null) {
                scanLocalFiles();
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("imagetype", "online");
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            Toast.makeText(FrameDownloading.this, "Try After Sometime", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.loadingDialog = new LoadingDialog(FrameDownloading.this);
            this.loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadBitmap((Void[]) params);
        }


        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the main thread, where handleResult can update the UI and call
            // finish.
            handleResult((Bitmap) result);
        }
    }

    /**
     * Adapter over the items list: rows holding a UnifiedNativeAd bind as full-width ads, the rest
     * as frames looked up through itemPositions. Used only when connected with at least one native
     * ad loaded.
     */
    public class AdFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int[] staticFrameIds;
        private Context context;
        private int layoutMode;
        private Animation bounceAnimation;

        public AdFrameAdapter(int[] staticFrameIds, Context context, int layoutMode) {
            this.staticFrameIds = staticFrameIds;
            this.context = context;
            this.layoutMode = layoutMode;
            this.bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        }

        @Override
        public int getItemCount() {
            return FrameDownloading.this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // UnifiedNativeAd rows are view type 1 and all others 0; setupRecycler's span lookup
            // relies on these two values.
            if (FrameDownloading.this.items.get(position) instanceof UnifiedNativeAd) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Any type other than 1 inflates frames_item; type 1 inflates ad_unified into a
            // NativeAdHolder.
            if (viewType != 1) {
                View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frames_item, viewGroup, false);
                return new FrameItemHolder(itemLayoutView);
            }
            View unifiedNativeLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified, viewGroup, false);
            return new NativeAdHolder(unifiedNativeLayoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) != 1) {
                // itemPositions turns the row into a frame index, skipping ad rows; with an ad at
                // row 12, row 13 shows frame 12.
                final int frameIndex = ((Integer) FrameDownloading.this.itemPositions.get(position)).intValue();
                final FrameItemHolder frameHolder = (FrameItemHolder) viewHolder;
                // Card size follows screen width: 1080 pixels give a 900 by 308 card.
                frameHolder.card.getLayoutParams().width = (int) (FrameDownloading.this.displayMetrics.widthPixels / 1.2F);
                frameHolder.card.getLayoutParams().height = (int) (FrameDownloading.this.displayMetrics.widthPixels / 3.5F);
                // Indices below the bundled count load a drawable; the rest map into onlineFrames,
                // so with 10 bundled ids frame 12 loads onlineFrames.get(2).
                if (frameIndex < this.staticFrameIds.length) {
                    RequestBuilder<Drawable> requestBuilder = Glide.with(FrameDownloading.this).load(Integer.valueOf(this.staticFrameIds[frameIndex]));
                    requestBuilder.placeholder(R.drawable.loading).into(frameHolder.frameImage);
                } else {
                    OnlineFrame currentFrame = FrameDownloading.this.onlineFrames.get(frameIndex - this.staticFrameIds.length);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(FrameDownloading.this).load(currentFrame.getUrl());
                    requestBuilder.placeholder(R.drawable.loading).into(frameHolder.frameImage);
                }
                frameHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rescanning on each tap lets a frame saved after the grid was bound be
                        // found by id instead of downloaded again.
                        scanLocalFiles();
                        view.startAnimation(bounceAnimation);
                        // bounceAnimation is one object shared by every card of this adapter, so
                        // each tap replaces its listener; the result is chosen only when the
                        // bounce ends.
                        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                FrameDownloading.ImageDownloadTask downloadTask;
                                String framePath;
                                Intent resultIntent;
                                // frameIndex was captured when the row was bound, so the tap acts
                                // on the frame shown at that time.
                                if (frameIndex >= AdFrameAdapter.this.staticFrameIds.length) {
                                    OnlineFrame onlineFrame = FrameDownloading.this.onlineFrames.get(frameIndex - AdFrameAdapter.this.staticFrameIds.length);
                                    // A saved file whose base name equals the frame id counts as
                                    // downloaded, and its path is returned without using the
                                    // network.
                                    if (FrameDownloading.this.fileNames.size() > 0) {
                                        if (FrameDownloading.this.fileNames.contains(onlineFrame.getId())) {
                                            // contains has already shown a match exists, so this
                                            // loop returns from inside it.
                                            for (int i = 0; i < FrameDownloading.this.fileNames.size(); i++) {
                                                if (FrameDownloading.this.fileNames.get(i).equals(onlineFrame.getId())) {
                                                    framePath = FrameDownloading.this.filePaths.get(i);
                                                    resultIntent = new Intent();
                                                    resultIntent.putExtra("path", framePath);
                                                    resultIntent.putExtra("imagetype", "online");
                                                    setResult(RESULT_OK, resultIntent);
                                                    finish();
                                                    return;
                                                }
                                            }
                                            return;
                                        }
                                        // Without a saved copy the frame is downloaded and saved
                                        // as <id>.png, the name scanLocalFiles maps back to the
                                        // id.
                                        if (AppConfig.isNetworkAvailable(FrameDownloading.this)) {
                                            downloadTask = new ImageDownloadTask(onlineFrame.getUrl(), onlineFrame.getId(), frameIndex);
                                            downloadTask.execute(new Void[0]);
                                            return;
                                        }
                                        Toast.makeText(FrameDownloading.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again...", Toast.LENGTH_LONG).show();
                                        return;
                                    } else if (AppConfig.isNetworkAvailable(FrameDownloading.this)) {
                                        downloadTask = new ImageDownloadTask(onlineFrame.getUrl(), onlineFrame.getId(), frameIndex);
                                        downloadTask.execute(new Void[0]);
                                        return;
                                    } else {
                                        Toast.makeText(FrameDownloading.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again...", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                // A bundled frame returns its drawable resource id under "int"
                                // instead of a path.
                                Intent staticIntent = new Intent();
                                staticIntent.putExtra("int", AdFrameAdapter.this.staticFrameIds[frameIndex]);
                                staticIntent.putExtra("imagetype", "static");
                                setResult(RESULT_OK, staticIntent);
                                finish();
                            }
                        });
                    }
                });
                return;
            }
            // Ad rows hold the UnifiedNativeAd itself in items, so it binds straight into the
            // holder's ad view.
            populateAdView((UnifiedNativeAd) FrameDownloading.this.items.get(position), ((NativeAdHolder) viewHolder).getAdView());
        }

        /**
         * Fills the ad layout's media, headline, body, call-to-action and icon views from the ad,
         * then attaches the ad to the view.
         */
        private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            // Images the media view adds get adjustViewBounds so the ImageView resizes to keep the
            // image's aspect ratio.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            adView.setMediaView(mediaView);
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            TextView bodyView = (TextView) adView.getBodyView();
            bodyView.setText(nativeAd.getBody());

            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();
            // With no icon the view becomes INVISIBLE, which keeps its space in the layout.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            // Registers the ad with the view once its assets are filled in.
            adView.setNativeAd(nativeAd);
        }

        /**
         * Holds the frame image and its card from frames_item; the card is the part sized and made
         * clickable in onBindViewHolder.
         */
        public class FrameItemHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            CardView card;

            FrameItemHolder(View itemView) {
                super(itemView);
                this.frameImage = (ImageView) itemView.findViewById(R.id.frame);
                this.card = (CardView) itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Ad-free grid used when offline or when no native ads are loaded; each position is its own
     * frame index.
     */
    public class FrameGridAdapter extends RecyclerView.Adapter {
        private int[] staticFrameIds;
        private int layoutMode;
        private Animation bounceAnimation;
        DisplayMetrics displayMetrics = FrameDownloading.this.getResources().getDisplayMetrics();

        public FrameGridAdapter(int[] staticFrameIds, int layoutMode) {
            this.staticFrameIds = staticFrameIds;
            this.layoutMode = layoutMode;
            this.bounceAnimation = AnimationUtils.loadAnimation(FrameDownloading.this, R.anim.bounce);
        }

        @Override
        public int getItemCount() {
            // Bundled frames come first, then online ones; with no JSON file onlineFrames is empty
            // and only bundled frames show.
            return this.staticFrameIds.length + FrameDownloading.this.onlineFrames.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so RecyclerView never
            // reuses one position's holder for another; createFrameHolder ignores the type.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createFrameHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindFrame((GridItemHolder) viewHolder, position);
        }

        /**
         * Sizes the card, loads the frame image and sets a tap handler that picks the result when
         * the bounce ends, by the same rules as AdFrameAdapter with the position as frame index.
         */
        public void bindFrame(GridItemHolder gridViewHolder, final int position) {
            gridViewHolder.card.getLayoutParams().width = (int) (FrameDownloading.this.displayMetrics.widthPixels / 1.2F);
            gridViewHolder.card.getLayoutParams().height = (int) (FrameDownloading.this.displayMetrics.widthPixels / 3.5F);
            if (position < this.staticFrameIds.length) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(FrameDownloading.this).load(Integer.valueOf(this.staticFrameIds[position]));
                requestBuilder.placeholder(R.drawable.loading).into(gridViewHolder.frameImage);
            } else {
                OnlineFrame currentFrame = FrameDownloading.this.onlineFrames.get(position - this.staticFrameIds.length);
                RequestBuilder<Drawable> requestBuilder = Glide.with(FrameDownloading.this).load(currentFrame.getUrl());
                requestBuilder.placeholder(R.drawable.loading).into(gridViewHolder.frameImage);
            }
            gridViewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scanLocalFiles();
                    view.startAnimation(bounceAnimation);
                    bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ImageDownloadTask downloadTask;
                            // Positions at or past the bundled count are online frames; position
                            // 12 with 10 bundled ids is onlineFrames.get(2).
                            if (position >= staticFrameIds.length) {
                                OnlineFrame onlineFrame = FrameDownloading.this.onlineFrames.get(position - staticFrameIds.length);
                                String framePath;
                                Intent resultIntent;
                                // A file in storageDir named by the frame id is returned as the
                                // path; otherwise the frame is downloaded when the network is up,
                                // or a toast is shown.
                                if (FrameDownloading.this.fileNames.size() > 0) {
                                    if (FrameDownloading.this.fileNames.contains(onlineFrame.getId())) {
                                        for (int i = 0; i < FrameDownloading.this.fileNames.size(); i++) {
                                            if (FrameDownloading.this.fileNames.get(i).equals(onlineFrame.getId())) {
                                                framePath = FrameDownloading.this.filePaths.get(i);
                                                resultIntent = new Intent();
                                                resultIntent.putExtra("path", framePath);
                                                resultIntent.putExtra("imagetype", "online");
                                                setResult(RESULT_OK, resultIntent);
                                                finish();
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                    if (AppConfig.isNetworkAvailable(FrameDownloading.this)) {
                                        downloadTask = new ImageDownloadTask(onlineFrame.getUrl(), onlineFrame.getId(), position);
                                        downloadTask.execute(new Void[0]);
                                        return;
                                    }
                                    Toast.makeText(FrameDownloading.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again...", Toast.LENGTH_LONG).show();
                                    return;
                                } else if (AppConfig.isNetworkAvailable(FrameDownloading.this)) {
                                    downloadTask = new ImageDownloadTask(onlineFrame.getUrl(), onlineFrame.getId(), position);
                                    downloadTask.execute(new Void[0]);
                                    return;
                                } else {
                                    Toast.makeText(FrameDownloading.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again...", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            // A bundled frame returns its drawable id under "int" with imagetype
                            // "static".
                            Intent staticIntent = new Intent();
                            staticIntent.putExtra("int", staticFrameIds[position]);
                            staticIntent.putExtra("imagetype", "static");
                            setResult(RESULT_OK, staticIntent);
                            finish();
                        }
                    });
                }
            });
        }

        /**
         * Inflates frames_item for every view type.
         */
        public GridItemHolder createFrameHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(FrameDownloading.this).inflate(R.layout.frames_item, parent, false);
            return new GridItemHolder(itemLayoutView);
        }

        public class GridItemHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            CardView card;

            public GridItemHolder(View itemView) {
                super(itemView);
                this.frameImage = (ImageView) itemView.findViewById(R.id.frame);
                this.card = (CardView) itemView.findViewById(R.id.card);
            }
        }
    }
}
