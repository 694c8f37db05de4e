package cn.ralrinor.adsdk;

/**
 * Posted on the bridge's handler: runs a "javascript:" URL in the wall page's WebView.
 */
class JsCallTask implements Runnable {
	final JsBridge bridge;
	private final String script;
	JsCallTask(JsBridge bridge, String script) {
		this.bridge = bridge;
		this.script = script;

	}

	@Override
	public void run() {
		JsBridge.webView.loadUrl(script);
	}

}
