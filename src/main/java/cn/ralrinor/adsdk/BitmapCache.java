package cn.ralrinor.adsdk;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The pictures downloaded for ads, by key (the md5 of their url or their file name).
 */
class BitmapCache {

	private static BitmapCache instance = null;
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	synchronized void put(Bitmap bitmap, String key) {
		bitmaps.put(key, bitmap);
	}

	synchronized Bitmap get(String key) {
		return bitmaps.get(key);
	}

	synchronized void remove(String key) {
		bitmaps.remove(key);
	}

}
