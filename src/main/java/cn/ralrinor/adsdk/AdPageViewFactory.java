/*
 * Builds, on each call, a black layout for the spot ad's page. The ad's picture fills it, scaled
 * to fit and centred. A 25dp close button sits 10dp in from the top right corner and finishes the
 * activity. A tap on the picture logs and stops when there is no click URL. Otherwise it asks
 * AdFloatView.clickIntent for an intent and starts it only when that intent carries an action.
 */
package cn.ralrinor.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

/**
 * Builds the SHOWAD page of a spot ad: its picture ("r_bm"), which acts on the ad's click action when
 * tapped, and a close control that finishes the page.
 */
class AdPageViewFactory {

	static View create(final Activity activity, final AdInfo ad) {
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setBackgroundColor(Color.BLACK);

		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(ad.getBitmap("r_bm"));
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String clickUrl = ad.getClickUrl();
				// Null and empty click URLs both stop here, before clickIntent is called.
				if ((clickUrl == null) || (clickUrl.length() == 0)) {
					AdLog.warn("IAD", "no click url");
					return;
				}
				Intent intent = AdFloatView.clickIntent(activity, ad);
				// An intent without an action is dropped instead of being started.
				if (intent.getAction() != null) {
					activity.startActivity(intent);
				}
			}
		});
		layout.addView(imageView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		Button closeButton = new Button(activity);
		// The close picture is read from this class's resources under "i/X", relative to its
		// package, and decoded again on every create call.
		BitmapDrawable draw = new BitmapDrawable(BitmapFactory.decodeStream(AdPageViewFactory.class
				.getResourceAsStream("i/X")));
		closeButton.setBackgroundDrawable(draw);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.topMargin = AdUtils.dpToPx(activity, 10);
		closeParams.rightMargin = AdUtils.dpToPx(activity, 10);
		closeParams.height = AdUtils.dpToPx(activity, 25);
		closeParams.width = AdUtils.dpToPx(activity, 25);
		// Added after the image, so it is drawn above it and takes the taps in its corner.
		layout.addView(closeButton, closeParams);

		return layout;
	}

}
