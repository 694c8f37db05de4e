package cn.ralrinor.adsdk;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The wall page's WebChromeClient: the progress bar follows the load and hides when it is done.
 */
class AdWebChromeClient extends WebChromeClient {
	final Activity activity;
	private final ProgressBar progressBar;
	AdWebChromeClient(Activity activity, ProgressBar progressBar) {
		this.activity = activity;
		this.progressBar = progressBar;

	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progressBar.setProgress(newProgress);
		if (newProgress >= 100) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

}
