/*
 * Runs the editor's home screen: a side drawer, five animated buttons, a native ad slot and a grid
 * of promoted apps. The first button opens an image picker. The picked image's path is resolved,
 * decoded into the static selectedBitmap with its EXIF rotation applied, and passed to
 * ImageActivity, possibly behind the shared interstitial held in Splash. The creations button goes
 * through the same interstitial gate to the creations grid, while share, rate and more start a
 * chooser, the rating dialog or a store intent once their bounce animation ends. The ad slot
 * reuses a preloaded ad from Splash.adSlots when it is ready and otherwise requests a new one;
 * promo items come from the built-in AdCatalog unless a JSON file on external storage parses,
 * whose filtered list then replaces the adapter.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ImageCroper.ImageActivity;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.creations.Bg_Grid_Creations;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.AdCatalog;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds.AdItem;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ratedialog.RateDialog;
import com.bumptech.glide.Glide;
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
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the five home buttons share one onClick, which switches on
 * the view id.
 */
public class Launch_Page extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Static, so each onCreate overwrites both with the current display size in pixels, taken from
	 * the resource display metrics.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Static; loadRotatedBitmap sets it before the editor is started for a picked image, and it
	 * ends up null when decoding returns null.
	 */
	public static Bitmap selectedBitmap;
	private DrawerLayout drawerLayout;
	private ListView drawerList;

	/**
	 * Each animation is loaded once and reused, so every click on its button replaces the previous
	 * end listener instead of adding another.
	 */
	private Animation wordArtAnimation;
	private Animation creationsAnimation;
	private FrameLayout adPlaceholder;
	/**
	 * The ad shown by loadNativeAd; the previous one is destroyed when a newer one arrives.
	 */
	private UnifiedNativeAd nativeAd;
	LinearLayout wordArtButton, creationsButton, shareButton, rateButton, moreButton;
	/**
	 * Points at temp_photo.jpg on external storage when that is mounted, otherwise in the app's
	 * private files directory; the choice is made in onCreate.
	 */
	private File tempPhotoFile;
	public static Typeface appTypeface;
	/**
	 * Path of the last picked image; onActivityResult sets it to null before resolving it, and the
	 * interstitial close listener reads the field when the ad is dismissed.
	 */
	String selectedImagePath = "";
	RelativeLayout loadingProgress;
	DisplayMetrics displayMetrics;
	ImageView adFallbackImage;
	TextView adAttrText,adLoadText;
	/**
	 * Location of the JSON promo file in a hidden folder on external storage; built in onCreate
	 * and read by loadPromoAds.
	 */
	public String promoFilePath;
    RecyclerView adsRecyclerView;

	TextView toolbarTitle;
    TextView navDrawerButton;

	CustomTextView1 addTxt, creationTxt, shareTxt, rateTxt, moreTxt;
	/**
	 * promoAds holds every entry of the file's all_ads array; filteredPromoAds holds those picked
	 * by the key's app_numbers, in that order, and backs the adapter when it is not in local mode.
	 */
	ArrayList<AdItem> promoAds = new ArrayList<>();
	ArrayList<AdItem> filteredPromoAds = new ArrayList<>();

	/**
	 * Last drawer row chosen, counting the header as row 0 so Home is 1; it is checked again when
	 * the header is tapped.
	 */
	private int selectedDrawerItem = 1;
	/**
	 * Last dialog built by showRateDialog, kept so onResume can reset and replay its bar.
	 */
	private RateDialog rateDialog;
	
	/**
	 * Requests a fresh unified native ad and swaps it into frameLayout on success; on failure the
	 * frame is hidden and the fallback image is shown. The loading text is hidden on either
	 * outcome.
	 */
	private void loadNativeAd(final FrameLayout frameLayout) {
		adFallbackImage.setVisibility(View.GONE);

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
   		 @Override
   		    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
   		        // The previous ad is destroyed before the new one is kept, so its resources are
   		        // released.
   		        if (nativeAd != null) {
   		            nativeAd.destroy();
   		        }
   		        nativeAd = unifiedNativeAd;

   		        // Here the inflated root itself is the ad view, unlike showNativeAd, which looks
   		        // up R.id.ad inside the layout.
   		        @SuppressLint("InflateParams") UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
   		            .inflate(R.layout.ad_unified_front, null);
   		        populateAdView(unifiedNativeAd, adView);
   		        frameLayout.removeAllViews();
   		        frameLayout.addView(adView);
                adLoadText.setVisibility(View.GONE);
   		    }
   		    
   		});
   		// Default video options, attached so video ads can play in the media view.
   		VideoOptions videoOptions = new VideoOptions.Builder()
   		        .build();

   		 NativeAdOptions adFormatOptions = new NativeAdOptions.Builder()
   		        .setVideoOptions(videoOptions)
   		        .build();

   		 builder.withNativeAdOptions(adFormatOptions);

    	// On failure the placeholder collapses with GONE and the static fallback image takes its
    	// place.
    	AdListener adListener = new AdListener() {
   		    @Override
   		    public void onAdFailedToLoad(int errorCode) {
   		        frameLayout.setVisibility(View.GONE);
   		        adFallbackImage.setVisibility(View.VISIBLE);
   		        adLoadText.setVisibility(View.GONE);
   		    }
   		}; 
        // The listener is set on the builder before build(), so the built loader reports failures
        // to it.
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Binds one native ad into its view. Each asset view is registered first and then filled or
	 * hidden, and setNativeAd comes last, after all assets are registered.
	 */
	private void populateAdView(UnifiedNativeAd nativeAd,
			UnifiedNativeAdView adView) {
		MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);
		// Images the media view adds get adjustViewBounds, so they keep their aspect ratio inside
		// the view's bounds.
		mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewRemoved(View parent, View child) {
			}

			public void onChildViewAdded(View parent, View child) {
				if (child instanceof ImageView) {
					((ImageView) child).setAdjustViewBounds(true);
				}
			}
		});

		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		// Missing text assets use INVISIBLE, so the layout keeps their space; the icon is the one
		// asset that uses GONE.
		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {

			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(

			nativeAd.getCallToAction());
		}

		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon()
					.getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}

		if (nativeAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}

		// The rating arrives as a Double and floatValue converts it for the RatingBar, e.g. 4.5
		// shows four and a half stars.
		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd
					.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeAd);
		adLoadText.setVisibility(View.GONE);
		VideoController vc = nativeAd.getVideoController();

		// Video callbacks are attached only to ads with video content; onVideoEnd here just calls
		// the default.
		if (vc.hasVideoContent()) {
			vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					super.onVideoEnd();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After finish() processing continues, but the code-2 block below does not match this
		// request.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			finish();
		}
		
		if (resultCode == RESULT_OK && requestCode == 2) {
			
			Uri uri = null;
			// Cleared first, so a failed lookup below shows up as null.
			selectedImagePath = null;

			// A null data intent or a failing query throws here; the exception is printed and the
			// path stays null for the fallback.
			try {
				uri = data.getData();

				selectedImagePath = getRealPathFromUri(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Falls back to the URI's own path when the media query gave none; if uri is null this
			// throws too, the path stays null and nothing further happens.
			if (selectedImagePath  == null)
			{
				try {
					selectedImagePath = uri.getPath();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (selectedImagePath  != null) {
				// Runs synchronously, because runOnUiThread executes at once when called on the UI
				// thread, as onActivityResult is. selectedBitmap is therefore set before any
				// editor intent below.
				loadRotatedBitmap(selectedImagePath);
				if(Splash.interstitialAd != null){
        		// The shared interstitial gets a fresh close listener for this pick. On close it
        		// opens the editor with the current path, counts the showing, starts
        		// Splash.adTimer and requests the next ad.
        		Splash.interstitialAd.setAdListener(new AdListener() { 

        			@Override
        		    public void onAdClosed() { 
        				super.onAdClosed();
        				Intent intent = new Intent(getApplicationContext(), ImageActivity.class);	 
             			intent.putExtra("gal_path", selectedImagePath);
             			intent.putExtra("datafrom", "startgallery");
             			Launch_Page.this.startActivity(intent);	 
             		// The count rises once per closed interstitial and feeds the showing condition
             		// below.
             		Splash.interstitialCount++;

     				Splash.adTimer.start();

     	        	AdRequest adRequest = new AdRequest.Builder()

     	                    .addTestDevice("25DA49C262794A959CBD5B1C18DA8D30")  
     	                    .build();    
     	        	Splash.interstitialAd.loadAd(adRequest);
        			} 
        		}); 
				}  
				else
                {
                    // Without an interstitial the editor opens at once here, and only here.
                    Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                    intent.putExtra("gal_path", selectedImagePath);
                    intent.putExtra("datafrom", "startgallery");
                    startActivity(intent);
                    return;
                }

	        	// The interstitial is shown either on the very first use when adsEnabled is false,
	        	// or on every use after the first when adsEnabled is true. In every other case the
	        	// editor opens directly.
	        	if(Splash.adsEnabled == false && Splash.interstitialCount == 0|| Splash.adsEnabled == true && Splash.interstitialCount > 0){
	        		if(Splash.interstitialAd != null){
	        			// A shown ad defers the editor to onAdClosed; an ad that has not loaded
	        			// yet does not block the editor.
	        			if(Splash.interstitialAd.isLoaded()){
	        				Splash.interstitialAd.show();
	        				return;
	        			}else{
	        				Intent intent = new Intent(getApplicationContext(), ImageActivity.class);	 
	        				intent.putExtra("gal_path", selectedImagePath);
	        				intent.putExtra("datafrom", "startgallery");
	        				startActivity(intent);
	        				return;
	        			}
	        		}else{
	    				return;
	        		}

	        	}else {
	        		Intent intent = new Intent(getApplicationContext(), ImageActivity.class);	 
     				intent.putExtra("gal_path", selectedImagePath);
     				intent.putExtra("datafrom", "startgallery");
     				startActivity(intent);
     				return;      	
	        	}    
			}
		}

	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


		setSupportActionBar(toolbar);
		// Home-as-up shows the custom back arrow; getDrawable(int) and getColor(int) are the older
		// resource calls that take no theme.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Drawable upArrow = getResources().getDrawable(R.drawable.arrow_back);

		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		toolbar.setTitleTextColor(getResources().getColor(R.color.White));
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        navDrawerButton = (TextView)findViewById(R.id.nav_drawer);
		// Window metrics, used below only for the label widths.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// appTypeface is static, so each creation reloads the same asset font into it.
		appTypeface = Typeface.createFromAsset(getAssets(), "fonts/f8.ttf");
		toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
		loadingProgress =(RelativeLayout)findViewById(R.id.loading_launch_progress);
		wordArtButton = (LinearLayout)findViewById(R.id.word_art);
		creationsButton = (LinearLayout)findViewById(R.id.creations);
		shareButton = (LinearLayout)findViewById(R.id.share);
		rateButton = (LinearLayout)findViewById(R.id.rate);
		moreButton = (LinearLayout)findViewById(R.id.more);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/f8.ttf");
	    toolbarTitle.setTypeface(font);
		wordArtAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.start_bounce);
	    creationsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.start_bounce);
	    
	    addTxt = (CustomTextView1)findViewById(R.id.add_txt1);
	    creationTxt = (CustomTextView1)findViewById(R.id.creation_txt);
	    shareTxt = (CustomTextView1)findViewById(R.id.share_txt);
	    rateTxt = (CustomTextView1)findViewById(R.id.rate_txt);
	    moreTxt = (CustomTextView1)findViewById(R.id.more_txt);
	    
	    // Label widths scale with screen width: on a 1080 px wide screen the two large labels get
	    // 1080/3.9 = 276 px and the three small ones 1080/4.8 = 225 px.
	    addTxt.getLayoutParams().width = (int) (displayMetrics.widthPixels/3.9f);
	    creationTxt.getLayoutParams().width = (int) (displayMetrics.widthPixels/3.9f);
	    shareTxt.getLayoutParams().width = (int) (displayMetrics.widthPixels/4.8f);
	    rateTxt.getLayoutParams().width = (int) (displayMetrics.widthPixels/4.8f);
	    moreTxt.getLayoutParams().width = (int) (displayMetrics.widthPixels/4.8f);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		 
            ArrayList<DrawerItem> navMenuItems = new ArrayList<DrawerItem>();

			ArrayList<DrawerItem> dataList = new ArrayList<DrawerItem>();
			
			// Icons come from the drawer_menu array by index; a missing entry gives -1 as the
			// resource id.
			TypedArray drawerIcons = getResources().obtainTypedArray(R.array.drawer_menu);
			// The header becomes list position 0, so click positions are one more than dataList
			// indexes.
			View header = getLayoutInflater().inflate(R.layout.header, null);
			drawerList.addHeaderView(header);		 

            drawerLayout.setDrawerShadow(R.drawable.nav_bottom_shadow, Gravity.START);
	            	            
	            dataList.add(new DrawerItem("Home", drawerIcons.getResourceId(0, -1)));
	            dataList.add(new DrawerItem("Rate Us", drawerIcons.getResourceId(1, -1)));
	            dataList.add(new DrawerItem("Share App", drawerIcons.getResourceId(2, -1)));
	            dataList.add(new DrawerItem("More Apps", drawerIcons.getResourceId(3, -1)));
		        // The blank-titled entry at index 4 is drawn as the separator row by
		        // DrawerAdapter.
		        dataList.add(new DrawerItem("", drawerIcons.getResourceId(4, -1)));
	            dataList.add(new DrawerItem("Beauty Camera Photo Editor", drawerIcons.getResourceId(5, -1)));
	            dataList.add(new DrawerItem("Photo Video Maker", drawerIcons.getResourceId(6, -1)));
	            dataList.add(new DrawerItem("3D Name Art Photo Editor", drawerIcons.getResourceId(7, -1)));
	            dataList.add(new DrawerItem("Photo Lab Editor", drawerIcons.getResourceId(8, -1)));
	            dataList.add(new DrawerItem("Exit", drawerIcons.getResourceId(9, -1)));
	             
		        // Recycle the typed array
		        drawerIcons.recycle();
		         
		        // Set the adapter for the list view
		drawerList.setAdapter(new DrawerAdapter(dataList));
		        // Set the list's click listener
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		        
		        // On a fresh start the drawer is closed and Home is marked as selected; on
		        // recreation the field initializer, also 1, is left as it is.
		        if(savedInstanceState == null) {
		        	selectDrawerItem(1);
		        	selectedDrawerItem = 1;
		        }
		        
		        // These come from the resources, not from the window metrics used for the labels.
		        DisplayMetrics dm = getResources().getDisplayMetrics();
		        screenWidth = dm.widthPixels;
		        screenHeight = dm.heightPixels;
			    
			    // Each open reloads the layout animation, so the drawer rows animate in again.
			    navDrawerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.my_layout_animation);
						drawerList.setLayoutAnimation(anim);
						drawerLayout.openDrawer(drawerList);
					}
				});

				wordArtButton.setOnClickListener(this);
				creationsButton.setOnClickListener(this);
				shareButton.setOnClickListener(this);
				rateButton.setOnClickListener(this);
				moreButton.setOnClickListener(this);
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				    tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
				} else {
				    tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
				}

				adFallbackImage = (ImageView)findViewById(R.id.addimage);
				adAttrText = (TextView)findViewById(R.id.adattrid);
				adLoadText = (TextView)findViewById(R.id.adload);
				adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
				// The slot is filled in one of three ways: a preloaded ad from the first
				// Splash.adSlots entry, a new request through loadNativeAd, or, with no active
				// network, the fallback image.
				ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isConnectedOrConnecting()) {
					// Only the first slot is consulted; if it has not loaded yet, a new request is
					// made instead of waiting for it.
					if(Splash.adSlots != null && Splash.adSlots.size() > 0){
					AdSlot adSlot = Splash.adSlots.get(0);

						if (adSlot.isLoaded()) {
							adLoadText.setVisibility(View.GONE);
							adFallbackImage.setVisibility(View.GONE);
							showNativeAd(adPlaceholder, adSlot.getNativeAd());
						} else {
							if (info.isConnectedOrConnecting()) {
								loadNativeAd(adPlaceholder);

							}
						}
					}else{
						if (info.isConnectedOrConnecting()) {
							loadNativeAd(adPlaceholder);
						}
					}
				}else{
					adPlaceholder.setVisibility(View.GONE);
					adFallbackImage.setVisibility(View.VISIBLE);
					adLoadText.setVisibility(View.GONE);
				}
			promoFilePath = Environment.getExternalStorageDirectory() + File.separator + ".ExampleStudio" + File.separator + "pramotionaladds.txt";
				
				adsRecyclerView = (RecyclerView)findViewById(R.id.ads_recyclerview);
		        // Three columns; the first adapter shows the built-in AdCatalog list.
		        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
		        adsRecyclerView.setLayoutManager(layoutManager);
		        AdsAdapter adapter = new AdsAdapter(true);
		        adsRecyclerView.setAdapter(adapter);
		        
		        // The file's list replaces the built-in one only when the file exists and the
		        // network is connected; parse errors leave the built-in list on screen.
		        if(new File(promoFilePath).exists() && isNetworkAvailable(Launch_Page.this)){

					try {
                        loadPromoAds("share_ads");
                    } catch(Exception e) {
						e.printStackTrace();
					}
				
			}
			
	}

	@Override
	protected void onResume() {
		super.onResume();  
		
		// The last RateDialog built here keeps its views. On each return to this screen, the bar is
		// reset to zero and replayed with an animation.
		if (rateDialog != null && rateDialog.ratingBar != null) {
			rateDialog.ratingBar.setVisibility(View.VISIBLE);
			if (rateDialog.ratingBar.getRating() == 0) {

				if(rateDialog.faceImage != null)
				{
					rateDialog.faceImage.setImageResource(R.drawable.excellent);
				}
			}
			rateDialog.ratingBar.setRating(0);
			// A fresh animation is loaded each time, so the bar bounces on every resume.
			Animation bounceAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bounce_amn);
			rateDialog.ratingBar.startAnimation(bounceAnimation);
		}
	}
	
	/**
	 * Shows an ad loaded elsewhere, such as the preloaded Splash slot. Any failure, e.g. a layout
	 * without R.id.ad, is printed and the placeholder keeps its previous content.
	 */
	public void showNativeAd(FrameLayout frameLayout, UnifiedNativeAd nativeAd) {
		try {
			View view = getLayoutInflater().inflate(R.layout.ad_unified_front, null);
			UnifiedNativeAdView adView = (UnifiedNativeAdView) view.findViewById(R.id.ad);

			populateAdView(nativeAd, adView);
			frameLayout.removeAllViews();
			frameLayout.addView(view);
			frameLayout.invalidate();
			adFallbackImage.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stricter than the check in onCreate: a connection that is still being set up counts as
	 * offline here, and no active network gives false.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			return activeNetInfo.isConnected();
		}
		return false;
	}

	/**
	 * Wraps a filesystem path as a file URI so the content resolver can open it.
	 */
	private Uri getFileUri(String path) {
		File imageFile = new File(path);
		return Uri.fromFile(imageFile);
		}

	/**
	 * Decodes the file at path in two passes. The first reads only the dimensions; the second
	 * decodes with a power-of-two sample size that brings the larger side near 1024 px. Returns
	 * null if the file cannot be opened or read.
	 */
	private Bitmap decodeSampledBitmap(String path) {
		Uri imageUri = getFileUri(path);
		InputStream in = null;
		try {
		final int IMAGE_MAX_SIZE = 1024; 
		in = getContentResolver().openInputStream(imageUri);

		// Decode image size
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		// Bounds-only pass: no pixels are allocated, and outWidth and outHeight are filled in.
		boundsOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, boundsOptions);
		// The first pass consumes the stream, so it is closed and reopened for the real decode.
		in.close();

		int scale = 1;
		// scale is 2 to the power round(log2(maxSide/1024)). For 4000 px, log2 3.9 is 1.97, which
		// rounds to 2, so scale is 4 and the result is 1000 px. For 1500 px, 0.55 rounds to 1, so
		// scale is 2. For 1100 px, 0.10 rounds to 0, so scale is 1 and the image keeps its full
		// size.
		if (boundsOptions.outHeight > IMAGE_MAX_SIZE || boundsOptions.outWidth > IMAGE_MAX_SIZE) {
		scale = (int) Math.pow(
		        2,
		        (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(boundsOptions.outHeight, boundsOptions.outWidth)) / Math.log(0.5)));
		}

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = scale;
		in = getContentResolver().openInputStream(imageUri);
		// Returns null for data BitmapFactory cannot decode, and that null is passed on to the
		// caller.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
		in.close();

		return bitmap;
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		}
		return null;
		}
	 
	/**
	 * Ignores position and only closes the drawer; callers keep the selection in
	 * selectedDrawerItem.
	 */
	private void selectDrawerItem(int position) {		
		drawerLayout.closeDrawer(drawerList);
	}
	
	@Override
	public void onClick(View view) {
		
		Animation bAnimation;
			switch (view.getId()) {
			case R.id.word_art:
				wordArtButton.startAnimation(wordArtAnimation);
				// The listener is attached after startAnimation but before the animation ends, so
				// onAnimationEnd still fires for this click.
				wordArtAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						pickImage();

						// Applies the fade transition to the chooser just started by pickImage.
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

					}
				});
				break;
			case R.id.creations:
				creationsButton.startAnimation(creationsAnimation);
				creationsAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Same interstitial gate as the picked-image path in onActivityResult, but
						// it leads to the creations grid.
						if(Splash.interstitialAd != null){
			        		Splash.interstitialAd.setAdListener(new AdListener() {
			        			@Override
			        		    public void onAdClosed() {
			        				super.onAdClosed();
			                		Intent intent = new Intent(Launch_Page.this, Bg_Grid_Creations.class);
			        	            startActivity(intent);
			        				Splash.interstitialCount++;

			        				Splash.adTimer.start();

			        	        	AdRequest adRequest = new AdRequest.Builder()

			        	                    .addTestDevice("25DA49C262794A959CBD5B1C18DA8D30")
			        	                    .build();
			        	        	Splash.interstitialAd.loadAd(adRequest);
			        			}
			        		});
						}else{
		                    Intent intent = new Intent(Launch_Page.this, Bg_Grid_Creations.class);
		                    startActivity(intent);
		                    return;
							}

				        	if(Splash.adsEnabled == false && Splash.interstitialCount == 0|| Splash.adsEnabled == true && Splash.interstitialCount > 0){

				        		if(Splash.interstitialAd != null){
		        			if(Splash.interstitialAd.isLoaded()){
		        				Splash.interstitialAd.show();
		        				return;
		        			}else{
		                		Intent intent = new Intent(Launch_Page.this, Bg_Grid_Creations.class);
		        	            startActivity(intent);
		                		return;
		        			}
		        		}else{
			        		return;
		        		}

			        	}else {

	                    Intent intent = new Intent(Launch_Page.this, Bg_Grid_Creations.class);
	                    startActivity(intent);
		        		return;
		        	}

					}
				});
				
				break;
			
			case R.id.share:
				// Share, rate and more load a fresh bounce animation per click, so no listener
				// carries over between clicks.
				bAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				shareButton.startAnimation(bAnimation);
				bAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {

						try {
							String title = getString(R.string.share_title);
							String prefix = getString(R.string.share_text_prefix);
							String content_text = getString(R.string.share_text_content);

							Intent sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
							// The message is the prefix and content strings joined by one space;
							// the chooser is titled with the activity title.
							sharingIntent.putExtra(Intent.EXTRA_TEXT, prefix + " " + content_text);
							startActivity(Intent.createChooser(sharingIntent, getTitle()));

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				break;
				
			case R.id.rate:
				bAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				rateButton.startAnimation(bAnimation);
				bAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						try {
							showRateDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				break;
				
			case R.id.more:
				bAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
				moreButton.startAnimation(bAnimation);
				bAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Needs a connected network, and nothing opens while
						// StartActivity_main.playStoreLink is null. If the direct view throws, the
						// same URI is tried again through a chooser.
						if (isNetworkAvailable(Launch_Page.this)) {
							try {
								if (StartActivity_main.playStoreLink != null) {
									Uri uri = Uri
											.parse(StartActivity_main.playStoreLink);
									Intent goToStrore = new Intent(Intent.ACTION_VIEW);
									goToStrore.setData(uri);
									startActivity(goToStrore);
								}
							} catch (Exception e) {

								if (StartActivity_main.playStoreLink != null) {
									Uri uri = Uri.parse(StartActivity_main.playStoreLink);
									Intent goToStrore = new Intent(Intent.ACTION_VIEW);
									goToStrore.setData(uri);
									startActivity(Intent.createChooser(goToStrore, null));
									e.printStackTrace();
								}
							}
						} else {
							Toast.makeText(Launch_Page.this,
									"No Internet Connecion ", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

				break;
			
			default:
				break;
			}	 
			
	}

	/**
	 * Decodes path and applies its EXIF orientation, leaving the result in selectedBitmap. When
	 * called from the UI thread, runOnUiThread runs the body immediately.
	 */
	private void loadRotatedBitmap(final String path) {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        selectedBitmap = decodeSampledBitmap(path);
		        try {
		        	ExifInterface exif = new ExifInterface(path);
					// Tags 90, 180 and 270 rotate by that angle; any other tag copies the bitmap
					// through an identity matrix. If decoding returned null, getWidth throws, the
					// Throwable catch prints it and selectedBitmap stays null.
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					Matrix matrix = new Matrix();
					switch (orientation)
					{
					case ExifInterface.ORIENTATION_ROTATE_90: matrix.postRotate(90);
					// createBitmap with filter true rotates with smoothing; 90 and 270 swap the
					// width and height.
					selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
					break;

					case ExifInterface.ORIENTATION_ROTATE_180: matrix.postRotate(180);
					selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
					break;

					case ExifInterface.ORIENTATION_ROTATE_270: matrix.postRotate(270);
					selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);

					break;

					default: selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
					break;
					}
		           
		        } catch (Throwable e) {
		            e.printStackTrace();
		        }
		    }
		});
	}

	/**
	 * It shows file selector
	 */
	private void pickImage() {
		// Request code 2 is the one onActivityResult treats as a picked image.
		Intent photoPickerIntent = new Intent();
		photoPickerIntent.setType("image/*");
		photoPickerIntent.setAction(Intent.ACTION_PICK);
		startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose Picture"), 2);
	}

	/**
	 * Looks up the file-path column for a content URI. Returns null when the query gives no
	 * cursor; an empty cursor makes getString throw, which the caller catches before falling back
	 * to uri.getPath().
	 */
	public String getRealPathFromUri(Uri contentUri) 
	{

		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);

		if (cursor == null) 
		{
			return null;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst(); 

		return cursor.getString(column_index);
	}

	/**
	 * It loads all the item to the slide menu
	 */
	private class DrawerAdapter extends BaseAdapter {
	     
        ArrayList<DrawerItem> drawerItems;
         
        public DrawerAdapter(ArrayList<DrawerItem> listItem) {
            drawerItems = listItem;
        }
         
        @Override
        public int getCount() {
            return drawerItems.size();
        }
 
        @Override
        public Object getItem(int position) {
            return drawerItems.get(position);
        }
 
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, separator and ordinary row, so a convertView is recycled only within
            // the same kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Adapter position 4 is the blank entry; among click positions it is 5, because of the
            // header.
            return position == 4 ? 1 : 0;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
             
            if (v == null) {
                
            	// Row 4 is the divider built from the blank entry; a recycled convertView has the
            	// same view type and is rebound below.
            	if(position == 4)
            	{
            		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            		v = inflater.inflate(R.layout.seperator, null);
            		
            	}
            	else
            	{
            		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(R.layout.nav_list_adapter, null);
            	}
                 
            } 
            // The separator row is left unbound; other rows get their title and icon on every
            // call, fresh or recycled.
            if (position != 4) {
                    ImageView imgIcon = (ImageView) v.findViewById(R.id.img);
                    TextView txtTitle = (TextView) v.findViewById(R.id.name);

                    txtTitle.setText(drawerItems.get(position).getTitle());
                    imgIcon.setImageResource(drawerItems.get(position).getIconResId());
            }
            return v;
	    }
	}
	
	/**
	 * It Is the listener of slide menu
	 */
	public class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

				
			// The position checks are plain ifs, but the positions are distinct, so at most one
			// action runs before the selection update.
			if(position == 2)
	    	{
				try {
                    showRateDialog();
                } catch(Exception e) {
                    e.printStackTrace();
                }
	    	}

			if (position == 3) {
				try {
					String title = getString(R.string.share_title);
					String prefix = getString(R.string.share_text_prefix);
					String content_text = getString(R.string.share_text_content);

					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
					sharingIntent.putExtra(Intent.EXTRA_TEXT, prefix + " " + content_text);
					startActivity(Intent.createChooser(sharingIntent, getTitle()));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
	    	if(position == 4)
	    	{
	    		if (isNetworkAvailable(Launch_Page.this)) {
					try {
						if (StartActivity_main.playStoreLink != null) {
							Uri uri = Uri.parse(StartActivity_main.playStoreLink);
							Intent goToStrore = new Intent(Intent.ACTION_VIEW);
							goToStrore.setData(uri);
							startActivity(goToStrore);
						}
					} catch (Exception e) {

						if (StartActivity_main.playStoreLink != null) {
							Uri uri = Uri.parse(StartActivity_main.playStoreLink);
							Intent goToStrore = new Intent(Intent.ACTION_VIEW);
							goToStrore.setData(uri);
							startActivity(Intent.createChooser(goToStrore, null));
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(Launch_Page.this, "No Internet Connecion ", Toast.LENGTH_SHORT).show();
				}
	    	}
	    	
	

	    	// The market: scheme needs an app that handles it; otherwise startActivity throws and
	    	// the exception is only printed.
	    	if(position == 6)
	    	{
	    		try {
                    Uri uri = Uri.parse("market://details?id=com.example.photosuit.editor");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(uri);
                    startActivity(i);
                } catch(Exception e) {
                    e.printStackTrace();
                }
	    	}
	    	if(position == 7)
	    	{
	    		try {
                    Uri uri = Uri.parse("market://details?id=com.example.photovideo.maker");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(uri);
                    startActivity(i);
                } catch(Exception e) {
                    e.printStackTrace();
                }
	    	}
	    	if(position == 8)
	    	{
	    		try {
                    Uri uri = Uri.parse("market://details?id=com.example.nameart.editor");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(uri);
                    startActivity(i);
                } catch(Exception e) {
                    e.printStackTrace();
                }
	    	}
	    	if(position == 9)
	    	{
	    		try {
                    Uri uri = Uri.parse("market://details?id=com.example.photolab.editor");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(uri);
                    startActivity(i);
                } catch(Exception e) {
                    e.printStackTrace();
                }
	    	}
	    	if(position == 10)
	    	{
				try {
                    // Sends the user to the home screen; this activity is not finished and stays
                    // in its task.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startMain);
                } catch(Exception e) {
                    e.printStackTrace();
                }
	    	}
			
			// Any row except the header becomes the remembered selection and closes the drawer;
			// tapping the header only restores the checked state.
			if (position != 0) 
		    {
				selectedDrawerItem = position;
		        selectDrawerItem(position);
		    }else{
		    	drawerList.setItemChecked(selectedDrawerItem, true);
		    }
		 }
	}
	
	/**
	 * Class to get drawer item data
	 */
	private class DrawerItem {
	     
	    private String itemName;
	    private int imgResID;
	         
	    public DrawerItem(String itemName, int imgResID) {
	        super();
	        this.itemName = itemName;
	        this.imgResID = imgResID;
	    }
	 
	    public String getTitle() {
	        return itemName;
	    }
	 
	    public int getIconResId() {
	        return imgResID;
	    }
	}

	/**
	 * Reads the promotional ads file and shows the apps listed under the given key
	 */
	public void loadPromoAds(String key) {
		
		try {
			// Expects an all_ads array whose objects carry app_number, app_name, app_icon_link and
			// app_play_store_link, plus an object under key holding a comma-separated app_numbers
			// string. Missing fields throw JSONException and the current adapter stays.
			promoAds = new ArrayList<>();
			File promoFile = new File(promoFilePath);
			StringBuilder stringBuilder = new StringBuilder();
            String line;
        	BufferedReader br = new BufferedReader(new FileReader(promoFile));        
        	// Lines are rejoined with newlines so the whole file parses as one JSON object.
        	while ((line = br.readLine()) != null) {
	            stringBuilder.append(line);
	            stringBuilder.append('\n');
	        }
	        br.close();	        
	            
	        String jsonStr_all_ads = stringBuilder.toString();
	            
	        JSONObject json = new JSONObject(jsonStr_all_ads);

            JSONArray all_ads_array = json.getJSONArray("all_ads");
	            
	        for(int i = 0;i < all_ads_array.length();i++){
	        	JSONObject adObject = all_ads_array.getJSONObject(i);
	        	String app_number = adObject.getString("app_number");
	        	String app_name = adObject.getString("app_name");
	        	String app_icon_link = adObject.getString("app_icon_link");
	        	String app_play_store_link = adObject.getString("app_play_store_link");
	        	
	        	AdItem adItem = new AdItem();
	        	adItem.setAppName(app_name);
	        	adItem.setIconLink(app_icon_link);
	        	adItem.setAppNumber(app_number);
	        	adItem.setPlayStoreLink(app_play_store_link);
	        	promoAds.add(adItem);	        	
	        }
	            
	        JSONObject adsTypeJsonObject = json.getJSONObject(key);
	            
	        String appNumbersString =  adsTypeJsonObject.getString("app_numbers"); 	            

		    // Numbers are matched as exact strings, so a space after a comma stays in the token
		    // and would not match. For "3,1" the list holds item 3 then item 1; an unknown number
		    // is skipped and a repeated one is added again.
		    String []appNumbersArray = appNumbersString.split(",");
		    
		    filteredPromoAds = new ArrayList<>();
		    
		    for(int i =0;i < appNumbersArray.length;i++)
		    {
		    	String appNumber = appNumbersArray[i];
		    	
		    	for(int j = 0;j < promoAds.size();j++)
		    	{
		    		AdItem adItem = promoAds.get(j);
		    		if(adItem.getAppNumber().equals(appNumber))
		    		{
		    			filteredPromoAds.add(adItem);		    			
		    			// Stops at the first item with that number, so a duplicate app_number in
		    			// all_ads contributes only its first entry.
		    			break;
		    		}
		    	}
		    }
		    
			// The adapter is swapped only after parsing succeeds; any exception leaves the catalog
			// adapter set in onCreate.
			AdsAdapter adapter = new AdsAdapter(false);
			adsRecyclerView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch(Exception e){
        	e.printStackTrace();
        }
	}

	/**
	 * Backs the promo grid from one of two sources chosen at construction: the static AdCatalog
	 * arrays when useLocalAds is true, otherwise filteredPromoAds.
	 */
	public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdsViewHolder> {
		boolean useLocalAds;
		DisplayMetrics displayMetrics;
		public AdsAdapter(boolean useLocalAds){
			this.useLocalAds = useLocalAds;
			displayMetrics = getResources().getDisplayMetrics();		
		}

		@Override
		public AdsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return createPromoHolder(viewGroup, viewType);
		}

		@Override
		public void onBindViewHolder(AdsViewHolder adHolder, int position) {
			bindPromoItem(adHolder, position);
		}

		@Override
		public int getItemCount() {
			// In local mode secondAppIcons and secondAppUrls are indexed by the same position, so
			// they need at least as many entries as secondAppNames.
			return (useLocalAds?AdCatalog.secondAppNames.length:filteredPromoAds.size());
		}

		public AdsViewHolder createPromoHolder(ViewGroup parent, int viewType) {
			View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pramotional_ad_item, parent, false);
		    return new AdsViewHolder(adView);
		}
		
		public class AdsViewHolder extends RecyclerView.ViewHolder {
			public TextView adText;
			public ImageView adImage;
			public AdsViewHolder(View view){
				super(view);
				adImage = (ImageView)view.findViewById(R.id.ad_image);
				adText = (TextView)view.findViewById(R.id.ad_text);
				// Square icons a sixth of the screen width, e.g. 180 px on a 1080 px wide screen.
				adImage.getLayoutParams().width = displayMetrics.widthPixels/6;
				adImage.getLayoutParams().height = displayMetrics.widthPixels/6;
			}
		}

		public void bindPromoItem(AdsViewHolder adsViewHolder, final int position) {
			if(useLocalAds){
				// Glide loads the icon into the recycled image view, replacing whatever it showed
				// before.
				Glide.with(getApplicationContext())
	            .load(AdCatalog.secondAppIcons[position])
	            .into(adsViewHolder.adImage);
				adsViewHolder.adText.setText(AdCatalog.secondAppNames[position]);	
				
				adsViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(AdCatalog.secondAppUrls[position]));
							startActivity(i);
						} catch(Exception e) {
							e.printStackTrace();
						}
						
					}
				});
			}else{
				// The item is captured as final, so the click listener opens this row's store
				// link.
				final AdItem adItem = filteredPromoAds.get(position);
				
				Glide.with(getApplicationContext())
	            .load(adItem.getIconLink())
	            .into(adsViewHolder.adImage);
				adsViewHolder.adText.setText(adItem.getAppName());
				adsViewHolder.adImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(adItem.getPlayStoreLink()));
							startActivity(i);
						} catch(Exception e) {
							e.printStackTrace();
						}
						
					}
				});
			}
		}
		
	}
	
	/**
	 * Opens a new RateDialog, keeps it in the field for onResume, and routes the submitted rating:
	 * 1 to 3 open a feedback form, 4 or 5 open this app's store page, and 0 does nothing.
	 */
	public void showRateDialog() {
		

        final RateDialog rateDialog = this.rateDialog = new RateDialog(this);
        rateDialog.show();
        rateDialog.setListener(new RateDialog.RateDialogListener() {

            @Override public void onSubmit(float rate) {
                // Ratings are compared exactly, so a half-star value such as 2.5 matches no branch
                // and nothing happens.
                if (rate == 0.0) {
                } else if (rate == 1.0 || rate == 2.0 || rate == 3.0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Launch_Page.this);
    				ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
    				final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(
    						R.layout.ratefeedback, viewGroup, false);

    				builder.setView(dialogView);
    				final AlertDialog dialog = builder.create();
    				// Not cancelable: the dialog closes only through the No button or after
    				// feedback is sent.
    				dialog.setCancelable(false);

    				final Animation noButtonAnim = AnimationUtils.loadAnimation(
    						getApplicationContext(), R.anim.bounce);
    				final Animation okButtonAnim = AnimationUtils.loadAnimation(
    						getApplicationContext(), R.anim.bounce);

    				final Button buttonOk = (Button) dialogView
    						.findViewById(R.id.buttonOk);
    				final Button buttonNo = (Button) dialogView
    						.findViewById(R.id.cancel);
    				final EditText reviewEdt = (EditText) dialogView
    						.findViewById(R.id.userreview);

    				// No waits for its bounce to end before dismissing the dialog.
    				buttonNo.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						buttonNo.startAnimation(noButtonAnim);
    						noButtonAnim
    								.setAnimationListener(new Animation.AnimationListener() {
    									@Override
    									public void onAnimationEnd(
    											Animation animation) {
    										dialog.dismiss();
    									}

    									@Override
    									public void onAnimationRepeat(
    											Animation animation) {

    									}

    									public void onAnimationStart(
    											Animation animation) {
    									}
    								});

    					}
    				});

    				buttonOk.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						buttonOk.startAnimation(okButtonAnim);
    						okButtonAnim
    								.setAnimationListener(new Animation.AnimationListener() {
    									@Override
    									public void onAnimationEnd(Animation animation) {

    										String message = reviewEdt.getText()
    												.toString().trim();
    										// matches("") is true only for the empty string, so
    										// whitespace-only input is rejected after trim and the
    										// dialog stays open.
    										if (message.matches("")) {
    											Toast.makeText(Launch_Page.this,
    													"Please write feedback..",
    													Toast.LENGTH_SHORT).show();
    											return;
    										}

    										// The mail intent has a fixed recipient, subject and
    										// target package; if starting it throws, the exception
    										// is swallowed and the dialog stays open.
    										try {
    											Intent email = new Intent(
    													Intent.ACTION_SEND);
    											email.putExtra(Intent.EXTRA_EMAIL,
    													new String[] { "feedback@mail.example" });
    											email.putExtra(Intent.EXTRA_SUBJECT,
    													"Nature bg Changer");
    											email.putExtra(Intent.EXTRA_TEXT, message
    													+ " , "
    													+ "Thank you for your feedback...");
    											email.setType("text/html");
    											email.setPackage("com.google.android.gm");
    											startActivity(Intent.createChooser(
    													email, "Send mail"));
    											dialog.dismiss();
    										} catch (Exception e) {

    										}

    									}

    									@Override
    									public void onAnimationRepeat(
    											Animation animation) {

    									}

    									public void onAnimationStart(
    											Animation animation) {
    									}
    								});
    					}
    				});
    				dialog.show();
                } else if (rate == 4.0 || rate == 5.0) {
                    try {
                        // The market: scheme is tried first; if no app handles it, the https store
                        // page for the same package is opened instead.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToStrore = new Intent(Intent.ACTION_VIEW);
                        goToStrore.setData(uri);
                        startActivity(goToStrore);
                    } catch (Exception e) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                                + getPackageName());
                        Intent goToStrore = new Intent(Intent.ACTION_VIEW);
                        goToStrore.setData(uri);
                        startActivity(goToStrore);
                    }
                }
            }

            @Override public void onRatingChanged(float rating) {

            }

            @Override public void onDismiss() {
            }
        });
    }


}
