/*
 * Holds the SDK's shown texts in a static map filled at class load; get returns null for an
 * unknown key.
 */
package cn.ralrinor.adsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts that the SDK shows.
 */
class StringRes {

	private static final Map<String, String> texts = new HashMap<String, String>();

	static {
		texts.put("download_manager", "下载管理");
		texts.put("downloading", "正在下载");
		texts.put("networkingfails", "网络连接失败，请检查网络设置");
	}

	static String get(String key) {
		return texts.get(key);
	}

}
