/*
 * Builds the one-line text banner that AdFloatView places in its push window. The caller sets text
 * colour, background colour and alpha through the setters, then calls buildLayout. buildLayout
 * reads the ad's title, subtitle and "icon_bm" bitmap, lays out the title, icon and close button
 * in this layout, and starts an AdBannerLoader thread. The close button's AdBannerCloseListener
 * hides the banner and removes the push sprite.
 */
package cn.ralrinor.adsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AdBannerView extends AdBaseView {
	private static AdBannerView instance = null;

	private AdTextView titleView = null;
	private ImageView iconView = null;
	private LinearLayout container = null;
	/**
	 * Null when the banner was constructed without an ad, in which case the view starts hidden;
	 * buildLayout requires it to be non-null.
	 */
	AdInfo ad = null;
	String title = null;
	private String textColor = null;
	private String backgroundColor = null;
	private String alpha = null;
	private Bitmap icon;
	private Button closeButton;
	private RelativeLayout.LayoutParams closeParams;

	private AdBannerView(Context ctx, AdInfo ad) {
		super(ctx);
		if (ad == null) {
			setVisibility(View.GONE);
		} else {
			this.ad = ad;
		}

	}

	/**
	 * Clearing the field first means every call constructs a new banner for the given ad, and the
	 * field keeps only the latest one.
	 */
	static AdBannerView getInstance(Context ctx, AdInfo ad) {
		instance = null;
		if (instance == null) {
			synchronized (AdBannerView.class) {
				if (instance == null) {
					instance = new AdBannerView(ctx, ad);

				}
			}
		}
		return instance;

	}

	public void setTextColor(String color) {
		textColor = color;
	}

	/**
	 * Call this after the three setters, because applyColors reads their values here; it also
	 * needs a non-null ad.
	 */
	public void buildLayout() {

		iconView = new ImageView(getContext());
		titleView = new AdTextView(getContext());
		AdLog.debug("DDD", textColor + "--" + backgroundColor + "--" + alpha);
		if (ad.getTitle() != null && ad.getTitle().length() >= 0) {
			title = ad.getTitle();
		}
		// With both a title and a subtitle present, the text is their concatenation, so "Sale" and
		// " today" give "Sale today"; otherwise it is just the title.
		if (ad.getTitle() != null && ad.getTitle().length() >= 0) {
			if (ad.getSubtitle() != null && ad.getSubtitle().length() >= 0) {
				title = ad.getTitle() + ad.getSubtitle();
			}
		}
		icon = ad.getBitmap("icon_bm");
		// applyColors comes from AdBaseView, and its result is used only as the title's text
		// colour.
		int tc = applyColors(backgroundColor, alpha, textColor);

		titleView.setTextColor(tc);

		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		containerParams.topMargin = AdUtils.dpToPx(getContext(), 2);
		containerParams.leftMargin = AdUtils.dpToPx(getContext(), 19);
		titleView.setTypeface(Typeface.create(Typeface.SANS_SERIF,
				Typeface.BOLD));
		titleView.setTextSize(15);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(params);
		titleView.setText(title);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		iconParams.height = AdUtils.dpToPx(getContext(), 15);
		iconParams.width = AdUtils.dpToPx(getContext(), 15);

		iconParams.leftMargin = AdUtils.dpToPx(getContext(), 2);

		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		BitmapDrawable bd = new BitmapDrawable(icon);
		iconView.setBackgroundDrawable(bd);
		iconView.setLayoutParams(iconParams);

		container.addView(titleView);

		closeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeButton = new Button(getContext());
		
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.rightMargin = AdUtils.dpToPx(getContext(), 0);
		closeParams.height = AdUtils.dpToPx(getContext(), 15);
		closeParams.width = AdUtils.dpToPx(getContext(), 15);

		// The close image is read from the class-path resource "i/X" that sits beside this class.
		BitmapDrawable draw = new BitmapDrawable(BitmapFactory.decodeStream(this
				.getClass().getResourceAsStream("i/X")));
		closeButton.setBackgroundDrawable(draw);
		this.addView(closeButton,closeParams);

		// This removes the close button added just above. The button keeps closeParams, so the
		// plain addView below still places it at the right edge.
		removeAllViews();
		

		this.addView(container, containerParams);
		this.addView(iconView);
		this.addView(closeButton);

		this.setClickable(false);
		closeButton.setOnClickListener(new AdBannerCloseListener(this));
	    this.setFocusable(true);
		this.setClickable(true);
		// Started last, after the views are attached, so that showAd runs off the UI thread.
		Thread loader = new Thread(new AdBannerLoader(this));
		loader.start();
		
	}

	public void setBackgroundColorHex(String backgroundColor) {
		this.backgroundColor = backgroundColor;

	}

	public void setAlphaValue(String alpha) {
		this.alpha = alpha;

	}

}
