package com.solsatra.glads;

import android.webkit.JavascriptInterface;

/**
 * The page's "GLAdsV2" object: EvaluateJavaScript's scripts call OnJavaScriptEvaluated with their
 * result, which goes to the engine.
 */
public class WebViewJavaScriptInterface {
	AndroidWebView owner;

	public WebViewJavaScriptInterface(AndroidWebView owner) {
		this.owner = owner;
	}

	@JavascriptInterface
	public void OnJavaScriptEvaluated(String msg, int id) {
		owner.OnJavaScriptEvaluated(msg, id);
	}
}
