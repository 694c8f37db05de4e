package cn.ralrinor.adsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The "AduuJS" JavaScript interface of the wall pages: the page starts an app's download and install
 * through it, asks the install states of its apps, and hears of installs through onAppInstalled/onAppUninstalled.
 */
class JsBridge {

	/** The WebView of the last page that got a bridge; INSTALL_RUN hands it to AdInstallReceiver. */
	static WebView webView = null;

	final Context context;
	final Handler handler;

	JsBridge(Context context, Handler handler, WebView webView) {
		this.context = context;
		this.handler = handler;
		JsBridge.webView = webView;

	}

	/**
	 * Downloads the apk into the cache and then opens INSTALL_RUN for it, as the wall's app.
	 */
	@JavascriptInterface
	public void downloadAndInstall(String url, String ext, String adId, String rsd,
			String plusCent, String type) {
		Bundle b = new Bundle();
		b.putString("install_from", "ADWALL");
		b.putString("ext", ext);
		b.putString("adId", adId);
		b.putString("rsd", rsd);
		b.putString("plusCent", plusCent);
		b.putString("type", type);
		b.putString("file", url.substring(url.lastIndexOf("/") + 1));
		new Thread(new WallDownloadTask(this, url, b)).start();
	}

	/**
	 * "package,versionCode,versionName;..." to "package,state;..." (AdUtils.getPackageStates).
	 */
	@JavascriptInterface
	public String getPackageStates(String packages) {
		return AdUtils.getPackageStates(context, packages);
	}

	void notifyInstall(String ext) {
		handler.post(new JsCallTask(this, "javascript:onAppInstalled('" + ext + "')"));
	}

	void notifyUninstall(String ext) {
		handler.post(new JsCallTask(this, "javascript:onAppUninstalled('" + ext + "')"));
	}

}
