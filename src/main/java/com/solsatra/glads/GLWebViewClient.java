package com.solsatra.glads;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The ad web view's page events, handed to its AndroidWebView: loads finished or failed, links the
 * engine lets the view follow, and a lost renderer.
 */
public class GLWebViewClient extends WebViewClient {
	AndroidWebView owner;

	public GLWebViewClient(AndroidWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		owner.OnFinishLoad();
	}

	// The request form of onReceivedError calls this one for main-frame errors.
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		owner.OnFailedLoad(description);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return !owner.ShouldOpenURL(url);
	}

	@Override
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		owner.OnWebViewCrashed();
		return true;
	}
}
