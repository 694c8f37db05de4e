/*
 * Runs AdUtils.showAd for the sprite's ad on the thread that buildLayout starts.
 */
package cn.ralrinor.adsdk;

class AdSpriteLoader implements Runnable {
	final AdSpriteView banner;
	 AdSpriteLoader(AdSpriteView banner) {
		
		this.banner=banner;

	}

	public void run() {
		AdUtils.showAd(banner.getContext(),banner.ad);
	}

}
