package cn.ralrinor.adsdk;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back in the ad's detail page: goes back in the page when it can, else closes the activity.
 */
class DetailKeyListener implements View.OnKeyListener {
	final AdSpotActivity activity;

	DetailKeyListener(AdSpotActivity activity) {
		this.activity = activity;

	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			} else {
				activity.finish();
			}
		}
		return true;
	}

}
