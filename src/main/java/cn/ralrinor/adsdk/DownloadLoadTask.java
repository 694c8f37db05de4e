package cn.ralrinor.adsdk;

/**
 * Refreshes the download manager's list from "downloadinfo" every second on the main thread, until the
 * activity finishes.
 */
class DownloadLoadTask implements Runnable {
	final AdSpotActivity activity;

	DownloadLoadTask(AdSpotActivity activity) {
		this.activity = activity;

	}

	public void run() {
		while (!activity.isFinishing()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.listAdapter.refresh();
				}
			});
		}
	}

}
