/*
 * Shows a scrollable list of other apps read from a remote XML file and opens the store link of a
 * tapped entry. onCreate binds the views, asks ThaliaAdManager for a banner and starts
 * DownloadCrossPromotionApps. That task fills a PromoWallParser on a background thread, then hands
 * the parser's four parallel lists to a PromoWallRecyclerAdapter. The adapter reports taps back
 * through listViewClickListener, which indexes appMarketLinks of that same parser. Both back paths
 * go through the ad manager, which may show an interstitial first and then finish the activity
 * from interstitialClosed.
 */
package com.syvevex.effects.template.promotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.syvevex.effects.template.R;
import com.syvevex.effects.template.helpers.ThaliaAdManager;

import java.io.IOException;
import java.net.MalformedURLException;

public class PromoWall extends Activity implements View.OnClickListener, PromoWallRecyclerAdapter.ListViewClickListener, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface {
	RecyclerView promoRecycler;
	TextView emptyListTextView;
	PromoWallRecyclerAdapter promoRecyclerAdapter;
	/**
	 * Replaced with a fresh instance on each download run; read afterwards by onPostExecute and by
	 * every row tap.
	 */
	PromoWallParser promoParser;
	RelativeLayout BannerHolder;
	ImageView backButton;
	/**
	 * Kept as a field so the lifecycle methods can pause, resume and destroy it; it is placed into
	 * BannerHolder only after bannerLoaded reports success.
	 */
	AdView Banner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promo_wall);
		initialize();

		// Initialize Thalia Ads - Banner
		Banner = ThaliaAdManager.getInstance().createBanner(this, this);
		// Started after initialize, so onPreExecute finds promoRecycler and emptyListTextView
		// already bound.
		new DownloadCrossPromotionApps().execute();
	}

	void initialize() {
		BannerHolder = findViewById(R.id.BannerHolder);
		backButton = findViewById(R.id.promo_back_button);
		backButton.setOnClickListener(this);
		emptyListTextView = findViewById(R.id.emptyListText);
		promoRecycler = findViewById(R.id.promo_recycler);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		promoRecycler.setHasFixedSize(true);
		promoRecycler.setLayoutManager(llm);
		promoRecycler.setItemAnimator(new DefaultItemAnimator());
		// Both views start hidden; onPreExecute shows the recycler and onPostExecute decides which
		// of the two stays visible.
		promoRecycler.setVisibility(View.GONE);
		emptyListTextView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promo_back_button:
			// Routed through onBackPressed, so the on-screen arrow gets the same interstitial
			// handling as the system back key.
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void listViewClickListener(View v, int position) { 
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The position comes from the adapter row, and it lines up with appMarketLinks because the
		// adapter was built from this same list.
		intent.setData(Uri.parse(promoParser.appMarketLinks.get(position)));
		Log.v("LINK_TEST", promoParser.appMarketLinks.get(position));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			// When no activity handles ACTION_VIEW for the URI, startActivity throws; the toast
			// reports this and the activity stays open.
			Toast.makeText(getApplicationContext(), "Error while starting Google Play Store, please try again later!", Toast.LENGTH_SHORT).show();
		}
	}

	// Download list of other apps to cross-promote from an XML file on the server
	class DownloadCrossPromotionApps extends AsyncTask<Integer, Integer, Integer> {
		ProgressDialog dialog;
		String errorMessage="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			emptyListTextView.setVisibility(View.GONE);
			promoRecycler.setVisibility(View.VISIBLE);
			dialog = new ProgressDialog(PromoWall.this, 0);
			dialog.setMessage("Loading application list...");
			// Not cancelable, so the user cannot dismiss the dialog while the download runs.
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// doInBackground returns 1 only when parseXML returned normally, and that happens only
			// when at least one app entry was kept.
			if(result == 1) {

				if(promoParser!=null && promoParser.appCategories != null && promoParser.appTitles != null)
				{
					try {
						// Any exception thrown while building or attaching the adapter is caught
						// below and only recorded in errorMessage.
						promoRecyclerAdapter = new PromoWallRecyclerAdapter(getApplicationContext(), PromoWall.this, promoParser.appTitles, promoParser.appIconLinks, promoParser.appMarketLinks, promoParser.appCategories);
						promoRecycler.setAdapter(promoRecyclerAdapter);
						emptyListTextView.setVisibility(View.GONE);
						promoRecycler.setVisibility(View.VISIBLE);
					} catch(Exception e) { 
						// The exception's own message is preferred; without one, a name is chosen
						// by the exception's type.
						if (e.getMessage()!=null) {errorMessage=e.getMessage();}
						else if(e instanceof NullPointerException) {errorMessage="NullPointerException";}
						else if(e instanceof IOException) {errorMessage="IOException";}
						else if(e instanceof MalformedURLException) {errorMessage="MalformedURLException";}
						else {errorMessage="Exception";}
					}
				}
			} else {
				// Reached when parseXML threw, for example when the download failed or every
				// listed app pointed at this package, so the placeholder text replaces the list.
				Log.v("VISIBILITY_TEST", "don't show!");
				emptyListTextView.setVisibility(View.VISIBLE);
				promoRecycler.setVisibility(View.GONE);
			}

			try { // dismiss the progress dialog safely
				if(dialog != null){
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = null;
				}
			}catch (Throwable t){
				// If dismissing the dialog throws, the activity is finished instead.
				finish();
			}
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			// A new parser is created on each run, so the lists never carry over entries from an
			// earlier run.
			promoParser = new PromoWallParser(PromoWall.this);

			try {
				promoParser.parseXML();
				return 1;
			} catch (Exception e) {
				if (e.getMessage()!=null) {errorMessage=e.getMessage();}
				else if(e instanceof NullPointerException) {errorMessage="NullPointerException";}
				else if(e instanceof IOException) {errorMessage="IOException";}
				else if(e instanceof MalformedURLException) {errorMessage="MalformedURLException";}
				else {errorMessage="Exception";}
				// Returning -1 sends onPostExecute to the empty-list branch.
				return -1;
			}
		}
	}

	@Override
	public void interstitialClosed(int interstitialRequest) {
		// Only the interstitial requested with the R.integer.Back code closes the activity; other
		// request codes are ignored.
		if(interstitialRequest == getResources().getInteger(R.integer.Back))
		{
			finish();
		}
	}

	@Override
	public void bannerLoaded(boolean bannerLoaded) {
		if(bannerLoaded && Banner!=null && BannerHolder!=null)
		{
			// Existing children are cleared first, so a repeated load callback does not add the
			// same banner twice.
			BannerHolder.removeAllViews();
			BannerHolder.addView(Banner);
			BannerHolder.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPause() {
		// The banner is paused before super.onPause and resumed after super.onResume, so it
		// brackets the activity's own pause and resume.
		if (Banner != null) {
			Banner.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (Banner != null) {
			Banner.resume();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (Banner != null) {
			Banner.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// showInterstitial returning false means no ad was shown, so the activity finishes at
		// once; when it returns true, finishing is left to interstitialClosed.
		if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this))
		{
			finish();
		}
	}
}
