package cn.ralrinor.adsdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * Keeps the links of the ad's detail page in its WebView; a link to an .apk file downloads it for the ad.
 */
class DetailWebViewClient extends WebViewClient {
	final AdSpotActivity activity;
	final AdInfo ad;
	final RelativeLayout layout;

	DetailWebViewClient(AdSpotActivity activity, AdInfo ad, RelativeLayout layout) {
		this.activity = activity;
		this.ad = ad;
		this.layout = layout;

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.toLowerCase().endsWith(".apk")) {
			AdUtils.downloadApk(activity, ad, url);
		} else {
			view.loadUrl(url);
		}
		return true;
	}

}
