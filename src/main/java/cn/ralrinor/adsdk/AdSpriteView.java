/*
 * Shows a 320×50 dp image ad with a close button and handles its clicks. A caller gets a view from
 * getInstance, optionally sets an alpha, then calls buildLayout. buildLayout lays out the ad's
 * "p_bm" bitmap and the close button and starts an AdSpriteLoader thread. onClick acts on the
 * click URL's prefix by starting a loading task, a download view, the dialer or the ad wall, then
 * starts an AdSpriteTracker thread to report the click.
 */
package cn.ralrinor.adsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class AdSpriteView extends AdBaseView implements
		android.view.View.OnClickListener {

	private static AdSpriteView instance = null;
	/**
	 * Null when the view was built without an ad, in which case it starts hidden; buildLayout and
	 * onClick need it to be non-null.
	 */
	AdInfo ad = null;
	private String alphaText = null;
	private ImageView imageView = null;
	private String clickUrl = null;
	private ProgressBar progressBar = null;
	private Button closeButton = null;
	private float density;
	private RelativeLayout.LayoutParams imageParams = null;
	private Drawable drawable = null;
	private RelativeLayout.LayoutParams clickParams = null;
	private RelativeLayout.LayoutParams closeParams = null;
	private Intent intent = null;
	private Bundle bundle = null;
	
	private AdSpriteView(Context ctx, AdInfo ad) {
		super(ctx);
		if (ad == null) {
			setVisibility(View.GONE);
		} else {
			this.ad = ad;
		}
	}

	/**
	 * Clearing the field first means every call constructs a new view, and the field keeps only
	 * the latest one.
	 */
	public static AdSpriteView getInstance(Context ctx, AdInfo ad) {
		instance = null;
		if (instance == null) {
			synchronized (AdSpriteView.class) {
				if (instance == null) {
					instance = new AdSpriteView(ctx, ad);

				}
			}
		}
		return instance;

	}

	/**
	 * Parsed as an integer alpha for the background and the image in buildLayout.
	 */
	public void setAlphaText(String text) {
		alphaText = text;

	}

	public void buildLayout() {
		removeAllViews();
		imageView = new ImageView(getContext());

		closeButton = new Button(getContext());

		progressBar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleHorizontal);

		drawable = new BitmapDrawable(ad.getBitmap("p_bm"));

		// A missing background or a non-numeric value throws and is ignored, leaving the alpha
		// unchanged.
		if (alphaText != null && alphaText.length() > 0) {
			try {
				getBackground().setAlpha(Integer.valueOf(alphaText));
			} catch (Exception ex) {

			}
		}

		density = this.context.getResources().getDisplayMetrics().density;
		imageParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Sizes round to the nearest pixel: at density 1.5, 320 * 1.5 + 0.5 = 480.5 truncates to
		// 480, and 50 gives 75.
		imageParams.width = (int) (320 * density + 0.5f);
		imageParams.height = (int) (50 * density + 0.5f);
		imageView.setBackgroundDrawable(drawable);
		drawable = null;
		if (alphaText != null && alphaText.length() > 0) {
			try {
				imageView.setAlpha(Integer.valueOf(alphaText).intValue());
			} catch (Exception ex) {

			}
		}

		imageView.setLayoutParams(imageParams);

		this.addView(imageView, imageParams);

		closeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The close button is 25 dp square and sits 15 dp from the right edge; at density 2 that
		// is 50 px and 30 px.
		closeParams.rightMargin = (int) (15 * density + 0.5f);
		closeParams.height = (int) (25 * density + 0.5f);
		closeParams.width = (int) (25 * density + 0.5f);

		BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeStream(this
				.getClass().getResourceAsStream("i/X")));
		closeButton.setBackgroundDrawable(bd);
		closeButton.setOnClickListener(new AdSpriteCloseListener(this));
		this.addView(closeButton,closeParams);

		// The whole view is the click target, while the close button handles its own clicks.
		this.setOnClickListener(this);
		this.setFocusable(true);
		this.setClickable(true);
		Thread loader = new Thread(new AdSpriteLoader(this));
		loader.start();

	}

	@Override
	public void onClick(View v) {
		clickUrl = ad.getClickUrl();
		// An empty or missing URL only logs a warning and is not tracked.
		if ((clickUrl == null) || (clickUrl.length() == 0)) {
			AdLog.warn("IAD", "no click url");
		} else {
			AdLog.info("IAD", "clickurl is:" + clickUrl);
			// Prefixes match case-insensitively, and substring(4) drops the four-character prefix,
			// so "dow:abc" gives "abc".
			if (clickUrl.toLowerCase().startsWith("web:")
					|| clickUrl.toLowerCase().startsWith("scr:")) {
				clickParams = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// A 3 px progress bar across the top shows loading. Clicks are then disabled so
				// that a second tap does not start another task.
				clickParams.height = 3;
				this.addView(progressBar, clickParams);
				AdDownloadTask task = new AdDownloadTask(context, progressBar,
						clickUrl.substring(4), ad);
				AdDownloadTask.execute(task);
				this.setClickable(false);
			
				clickParams = null;
			} else if (clickUrl.toLowerCase().startsWith("dow:")) {
				clickParams = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				AdDownloadView dv = new AdDownloadView(context, ad,
						clickUrl.substring(4));
				this.addView(dv,clickParams);
				this.setClickable(true);
			} else if (clickUrl.toLowerCase().startsWith("tel:")) {
				AdUtils.dialPhone(context, clickUrl.substring(4));
				this.setClickable(true);
			} else if (clickUrl.toLowerCase().startsWith("wal:")) {
				intent = new Intent(context.getApplicationContext(),
						AdSpotActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("ADWALL_INFO");
				bundle = new Bundle();
				bundle.putString("url", clickUrl.substring(4));
				intent.putExtras(bundle);
				context.startActivity(intent);
				this.setClickable(true);
			}
			
			// Every non-empty URL is tracked, including one whose prefix matches no branch.
			Thread tracker = new Thread(new AdSpriteTracker(this));
			tracker.start();
		}
		

	}

}
