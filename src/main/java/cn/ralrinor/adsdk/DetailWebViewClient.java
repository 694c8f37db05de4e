package cn.ralrinor.adsdk;

import android.widget.RelativeLayout;

/**
 * The ad's detail page's WebViewClient: links open in the same WebView, as on the wall page.
 */
class DetailWebViewClient extends AdWebViewClient {

	DetailWebViewClient(AdSpotActivity activity, AdInfo ad, RelativeLayout layout) {
		super(activity, layout);

	}

}
