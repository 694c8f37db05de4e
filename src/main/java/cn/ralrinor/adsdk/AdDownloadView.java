package cn.ralrinor.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The download prompt that an AdSpriteView shows for a "dow:" ad: the ad's text line and a button that
 * downloads the file (AdUtils.downloadApk), reports the click and takes the prompt away.
 */
class AdDownloadView extends LinearLayout implements View.OnClickListener {
	final Context context;
	final AdInfo ad;
	final String url;

	AdDownloadView(Context context, AdInfo ad, String url) {
		super(context);
		this.context = context;
		this.ad = ad;
		this.url = url;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.argb(200, 0, 0, 0));

		TextView text = new TextView(context);
		text.setText(ad.getSubtitle());
		text.setTextColor(Color.WHITE);
		text.setSingleLine(true);
		addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		Button button = new Button(context);
		button.setText(android.R.string.ok);
		button.setOnClickListener(this);
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void onClick(View v) {
		AdUtils.downloadApk(context, ad, url);
		new Thread(new Runnable() {
			public void run() {
				AdUtils.clickAd(context, ad, 1);
			}
		}).start();
		((ViewGroup) getParent()).removeView(this);
	}

}
