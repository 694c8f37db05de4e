package cn.ralrinor.adsdk;

import android.content.Context;

import java.io.File;

/**
 * Downloads an ad's file into the cache with the download notification up, then opens INSTALL_RUN for
 * it when the whole file is there.
 */
class DownloadTask implements Runnable {
	private final Context context;
	final String id;
	final String suff;
	final String durl;
	final String file;
	final AdInfo ad;

	DownloadTask(Context context, String id, String suff, String durl, String file, AdInfo ad) {
		this.context = context;
		this.id = id;
		this.suff = suff;
		this.durl = durl;
		this.file = file;
		this.ad = ad;

	}

	public void run() {
		AdUtils.showNotification(context, android.R.drawable.stat_sys_download,
				StringRes.get("downloading"), id + suff, StringRes.get("downloading"));
		File f = AdUtils.downloadFile(context, durl, AdUtils.getCacheFile(context, file), ad.getRsd());
		if (AdUtils.isDownloadComplete(context, durl)) {
			AdUtils.runInstallActivity(context, f, ad);
		}
	}

}
