/*
 * Runs one of several ad screens, chosen by the action string of the intent that started it.
 * onCreate reads that action into a field and branches on it: an ad page, a loading view, a
 * download list, an APK install, a web page for the wall or float views, a detail page, a download
 * start, or a phone dial. onDestroy, onRestart and onStop branch on the same field, so their
 * cleanup matches whichever mode onCreate chose. Slow work runs on plain threads that receive this
 * activity. A missing extra or any other exception thrown while onCreate sets up a mode ends in
 * finish().
 */
package cn.ralrinor.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ad spot activity
 * 
 */
public class AdSpotActivity extends Activity {

    /** The context. */
    Context context = null;

    /** The handler. */
    Handler handler = null;

	/** The install receiver. */
	private AdInstallReceiver installReceiver = null;

	/** The the last start up intent. */
	private Intent intent = null;

	/** The the last start up intent param. */
	private String action = null;

	/** The ad. */
	AdInfo adInfo = null;

	/** The loading view. */
	private AdDownloadTask loadingView = null;

	/** The url of webview to load */
	private String url = null;

    /**
     * Holds the "downloadinfo" preferences; it is read only by loadDownloadList.
     */
    protected SharedPreferences downloadPrefs = null;

    /**
     * Every stored download entry, keyed by preference name; its size gives the count in the
     * header.
     */
    protected Map downloadMap = null;

    protected Map downloadMapCache = null;

    protected List downloadItems = null;

    /**
     * A list of child lists with exactly one element, itemList, which sits under the single header
     * in downloadItems.
     */
    protected List downloadGroups = null;

    protected DownloadListAdapter listAdapter = null;

    protected Map itemMap = null;

    protected List itemList = null;

    protected Map currentItem = null;

    protected DownloadLayout downloadLayout = null;

    protected ExpandableListView listView = null;

    protected Button actionButton = null;

    protected Collection valuesCollection = null;

    protected Iterator valuesIterator = null;

    protected String currentEntry = null;

    protected String[] entryParts = null;

    protected int pendingCount = 0;

	/** The webview close button status. */
	boolean adWallClosed = true;

	/** The webview show button status. */
	boolean adWallOpen = true;

	/*WebView is here*/
	 WebView webView = null;


	/**
	 * do nothing.
	 */
	@Override
	public void finish() {
		super.finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The activity closes after any result from an activity it started, whatever the request
		// or result code.
		super.onActivityResult(requestCode, resultCode, data);

		finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			handler = new Handler();
			context = AdSpotActivity.this;

			// The action is kept in a field because the lifecycle callbacks below compare it
			// again.
			intent = getIntent();
			action = intent.getAction();

			// Each branch that hides the title does so first, because Android requires
			// requestWindowFeature before any content view is added.
			if (action.equals("SHOWAD")) {
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				AdLog.debug("DDD", "ADSPOTVIEW_MODE_OK......");
				adInfo = AdManager.spotAd;
				showAdPage(adInfo);
			} else if (action.equals("WAPAD")) {
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				AdLog.debug("DDD", "ADSPOTVIEW_MODE_OK......");
				adInfo = AdInfo.getInstance();
				// With no extras, getExtras() returns null and this throws; the catch at the end
				// then closes the activity.
				adInfo.setRsd(intent.getExtras().getString("rsd"));
				showLoadingAd(adInfo);
			} else if (action.equals("DOWNLOADMNG")) {
				AdLog.debug("DDD", "DOWNLAOD_MANAGER_MODE_OK......");
				loadDownloadList();
			} else if (action.equals("INSTALL_RUN")) {
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				handleInstallIntent(JsBridge.webView);
			} else if (action.equals("ADWALL")) {
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				openWebPage(AdUtils.getWallUrl(context, 0));
			} else if (action.equals("ADFLOATVIEW_FREE")) {
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				openWebPage(AdUtils.getWallUrl(context, 1));
			} else if (action.equals("ADFLOATVIEW_SIDE")) {
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				openWebPage(AdUtils.getWallUrl(context, 2));
			} else if (action.equals("ADWALL_INFO")) {
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				openWebPage(intent.getExtras().getString("url"));
			} else if (action.equals("WEB")) {
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The logging thread starts before the url is read, so it runs even if the
                // substring below throws.
                new Thread(new PageLoadTask(this)).start();

                url = intent.getExtras().getString("url");
                adInfo = AdInfo.getInstance();
                adInfo.setClickUrl(url);
                adInfo.setRsd(intent.getExtras().getString("rsd"));
                // the first 4 characters are the url's type prefix
                openDetailPage(adInfo, url.substring(4));
			} else if (action.equals("DOW")) {
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                new Thread(new DownloadStartTask(this)).start();

                url = intent.getExtras().getString("url");
                adInfo = AdInfo.getInstance();
                adInfo.setClickUrl(url);
                adInfo.setRsd(intent.getExtras().getString("rsd"));
                // A url shorter than four characters makes substring throw, and the catch closes
                // the activity.
                downloadAndFinish(adInfo, url.substring(4));
			} else if (action.equals("TEL")) {
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                new Thread(new CallTelTask(this)).start();

                url = intent.getExtras().getString("url");
                adInfo = AdInfo.getInstance();
                adInfo.setClickUrl(url);
                adInfo.setRsd(intent.getExtras().getString("rsd"));
				AdLog.debug("DDD", "CALLTEL_MODE_OK......");
				// The number passed on is the click url with its first four characters removed, in
				// the same way as the WEB and DOW branches.
				dialAndFinish(adInfo, url.substring(4));
			}
		} catch (Exception e) {
			// A null action throws at the first equals() and also lands here. An action that
			// matches no branch throws nothing and leaves the activity open without content.
			finish();
		}
	}
	
	/**
	 * loading list of folder and apks
	 * 
	 */
    @SuppressWarnings("unchecked")
    private void loadDownloadList() {
        // Each value stored under "downloadinfo" describes one download, and all of them are
        // loaded at once.
        downloadPrefs = AdUtils.getPrefs(context, "downloadinfo");
        downloadMap = downloadPrefs.getAll();
        this.setTitle(StringRes.get("download_manager"));

        downloadItems = new ArrayList();

        itemMap = new HashMap();
        // The header shows the entry count, e.g. three stored downloads give the downloading label
        // followed by "(3)".
        itemMap.put("titel", StringRes.get("downloading")+"("+downloadMap.size()+")");
        downloadItems.add(itemMap);

        itemList = new ArrayList();

        valuesCollection = downloadMap.values();
        valuesIterator = valuesCollection.iterator();
        while (valuesIterator.hasNext()) {
            // 得到下载列表中的每个详细信息
            currentItem = new HashMap();
            currentEntry = (String) valuesIterator.next();
            entryParts = currentEntry.split("#");
            AdLog.debug("DDD", entryParts[0]+"#"+entryParts[1]+"#"+entryParts[2]+"#"+entryParts[3]+"#"+entryParts[4]+"#");
            currentItem.put("APKNAME", entryParts[0]);
            currentItem.put("APKURL", entryParts[1]);
            currentItem.put("APKPRO", entryParts[2]);
            currentItem.put("APKSIZE", entryParts[3]);
            currentItem.put("APKRSD", entryParts[4]);

            itemList.add(currentItem);
        }

        downloadGroups = new ArrayList();
        // The whole item list sits under one group, which matches the single header map.
        downloadGroups.add(itemList);

        listAdapter = new DownloadListAdapter(this, context, downloadItems, downloadGroups);

        downloadLayout = new DownloadLayout(this, context);

        listView = downloadLayout.listView;
        listView.setAdapter(listAdapter);
        listView.setOnItemLongClickListener(new DownloadLongClickListener(this));
        listView.setOnCreateContextMenuListener(new DownloadContextMenuListener(this));

        // The layout is set as content before its button is wired. The list adapter is already
        // attached at this point.
        setContentView(downloadLayout);

        actionButton = downloadLayout.button;
        actionButton.setOnClickListener(new DownloadButtonClickListener(this));

        // DownloadLoadTask starts only after the list, its listeners and the button exist.
        new Thread(new DownloadLoadTask(this)).start();
    }

	/**
	 * handle action of install app.
	 * 
	 * @param webView webview.
	 */
	private void handleInstallIntent(WebView webView) {
		try {
			// The source is stored in static AdConfig fields, which makes it visible to the tasks
			// started below and to code outside this activity.
			AdConfig.installFrom = intent.getExtras().getString("install_from");
			
			if(AdConfig.getInstallFrom() != null){
				if(AdConfig.getInstallFrom().equals("ADWALL")){
					AdConfig.ext = intent.getExtras().getString("ext");
					AdConfig.adId = intent.getExtras().getString("adId");
					AdConfig.rsd = intent.getExtras().getString("rsd");
					AdConfig.plusCent = intent.getExtras().getString("plusCent");
					AdConfig.type = intent.getExtras().getString("type");
				}
				
				if(AdConfig.getInstallFrom().equals("APK_INSTALL")) {
					AdConfig.rsd = intent.getExtras().getString("rsd");
				}
			}

			// The receiver is registered only in INSTALL_RUN mode, and onDestroy unregisters it
			// only for that same mode.
			installReceiver = new AdInstallReceiver(handler, webView);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
			// Package broadcasts carry a package: URI, so the filter declares that scheme in order
			// to match them.
			intentFilter.addDataScheme("package");
			registerReceiver(installReceiver, intentFilter);

			File file = AdUtils.getCacheFile(context, intent.getExtras().getString("file"));
			
			if(AdConfig.installFrom != null){
				// A null AdConfig.type throws here. The empty catch swallows it, so installApk is
				// then skipped as well.
				if(AdConfig.installFrom.equals("ADWALL") && AdConfig.type.equals("0")){
					new Thread(new AdWallInstallTask(this)).start();
				}
				
				if(AdConfig.getInstallFrom().equals("APK_INSTALL")) {
					adInfo = AdInfo.getInstance();
					adInfo.setRsd(AdConfig.getRsd());
					new Thread(new ApkInstallTask(this)).start();
				}
			}
			
			// The installer is launched only after the receiver and the tracking threads are in
			// place.
			AdUtils.installApk(context, file);
		} catch (Exception e) {
		}
	}


	/**
	 * show loading page.
	 * 
	 * @param ad the ad.
	 */
	private void showLoadingAd(AdInfo ad) {
		// The loading view covers the whole window while WapAdLoadTask works with the ad in the
		// background.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.loadingView = AdDownloadTask.getInstance(this);
		addContentView(loadingView , params);
		new Thread(new WapAdLoadTask(this, ad)).start();
	}

 
	/**
	 * dial the phone number and finish activity.
	 * 
	 * @param adInfo the ad.
	 * @param url phone number.
	 */
	private void dialAndFinish(AdInfo adInfo, String url) {
		AdUtils.dialPhone(context, url);
		new Thread(new TelDialLogTask(this, adInfo)).start();
		// The activity closes right after the dial, while the logging thread goes on in the
		// background.
		finish();
	}

    /**
     * open webpage.
     * 
     * @param url url need webpage
     */
    private void openWebPage(String url) {
        // webView
        RelativeLayout pageLayout = new RelativeLayout(context);
        // A white full-screen RelativeLayout is layered on through addContentView; it holds the
        // progress bar and the WebView.
        LayoutParams pageParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        pageLayout.setBackgroundColor(Color.WHITE);
        addContentView(pageLayout, pageParams);

        // pb
        ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pageLayout.addView(pb, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams pbLayout = (LayoutParams) pb.getLayoutParams();
        // The horizontal progress bar is fixed at 8 pixels high, because layout params are
        // measured in raw pixels.
        pbLayout.height = 8;

        // webView
        LayoutParams rlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        webView = new WebView(context);
        pageLayout.addView(webView, rlp);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The url load is started before JavaScript, the bridge and the clients are configured.
        webView.loadUrl(url);
        webView.setOnKeyListener(new WebKeyListener(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Page scripts can call JsBridge under the name "AduuJS", with this activity's handler and
        // this WebView.
        webView.addJavascriptInterface(new JsBridge(this, handler, webView), "AduuJS");
        // AdWebViewClient receives the page layout, and AdWebChromeClient receives the progress
        // bar it drives.
        AdWebViewClient webViewClient = new AdWebViewClient(this, pageLayout);
        AdWebChromeClient webChromeClient = new AdWebChromeClient(this, pb);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

	/**
	 * show ad page.
	 * @param adInfo the ad
	 */
	void showAdPage(AdInfo adInfo) {
        // The ad view is set as the whole content, and then AdPageTask starts for the same ad.
        setContentView(AdPageViewFactory.create(this, adInfo));
		new Thread(new AdPageTask(this, adInfo)).start();
	}

	/**
	 * download task.
	 * 
	 * @param ad the ad.
	 * @param url url.
	 */
	private void downloadAndFinish(AdInfo ad, String url) {

		AdLog.debug("DDD", "DOWNLOAD_APK_MODE_OK......");

		// The download is handed to AdUtils and the activity closes at once, so there is no screen
		// of its own.
		AdUtils.downloadApk(this, ad, url);
		finish();
	}


	/**
	 * open detail page.
	 * 
	 * @param adInfo app info
	 * @param url url
	 */
	private void openDetailPage(AdInfo adInfo, String url) {
		// webView
		RelativeLayout pageLayout = new RelativeLayout(context);
		LayoutParams pageParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pageLayout.setBackgroundColor(Color.WHITE);
		addContentView(pageLayout, pageParams);

		// pb
		ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		pageLayout.addView(pb, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutParams pbLayout = (LayoutParams) pb.getLayoutParams();
		pbLayout.height = 8;

		// webView
		LayoutParams rlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		webView = new WebView(context);
		pageLayout.addView(webView, rlp);
		// Unlike openWebPage, the detail page shows scrollbars and zoom controls and takes focus
		// for key input.
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.loadUrl(url);
		webView.setOnKeyListener(new DetailKeyListener(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.addJavascriptInterface(new JsBridge(this, handler, webView), "AduuJS");
		// Both detail clients receive adInfo, whose click url and rsd onCreate set from the WEB
		// extras.
		DetailWebViewClient webViewClient = new DetailWebViewClient(this, adInfo, pageLayout);
		DetailChromeClient webChromeClient = new DetailChromeClient(this, pb, adInfo);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The listener is told only when one is set, and adShowing is cleared only in that case.
		if (action.equals("SHOWAD")) {
			if(AdManager.listener != null){
				AdManager.adShowing = false;	
				AdManager.listener.onAdActivityFinished();
			}
		}
		
		if (action.equals("DOWNLOADMNG")) {
		};
		
		if (action.equals("INSTALL_RUN")) {
			// This matches the registerReceiver in handleInstallIntent; it is the only mode with a
			// receiver to release.
			unregisterReceiver(installReceiver);
		};
		
		if(action.equals("ADWALL")){
			// Leaving the wall marks it as closed and not open. ADWALL_INFO resets the same pair
			// below.
			adWallClosed = true;
			adWallOpen = false;
		}
		
		if(action.equals("WAPAD")){
		}
		
		if(action.equals("ADWALL_INFO")){
			adWallClosed = true;
			adWallOpen = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			// Back is consumed on press so the default handling does not act; onKeyUp does the
			// closing.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);	  
		}
	}	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){

			// Releasing back always closes the activity, whatever mode it is in.
			finish();

			return true;

		}else{
			return super.onKeyUp(keyCode, event);	  
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// In install mode, coming back from the system installer restarts this activity, and it
		// then closes.
		if (action.equals("INSTALL_RUN")) {
			finish();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		try {
			if (action.equals("SHOWAD")) {
			
			}
			if (action.equals("DOWNLOADMNG")) {
			   // The download manager closes as soon as it stops being visible and is not kept in
			   // the back stack.
			   finish();
			};
		} catch (Exception e) {
		}
	}

}
