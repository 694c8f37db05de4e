/*
 * Holds one ad as plain strings, each set separately after creation, plus its own map of decoded
 * pictures by key. Every field starts null and nothing is checked on set. The show type picks how
 * AdViewHandler shows the ad. The click URL drives what a tap opens. rsd travels with downloads
 * and reports.
 */
package cn.ralrinor.adsdk;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad, as AdUtils.parseAd reads it from the ad platform's answer, with its pictures.
 */
public class AdInfo {

	private String rsd = null;
	/**
	 * AdViewHandler matches this against "1" banner, "2" text and "3" picture; any other value, or
	 * null, shows nothing and reports failure to the listener.
	 */
	private String showType = null;
	/** The click action, a type prefix and its target, e.g. "web:http://...". */
	private String clickUrl = null;
	private String title = null;
	private String subtitle = null;
	private String adId = null;
	private String imageUrl = null;
	private String resourceUrl = null;
	private String backgroundUrl = null;
	private String backgroundPicUrl = null;
	private String statCollect = null;
	private String iconUrl = null;
	private String popUrl = null;
	/**
	 * Pictures belonging to this ad only, e.g. "r_bm" for the spot page picture; it is kept apart
	 * from BitmapCache's shared map.
	 */
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	/**
	 * Both factories return a new empty instance on each call; neither keeps or reuses one.
	 */
	static AdInfo create() {
		return new AdInfo();
	}

	static AdInfo getInstance() {
		return new AdInfo();
	}

	public String getRsd() {
		return rsd;
	}

	public void setRsd(String rsd) {
		this.rsd = rsd;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public String getBackgroundPicUrl() {
		return backgroundPicUrl;
	}

	public void setBackgroundPicUrl(String backgroundPicUrl) {
		this.backgroundPicUrl = backgroundPicUrl;
	}

	public void setStatCollect(String statCollect) {
		this.statCollect = statCollect;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPopUrl() {
		return popUrl;
	}

	public void setPopUrl(String popUrl) {
		this.popUrl = popUrl;
	}

	/**
	 * A second put under the same key replaces the earlier picture.
	 */
	public void putBitmap(String key, Bitmap bitmap) {
		bitmaps.put(key, bitmap);
	}

	/**
	 * Returns null when nothing was put under the key, so the spot page then sets a null bitmap on
	 * its image.
	 */
	public Bitmap getBitmap(String key) {
		return bitmaps.get(key);
	}

}
