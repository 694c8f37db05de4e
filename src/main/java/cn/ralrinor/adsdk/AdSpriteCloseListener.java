/*
 * On click, empties and hides the sprite view; unlike the banner's listener, it removes no
 * floating window.
 */
package cn.ralrinor.adsdk;

import android.view.View;

class AdSpriteCloseListener implements View.OnClickListener {
	final AdSpriteView banner;


	AdSpriteCloseListener(AdSpriteView banner) {
		this.banner = banner;

	}

	@Override
	public void onClick(View v) {
		banner.removeAllViews();
		banner.setVisibility(View.GONE);
	}
}
