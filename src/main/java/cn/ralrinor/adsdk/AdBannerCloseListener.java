/*
 * On click, empties and hides the banner, then calls removeAduuSprite with 2, the value of
 * AdFloatView.typePush.
 */
package cn.ralrinor.adsdk;

import android.view.View;

class AdBannerCloseListener implements View.OnClickListener {
	final AdBannerView banner;
	AdBannerCloseListener(AdBannerView banner) {
		this.banner = banner;

	}

	@Override
	public void onClick(View v) {
		banner.removeAllViews();		
		banner.setVisibility(View.GONE);
		AdFloatViewManager.getInstance().removeAduuSprite(banner.getContext(),2);
	}
}
