/*
 * Exit screen that loads an AdMob interstitial, a row of Facebook native ads and a grid of
 * promoted apps, then waits for the user to confirm leaving. The grid uses AdData's shared exit
 * list when it already holds entries. Otherwise an AsyncTask posts this app's package name to the
 * ad service off the main thread, fills that shared list from the JSON reply, and calls showAd
 * back on the main thread. Tapping a grid cell opens that app's store page, Yes closes the screen,
 * and No returns to the main activity.
 */
package rallenia.video.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import rallenia.video.player.MyLocalAdsService.AdData;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivityLast extends Activity implements View.OnClickListener {
	RecyclerView ad_exit_recycle_view;
	Button btnNo, btnYes;
	ListView listView;
	TextView txt_nav;
	TextView txt_privacyPolicy;
	/**
	 * The adapter binds this list object, and the item click reads from it by position.
	 * getAdDataExit appends to whatever list is held here, and showAd reassigns it from AdData's
	 * shared list.
	 */
	ArrayList<AdData> arrAdData = new ArrayList<>();
	private Context mContext;
	/**
	 * Success flag from the last ad service reply; entries are read only when it is 1.
	 */
	int success = 0;
	public static final String HOST_URL = "http://adservice.example/prank_adservice/";

	private NativeAdsManager manager;
	private NativeAdScrollView nativeAdScrollView;
	private InterstitialAd mInterstitialAd;

	/**
	 * Builds a fresh request and loads it into the shared interstitial. It runs at start and again
	 * after each close, so a later back press has an ad ready.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // Must come before setContentView, because window features cannot be requested once
		 // content is set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.adview_layout_last);
		mContext = this;

		// *****************Admob Interstitial Ads*****************//
		mInterstitialAd = new InterstitialAd(this);
		// The interstitial object is created even when AdMob is off, so onBackPressed can query it
		// without a null check; only the unit id and the loading are skipped.
		if (rallenia_const.isActive_adMob) {

			mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

			mInterstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					requestNewInterstitial();
				}

				@Override
				public void onAdLoaded() {

				}
			});

			requestNewInterstitial();
		}
		// *****************Admob Interstitial Ads*****************//

		// *****************FB Native Ads*****************//
		manager = new NativeAdsManager(this, rallenia_const.FB_NATIVE_AD_PUB_ID,
				5);

		// When the five requested native ads load, they are wrapped in a horizontal scroll view of
		// HEIGHT_120 cards and appended to hscrollContainer; on a load error the container stays
		// empty.
		manager.setListener(new NativeAdsManager.Listener() {

			public void onAdsLoaded() {

				nativeAdScrollView = new NativeAdScrollView(
						AdActivityLast.this, manager,
						NativeAdView.Type.HEIGHT_120);

				LinearLayout hscrollContainer = (LinearLayout) findViewById(R.id.hscrollContainer);

				hscrollContainer.addView(nativeAdScrollView);
			}

			public void onAdError(AdError error) {
			}
		});
		manager.loadAds(NativeAd.MediaCacheFlag.ALL);
		// *****************FB Native Ads*****************//

		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	// Linear interpolation keeps the spin speed constant: one full turn about the view's
    	// centre every 3000 ms, repeated indefinitely.
    	anim.setInterpolator(new LinearInterpolator());
    	anim.setDuration(3000);
    	anim.setRepeatCount(Animation.INFINITE);
    	findViewById(R.id.img1).startAnimation(anim);

		// Runs after the layout is set, because it looks up the buttons and the grid by id.
		setContentView();

	}

	/**
	 * Wires the Yes and No buttons, then either shows the cached exit list at once or, when it is
	 * empty, starts a background fetch whose completion calls showAd.
	 */
	private void setContentView() {

		btnNo = (Button) findViewById(R.id.btn_no);
		btnNo.setOnClickListener(this);

		btnYes = (Button) findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(this);

		arrAdData = AdData.getArrAdDataExit();
		if (arrAdData.size() > 0) {
			showAd();
		} else {
			new AdDataExitFetch().execute();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			finish();
			break;
		// No goes back to the main screen and removes this one from the back stack.
		case R.id.btn_no:
			Intent intent = new Intent(AdActivityLast.this,
					MainActivity_rallenia.class);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Back only shows the interstitial if one is loaded and never finishes the activity itself;
	 * leaving goes through the Yes and No buttons.
	 */
	@Override
	public void onBackPressed() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
	private void callWhenAdNotVisible() {
	}

	private void showAd() {

		// Re-reads the shared list, so a call from onPostExecute picks up what getAdDataExit
		// stored with setArrAdDataExit.
		arrAdData = AdData.getArrAdDataExit();
		boolean isAdVisible = arrAdData.size() > 0;
		if (isAdVisible) {
			ad_exit_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
			ad_exit_recycle_view.setHasFixedSize(true);
			// setAdapter below unfreezes the grid and asks for a layout, so a list fetched after
			// the screen was laid out is still shown.
			ad_exit_recycle_view.setLayoutFrozen(true);

			// Four columns, filled row by row downward.
			GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
			layoutManager.setOrientation(GridLayoutManager.VERTICAL);
			ad_exit_recycle_view.setLayoutManager(layoutManager);
			AdViewAdapter adViewAdapter = new AdViewAdapter(mContext,
					arrAdData);

			ad_exit_recycle_view.setAdapter(adViewAdapter);

			// The click reads arrAdData by adapter position, which matches because the adapter was
			// given this same list.
			ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(
					new ItemClickSupport.OnItemClickListener() {
						@Override
						public void onItemClicked(RecyclerView recyclerView, int position, View v) {
							gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
						}
					});
		} else {
			callWhenAdNotVisible();
		}
	}

	/**
	 * Binds each AdData to an inflated adview_listitem: Picasso fetches the icon from the entry's
	 * icon address, and the name is shown at 12sp.
	 */
	public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {

		int layoutResourceId;
		ArrayList<AdData> data = new ArrayList<>();
		Context context;

		public AdViewAdapter() {
			super();
		}

		public AdViewAdapter(Context context, ArrayList<AdData> data) {
			super();
			// Keeps the caller's list reference, so items appended to that list appear on the next
			// bind.
			this.data = data;
			this.context = context;
		}

		@Override
		public AdViewHolderView onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adview_listitem, parent, false);
			return new AdViewHolderView(v);
		}

		@Override
		public void onBindViewHolder(AdViewHolderView holder, int position) {
			final AdData adData = data.get(position);
			Picasso.with(mContext).load(adData.getApp_icon())
					.into(holder.appicon);
			holder.appname.setText(adData.getApp_name());
			holder.appname.setTextSize(12);
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

	}

	/**
	 * Runs the blocking HTTP call in doInBackground off the main thread, then calls showAd in
	 * onPostExecute on the main thread, where views may be touched.
	 */
	private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			getAdDataExit();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showAd();

		}

	}

	/**
	 * Opens the store app's page for the package; when no activity handles the market scheme, it
	 * retries with the store's web address.
	 */
	private void gotoAppStore(String appname, String packagename) {

		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
		} catch (ActivityNotFoundException anfe) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
		}

	}

	/**
	 * Posts the form field packagename to getallads.php and expects JSON like
	 * {"success":1,"data":[{"app_name":..,"package_name":..,"app_icon":..}]}. For a reply with
	 * success 1 and two entries, two AdData objects are appended to arrAdData, and the list is
	 * stored back to AdData after each one. Network and JSON errors are swallowed, so if the third
	 * entry lacks a key, the first two are kept and parsing stops there.
	 */
	private void getAdDataExit() {
		String adurl = HOST_URL + "getallads.php";

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(adurl);

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename",
					rallenia_const.APP_PACKAGE));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			String result = EntityUtils.toString(response.getEntity());
			Log.i("Response AdPopup: ", "" + result);

			JSONObject jsonObject = new JSONObject(result);

			success = jsonObject.getInt("success");

			if (success == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject adObject = jsonArray.getJSONObject(i);

					String app_name = adObject.getString("app_name");
					String package_name = adObject.getString("package_name");
					String app_icon = adObject.getString("app_icon");

					AdData adData = new AdData();

					adData.setApp_name(app_name);
					adData.setPackage_name(package_name);
					adData.setApp_icon(app_icon);
					arrAdData.add(adData);

					AdData.setArrAdDataExit(arrAdData);

				}

			}

		} catch (ClientProtocolException e) {
		} catch (IOException | JSONException e) {
		} finally {
			// Runs on every path, including caught errors, so the client's connections are
			// released.
			httpclient.getConnectionManager().shutdown();
		}
	}

}
