package cn.ralrinor.adsdk;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Back in the wall page: goes back in the page when it can, otherwise closes the activity.
 */
class WebKeyListener implements View.OnKeyListener {
	final Activity activity;
	WebKeyListener(Activity activity) {
		this.activity = activity;

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// both halves of the key are taken here, so the activity's onKeyUp does not close it as well
		if (event.getAction() == KeyEvent.ACTION_UP) {
			WebView webView = (WebView) v;
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				activity.finish();
			}
		}
		return true;
	}

}
