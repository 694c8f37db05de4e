package cn.ralrinor.adsdk;

import android.view.View;

/**
 * The download manager's button: closes the download manager.
 */
class DownloadButtonClickListener implements View.OnClickListener {
	final AdSpotActivity activity;

	DownloadButtonClickListener(AdSpotActivity activity) {
		this.activity = activity;

	}

	public void onClick(View v) {
		activity.finish();
	}

}
