/*
 * Shows the images saved under the "Auto Background Remover_AD" folder of external storage in a
 * two-column grid, and lets the user set one as a live wallpaper. onCreate first fills the static
 * imagePaths through loadImages. It then checks connectivity and the ads preloaded by
 * StartActivity_main. With no usable ads it gives the paths straight to a GridAdapter. Otherwise
 * it builds the parallel gridItems and itemIndexes lists, with native ads mixed in, for a
 * CreationsAdapter. An empty gallery seen online shows one native ad in a card instead. Both click
 * callbacks start WallpaperTask, which reads the same static imagePaths, and leaving the screen
 * goes through the interstitial held by Splash.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.creations;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.BirthdayFramesService;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.Splash;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.StartActivity_main;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AdSlot;
import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.AppConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Bg_Grid_Creations extends AppCompatActivity implements
		CreationsAdapter.OnItemClickListener, GridAdapter.ClickListener {

	CreationsAdapter adapter;
	/**
	 * Static, so it outlives each activity instance; loadImages clears and refills it, and
	 * WallpaperTask looks paths up in it by position.
	 */
	public static ArrayList<String> imagePaths = new ArrayList<>();

	RelativeLayout loadingLayout;
	CardView adCard;
	TextView adAttrText;
	TextView adLoadingText;
	private FrameLayout adPlaceholder;

	/**
	 * Spacing of ad slots in the grid: with 11, ads end up at grid positions 10, 21, 32 and so on.
	 */
	public static int adInterval = 11;
	/**
	 * Set in onCreate from the size of StartActivity_main.nativeAds and used as the bound when
	 * picking a random ad.
	 */
	public static int nativeAdCount;
	public Toast toast;
	public TextView toastText;
	private UnifiedNativeAd nativeAd;
	private RecyclerView recyclerView;
	/**
	 * Grid content for CreationsAdapter: Integer image indexes with native ad objects inserted
	 * between them, filled once by one of the buildGrid methods.
	 */
	private List<Object> gridItems;
	private List<Object> itemIndexes;
	static File[] imageFiles;
	TextView emptyText;
	/**
	 * The preloaded ad slot taken from Splash.adSlots when there are no images to show.
	 */
	AdSlot pendingAd;

	public Bg_Grid_Creations() {
		this.gridItems = new ArrayList<>();
		this.itemIndexes = new ArrayList<>();
	}

	/**
	 * Requests a fresh native ad for the empty-gallery card; the listener swaps the inflated ad
	 * view into the placeholder, while a failed load leaves the placeholder and the loading text
	 * as they were.
	 */
	private void loadNativeAd(FrameLayout mainADPlaceholder) {

		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
				getString(R.string.admob_content_unit_id));

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				// Releases the previously held ad before the field is overwritten, since only one
				// loaded ad is kept.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = unifiedNativeAd;
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_unified, null);
				populateNativeAdView(unifiedNativeAd, adView);
				mainADPlaceholder.removeAllViews();
				mainADPlaceholder.addView(adView);

				adLoadingText.setVisibility(View.GONE);
			}
		});

		VideoOptions videoOptions = new VideoOptions.Builder().build();

		NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions).build();
		builder.withNativeAdOptions(nativeAdOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Registers each asset view with adView, fills those views from the ad, and calls setNativeAd
	 * only after all of them hold their content.
	 */
	private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);
		// Image children added to the media view adjust their bounds, keeping the ad image's
		// aspect ratio.
		mediaView
				.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View view, View child) {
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

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		// Absent optional assets are made INVISIBLE so the layout keeps their space; only the icon
		// uses GONE and collapses.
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
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView())
					.setImageDrawable(nativeAd.getIcon().getDrawable());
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

		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating()
					.floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeAd);
		adLoadingText.setVisibility(View.GONE);
		VideoController vc = nativeAd.getVideoController();

		// The callback is attached only when the ad carries video.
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
	 * pos is used by WallpaperTask directly as an index into imagePaths; an out-of-range pos
	 * throws in the task's constructor and is caught and printed here.
	 */
	@Override
	public void onSetWallpaperClick(
			int pos) {
		try {
			new WallpaperTask(pos).execute(new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places a randomly chosen preloaded ad every adInterval slots. The second loop re-reads the
	 * growing size, so inserted ads are counted: with 12 images and adInterval 11, ads go in at 0
	 * and 11 (14 entries), and dropping the leading ad leaves images 0 to 9, an ad at 10, then
	 * images 10 and 11. With 10 or fewer images, no ad remains.
	 */
	private void buildGridWithRandomAds(
			ArrayList<String> paths) {
		for (int i = 0; i < paths.size(); i++) {
			this.gridItems.add(Integer.valueOf(i));
			// itemIndexes holds the image index for images and 0 for ads, in step with gridItems.
			this.itemIndexes.add(i, Integer.valueOf(i));
		}
		Random random = new Random();
		for (int i = 0; i < this.gridItems.size(); i++) {
			if (i % adInterval == 0) {
				// nextInt needs a positive bound; onCreate calls this method only when
				// nativeAdCount is above zero.
				this.gridItems.add(i,
						StartActivity_main.nativeAds.get(random.nextInt(nativeAdCount)));
				this.itemIndexes.add(i, Integer.valueOf(0));
			}
		}
		// Drops the ad inserted at position 0 from both lists together, so the grid starts with an
		// image and the lists stay aligned.
		if (this.gridItems.size() > 0) {
			this.itemIndexes.remove(0);
			this.gridItems.remove(0);
		}
	}

	/**
	 * Same layout as buildGridWithRandomAds, but every ad slot holds the single
	 * StartActivity_main.popupNativeAd.
	 */
	private void buildGridWithAds(
			ArrayList<String> paths) {
		for (int i=0;i<paths.size();i++) {
			this.gridItems.add(Integer.valueOf(i));
			this.itemIndexes.add(i, Integer.valueOf(i));
		}
		for (int i = 0; i < this.gridItems.size(); i++) {
			if (i % adInterval == 0) {
				this.gridItems.add(i, StartActivity_main.popupNativeAd);
				this.itemIndexes.add(i, Integer.valueOf(0));
			}
		}
		if (this.gridItems.size() > 0) {
			this.itemIndexes.remove(0);
			this.gridItems.remove(0);
		}
	}

	/**
	 * Builds the custom toast once; WallpaperTask reuses it and only changes its text, gravity and
	 * duration.
	 */
	private void setupToast() {
		View view = getLayoutInflater().inflate(
				R.layout.my_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout));

		toastText = (TextView) view.findViewById(R.id.toasttext);
		toast = new Toast(Bg_Grid_Creations.this);
		toast.setView(view);
	}

	@Override
	public void onSetWallpaperClick2(int pos) {
		try {
			new WallpaperTask(pos).execute(new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the overlay that WallpaperTask shows in onPreExecute.
	 */
	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the static path list from scratch, keeping only files whose path contains "image_"
	 * plus AppConfig.Fname plus "_", case-insensitively.
	 */
	public void loadImages() {
		// Empties the shared static list in place, so repeated calls do not add duplicates.
		imagePaths.removeAll(imagePaths);
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/Auto Background Remover_AD/");
		if (folder.isDirectory()) {
			imageFiles = folder.listFiles();
			// newest first
			Arrays.sort(imageFiles, new Comparator<Object>() {

				@Override
				public int compare(
						Object first, Object second) {
					if (((File) first).lastModified() > ((File) second)
							.lastModified())
						return -1;
					else if (((File) first).lastModified() < ((File) second)
							.lastModified())
						return 1;
					else
						return 0;

				}
			});
			for (File file : imageFiles) {
				String filePath = file.getAbsolutePath();
				String namePattern = "image_" + AppConfig.Fname + "_";

				if (filePath.toLowerCase().contains(namePattern.toLowerCase())) {
					imagePaths.add(file.getAbsolutePath());
				} else {
					System.out.println("not found");
				}
			}
		}
	}

	/**
	 * Either closes right away or first shows the shared interstitial; while the ad is on screen
	 * the activity stays open, and the listener set below finishes it when the ad is closed.
	 */
	@Override
	public void onBackPressed() {

		if (Splash.interstitialAd != null) {
			// On close, this counts the shown ad, restarts Splash.adTimer if present and requests
			// the next interstitial, so one is ready for a later exit.
			Splash.interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					finish();
					Splash.interstitialCount++;
					if (Splash.adTimer != null) {
						Splash.adTimer.start();
					}

					AdRequest adRequest = new
							AdRequest.Builder()
							.addTestDevice(getString(R.string.test_device))
							.build();

					Splash.interstitialAd.loadAd(adRequest);
				}
			});
		} else {
			finish();
		}

		// The ad is shown either on the first exit when adsEnabled is false, or on later exits when
		// it is true; returning here keeps the activity open until the listener finishes
		// it.
		if ((!Splash.adsEnabled && Splash.interstitialCount == 0)
				|| (Splash.adsEnabled && Splash.interstitialCount > 0)) {
			if (Splash.interstitialAd == null) {
				return;
			}
			if (Splash.interstitialAd.isLoaded()) {
				Splash.interstitialAd.show();
				return;
			}
		}
		// Reached when no ad was shown, because either the count rule did not allow it or the ad
		// had not loaded yet.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg_grid_creations);

		Toolbar toolbar_gallery = (Toolbar) findViewById(R.id.toolbar_frames);
		setSupportActionBar(toolbar_gallery);

		getSupportActionBar().setTitle("App Gallery");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
		toolbar_gallery.setTitleTextColor(getResources().getColor(
				R.color.app_theme_color));
		toolbar_gallery.setTitleTextAppearance(Bg_Grid_Creations.this,
				R.style.ToolbarTextStyle);

		// A failure in the toast setup or the folder scan is printed, and the activity goes on
		// with whatever paths were collected.
		try {
			setupToast();
			loadImages();
		} catch (Exception e_2) {
			e_2.printStackTrace();
		}
		loadingLayout = (RelativeLayout) findViewById(R.id.crea_loading);
		adCard = (CardView) findViewById(R.id.ad_card);
		adAttrText = (TextView) findViewById(R.id.adattrid);
		adLoadingText = (TextView) findViewById(R.id.adload);
		adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

		emptyText = (TextView) findViewById(R.id.textempty);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		// Offline, or online with no ads ready, the plain GridAdapter gets the paths; online with
		// ads, CreationsAdapter gets the mixed lists.
		if (imagePaths.size() != 0) {
			emptyText.setVisibility(View.INVISIBLE);

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork == null
					|| !activeNetwork.isConnectedOrConnecting()) {
				if (imagePaths.size() != 0) {
					emptyText.setVisibility(View.GONE);
				} else {
					emptyText.setVisibility(View.VISIBLE);
				}
				this.recyclerView
						.setLayoutManager(new GridLayoutManager(
								getApplicationContext(), 2));
				this.recyclerView.setAdapter(
						new GridAdapter(this,
								imagePaths));
			} else {
				nativeAdCount = StartActivity_main.nativeAds.size();

				if (nativeAdCount > 0) {
					try {
						buildGridWithRandomAds(imagePaths);
					} catch (Exception e_3) {
						e_3.printStackTrace();
					}
					adapter = new CreationsAdapter(
							this,
							this.gridItems, this.itemIndexes, imagePaths);
					GridLayoutManager layoutManager = new GridLayoutManager(
							getApplicationContext(), 2);
					// Cells of view type 0 take one of the two columns and type 1 takes the whole
					// row; the lookup reads the adapter field assigned just above.
					layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							switch (adapter
									.getItemViewType(position)) {
							case 0:
								return 1;
							case 1:
								return 2;
							default:
								return -1;
							}
						}
					});
					this.recyclerView.setLayoutManager(layoutManager);
					this.recyclerView.setAdapter(adapter);
				} else if (StartActivity_main.popupAdLoaded) {
					try {
						buildGridWithAds(imagePaths);
					} catch (Exception e_3) {
						e_3.printStackTrace();
					}

					adapter = new CreationsAdapter(
							this,
							this.gridItems, this.itemIndexes, imagePaths);
					GridLayoutManager layoutManager = new GridLayoutManager(
							getApplicationContext(), 2);
					layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							switch (adapter
									.getItemViewType(position)) {
							case 0:
								return 1;
							case 1:
								return 2;
							default:
								return -1;
							}
						}
					});
					this.recyclerView.setLayoutManager(layoutManager);
					this.recyclerView.setAdapter(adapter);
				} else {
					if (imagePaths.size() != 0) {
						emptyText.setVisibility(View.GONE);
					} else {
						emptyText.setVisibility(View.VISIBLE);
					}
					this.recyclerView
							.setLayoutManager(new GridLayoutManager(
									getApplicationContext(), 2));
					this.recyclerView.setAdapter(
							new GridAdapter(this,
									imagePaths));

				}
			}

		} else {
			emptyText.setVisibility(View.VISIBLE);
		}

		// The card ad is only for an empty gallery seen while online; in every other case the card
		// is hidden.
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()
				&& imagePaths.size() == 0) {
			if (Splash.adSlots != null && Splash.adSlots.size() > 0) {
				// Uses the third preloaded slot: shown at once if already loaded, otherwise a new
				// ad is requested.
				pendingAd = Splash.adSlots.get(2);
				if (pendingAd.isLoaded()) {
					adLoadingText.setVisibility(View.GONE);
					showNativeAd(adPlaceholder, pendingAd.getNativeAd());
				} else if (activeNetwork.isConnectedOrConnecting()) {
					loadNativeAd(adPlaceholder);
				}
			} else if (activeNetwork.isConnectedOrConnecting()) {
				loadNativeAd(adPlaceholder);
			}
		} else {
			adCard.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the ad layout with an already loaded ad, then replaces the placeholder's contents with
	 * it; an error while inflating or binding is printed before the placeholder is touched.
	 */
	public void showNativeAd(FrameLayout mainADPlaceholder, UnifiedNativeAd nativeAd) {
		try {
			View adView = getLayoutInflater()
					.inflate(R.layout.ad_unified, null);
			populateNativeAdView(
					nativeAd,
					(UnifiedNativeAdView) adView
							.findViewById(R.id.ad));
			mainADPlaceholder.removeAllViews();
			mainADPlaceholder.addView(adView);
			mainADPlaceholder.invalidate();
		} catch (Exception e_2) {
			e_2.printStackTrace();
		}
	}

	/**
	 * The toolbar's up arrow goes through onBackPressed, so it gets the same interstitial handling
	 * as the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Shows the loading overlay, stores the chosen path and opens the system live wallpaper screen
	 * in the background step, then hides the overlay in onPostExecute.
	 */
	private class WallpaperTask extends
			AsyncTask {
		private final File imageFile;
		int position;

		@Override
		protected void onPostExecute(Object result) {
			onTaskFinished((String) result);
		}

		@Override
		protected void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		/**
		 * The path is read when the task is created, on the calling thread, before execute runs.
		 */
		WallpaperTask(int pos) {
			this.imageFile = new File(Bg_Grid_Creations.imagePaths
					.get(pos));
			this.position = pos;
		}

		protected String runWallpaperSetup(String... strings) {
			SharedPreferences.Editor edit = PreferenceManager
					.getDefaultSharedPreferences(
							Bg_Grid_Creations.this)
					.edit();
			// Stores the chosen path in the default preferences under "sharing_image" before the
			// wallpaper screen opens; apply writes to disk asynchronously.
			edit.putString("sharing_image", imagePaths.get(position));
			edit.apply();
			try {
				// From Jelly Bean on, the preview for the app's own BirthdayFramesService opens
				// directly; older versions get the general live wallpaper chooser.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Intent intent = new Intent(
							"android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
					intent.putExtra(
							"android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
							new ComponentName(
									BirthdayFramesService.class
											.getPackage().getName(),
									BirthdayFramesService.class
											.getCanonicalName()));
					startActivityForResult(intent, 0);
				} else {
					startActivityForResult(
							new Intent(
									"android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"),
							0);
				}
			} catch (Exception e) {
				// The toast is shown on the UI thread.
				runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toastText
										.setText("Your device is not supporting to set Live Wallpaper");
								toast.show();
							}
						});
			}

			// The null result reaches onTaskFinished, which only hides the overlay.
			return null;
		}

		protected void onTaskFinished(String result) {
			hideLoading();
		}

		protected void onProgressDone(Void... numArr) {
			super.onProgressUpdate(numArr);
		}

		@Override
		protected Object doInBackground(
				Object[] objArr) {
			// execute is called with a String[], so the varargs array really is a String[] and
			// this cast holds.
			return runWallpaperSetup((String[]) objArr);
		}

		@Override
		protected void onProgressUpdate(
				Object[] objArr) {
			onProgressDone((Void[]) objArr);
		}
	}
}
