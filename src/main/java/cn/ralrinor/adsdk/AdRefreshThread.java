package cn.ralrinor.adsdk;

/**
 * Loads an ad for the bar every AdUtils.getInterval seconds until interrupted.
 */
class AdRefreshThread extends Thread {
	final AdView adView;
	AdRefreshThread(AdView adView) {
		this.adView = adView;

	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			new AdViewLoadTask(adView).run();
			try {
				Thread.sleep(AdUtils.getInterval(adView.getContext()) * 1000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

}
