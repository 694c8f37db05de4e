package cn.ralrinor.adsdk;

import android.util.Base64;

/**
 * The reversible encoding of the local points that AdWallManager stores.
 */
class Codec {

	static String encode(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	static String decode(String text) {
		return new String(Base64.decode(text, Base64.NO_WRAP));
	}

}
