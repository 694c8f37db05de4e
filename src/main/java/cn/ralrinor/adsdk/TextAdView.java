/*
 * Builds a one-line text ad. initView clears any earlier children, joins the ad's title and
 * subtitle, colours the line through the base view's applyColors and adds it centred vertically,
 * then reports the show on a background thread. The three colour setters only store strings, so
 * they take effect only when called before initView.
 */
package cn.ralrinor.adsdk;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A text ad: one line of the ad's title and text, in the colours AdView hands in.
 */
public class TextAdView extends AdBaseView {
	AdInfo ad = null;
	private String textColor = null;
	private String backgroundColor = null;
	private String alpha = null;
	private AdTextView textView = null;

	private TextAdView(Context ctx, AdInfo ad) {
		super(ctx);
		this.ad = ad;
	}

	static TextAdView create(Context ctx, AdInfo ad) {
		return new TextAdView(ctx, ad);
	}

	public void setTextColor(String color) {
		textColor = color;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBackgroundTransparent(String alpha) {
		this.alpha = alpha;
	}

	public void initView() {
		removeAllViews();
		textView = new AdTextView(getContext());

		String text = ad.getTitle();
		// If either part is null the text stays the title alone, which may itself be null.
		if (ad.getTitle() != null && ad.getSubtitle() != null) {
			text = ad.getTitle() + ad.getSubtitle();
		}

		// The background colour, alpha and text colour set earlier are applied here, and the text
		// colour to use comes back.
		int tc = applyColors(backgroundColor, alpha, textColor);
		textView.setTextColor(tc);
		textView.setTextSize(14);
		textView.setText(text);

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.leftMargin = AdUtils.dpToPx(getContext(), 2);
		this.addView(textView, textParams);

		// AdView sets this view's height through these params.
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// The show is reported off the calling thread, once for each initView call.
		new Thread(new Runnable() {
			public void run() {
				AdUtils.showAd(getContext(), ad);
			}
		}).start();
	}

}
