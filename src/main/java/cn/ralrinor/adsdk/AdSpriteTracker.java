/*
 * Calls AdUtils.clickAd with code 1 for the sprite's ad, on the thread that onClick starts.
 */
package cn.ralrinor.adsdk;

class AdSpriteTracker implements Runnable {
	final AdSpriteView banner;
	 AdSpriteTracker(AdSpriteView banner) {
		
		this.banner=banner;

	}

	public void run() {
		AdUtils.clickAd(banner.getContext(),banner.ad, 1);
	}

}
