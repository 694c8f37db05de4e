package cn.ralrinor.adsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Two jobs under one name. As a view (getInstance) it is the loading view of WAPAD: a spinner in the
 * middle. As a task (execute) it opens a web ad's page in AdSpotActivity "WEB" while the ad view's
 * progress bar shows, then takes the bar away and lets the ad view be tapped again.
 */
class AdDownloadTask extends RelativeLayout implements Runnable {
	final Context context;
	final ProgressBar progressBar;
	final String url;
	final AdInfo ad;

	private AdDownloadTask(Context context) {
		super(context);
		this.context = context;
		this.progressBar = new ProgressBar(context);
		this.url = null;
		this.ad = null;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(progressBar, params);
	}

	AdDownloadTask(Context context, ProgressBar progressBar, String url, AdInfo ad) {
		super(context);
		this.context = context;
		this.progressBar = progressBar;
		this.url = url;
		this.ad = ad;

	}

	static AdDownloadTask getInstance(Context context) {
		return new AdDownloadTask(context);
	}

	static void execute(AdDownloadTask task) {
		new Thread(task).start();
	}

	public void run() {
		Intent intent = new Intent(context, AdSpotActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("WEB");
		Bundle bundle = new Bundle();
		bundle.putString("url", "web:" + url);
		bundle.putString("rsd", ad.getRsd());
		intent.putExtras(bundle);
		context.startActivity(intent);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				progressBar.setProgress(progressBar.getMax());
				ViewGroup adView = (ViewGroup) progressBar.getParent();
				if (adView != null) {
					adView.removeView(progressBar);
					adView.setClickable(true);
				}
			}
		});
	}

}
