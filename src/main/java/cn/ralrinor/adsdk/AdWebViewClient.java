/*
 * Keeps every link that the page follows inside the same WebView: it loads the URL there and
 * returns true, so no other app opens it.
 */
package cn.ralrinor.adsdk;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * The wall page's WebViewClient: links open in the same WebView.
 */
class AdWebViewClient extends WebViewClient {
	final Activity activity;
	final RelativeLayout layout;
	AdWebViewClient(Activity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
