package com.solsatra.glads;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The ad web view's window requests: a page opening a new window gets a stand-by view, and the
 * first address loaded in it goes to the engine with the window's number.
 */
public class GLWebChromeClient extends WebChromeClient {
	AndroidWebView owner;
	long windows = 0;

	public GLWebChromeClient(AndroidWebView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		final long windowId = ++windows;
		WebView window = new WebView(view.getContext());
		window.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView w, String url) {
				owner.OnCreateWindow(windowId, url);
				w.destroy();
				return true;
			}
		});
		((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
		resultMsg.sendToTarget();
		return true;
	}
}
