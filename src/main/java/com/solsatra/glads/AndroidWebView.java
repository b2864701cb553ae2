/*
 * Wraps one Android WebView that native code drives through the opaque handle `parent`. The
 * constructor builds the view on the main thread and adds it to the shared parent view held by
 * Utils. Later calls hop onto that thread and do nothing once the view is gone. The public On...
 * methods and onTouch forward page and touch events to the matching native callbacks with the same
 * handle. Full-screen display, overlaid image buttons and orientation changes sit on top of this.
 * Release or OnWebViewCrashed clears the field, after which calls become no-ops.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class AndroidWebView implements View.OnTouchListener  {
	private static String TAG = "GLADS";
	/**
	 * Opaque native handle, passed back unchanged as the first argument of every native callback
	 * and never otherwise read in Java.
	 */
	long parent;
	/**
	 * Null until StartWebView's main-thread task has run, and again after Release or
	 * OnWebViewCrashed; most methods test it first and silently return when null.
	 */
	WebView webView = null;
	/**
	 * Maps a button id (boxed to Integer) to the ImageButton overlaid on the web view; AddButton
	 * fills it, and RemoveButton and SetButtonBounds look entries up by id.
	 */
	HashMap buttons;
	int orientation = 0;
	/**
	 * Set by PresentFullScreen and cleared by CloseFullScreen, so the orientation is restored only
	 * once per presentation.
	 */
	boolean isPresentingFullScreen = false;
	boolean isReleased = false;
	boolean openWithModalWebview = false;
	String modalWebviewParams = "{}";
	public static native void NativeOnJavaScriptEvaluated(long parent, String msg, int id);
	public static native void NativeOnFinishLoad(long parent);
	public static native void NativeOnFailedLoad(long parent, String error);
	public static native void NativeOnTouch(long parent);
	public static native boolean NativeShouldOpenURL(long parent, String url);
	public static native void NativeOnWebViewCrashed(long parent);
	public static native void NativeButtonClicked(long parent, int id);
	public static native void NativeOnCreateWindow(long parent, long windowId, String url);

	/**
	 * Blocks a non-main caller until the web view exists, because StartWebView uses the blocking
	 * Utils.RunOnMainThread.
	 */
	public AndroidWebView(long parent) {
		this.parent = parent;

		buttons = new HashMap();

		StartWebView();
	}
	
	/**
	 * Places a borderless image button of size w by h at x,y inside the web view; the id becomes
	 * the view id, which the click listener hands back to native code.
	 */
	void AddButton(final byte[] data, final int x, final int y, final int w, final int h, final int id) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;

                ImageButton ib = new ImageButton(Utils.GetContext());
                ib.setId(id);
                ib.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        NativeButtonClicked(parent, v.getId());
                    }
                });
                
                ib.setBackgroundColor(Color.TRANSPARENT);
                ib.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ib.setPadding(0,0,0,0);
                // decodeByteArray yields null for bytes it cannot decode, which leaves the button
                // without an image rather than failing.
                ib.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                buttons.put(id, ib);
                // WebView extends AbsoluteLayout, so these params position the button in the web
                // view's own coordinates, for example x 10 and y 20 puts its top-left corner 10 px
                // right and 20 px down.
                webView.addView(ib, new AbsoluteLayout.LayoutParams(w, h, x, y));
            }
        });
	}
	
	public void BringToFront() {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				if (webView == null)
					return;
				
				webView.bringToFront();
			}
		});
	}

	void ClearCacheAndCookies() {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;

                webView.clearCache(true);
                webView.clearHistory();
                // From API level 22 the removal is done through CookieManager and written out with
                // flush; older levels wrap it in a CookieSyncManager start, stop and sync cycle.
                if (android.os.Build.VERSION.SDK_INT >= 22) {
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                }
                else {
                    CookieSyncManager cookieSyncMngr= CookieSyncManager.createInstance(webView.getContext());
                    cookieSyncMngr.startSync();
                    CookieManager cookieManager= CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    cookieSyncMngr.stopSync();
                    cookieSyncMngr.sync();
                }
            }
        });
	}

	/**
	 * Synchronized and guarded by the flag, so repeated calls from Release and DismissFullScreen
	 * restore the orientation only once; it leaves the view's size and visibility unchanged.
	 */
	synchronized void CloseFullScreen() {
		if (!isPresentingFullScreen)
			return;
		
		isPresentingFullScreen = false;
		Utils.RestoreOrientation();
	}
	
	public void DismissFullScreen() {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				CloseFullScreen();
			}
		});
	}

	void EnableModalWebView() {
		openWithModalWebview = true;
	}
	
	/**
	 * msg is placed inside a double-quoted JavaScript string passed to eval, so quotes,
	 * backslashes and newlines in it must already be escaped. For example, msg 1+2 with id 7
	 * builds javascript:GLAdsV2.OnJavaScriptEvaluated(eval("1+2"), 7); and hands the result with
	 * the same id to the object registered as GLAdsV2. The work is posted, so the caller returns
	 * before the script runs.
	 */
	public void EvaluateJavaScript(String msg, final int id) {
		final String script = String.format("javascript:GLAdsV2.OnJavaScriptEvaluated(eval(\"%s\"), %d);", msg, id);
		Utils.RunOnMainThreadAsync(new Runnable() {
		    public void run() {
				if (webView == null)
				    return;

		        webView.loadUrl(script);
		    }
		});
	}

	/**
	 * Builds params of the parent's own layout type for a w by h box whose top-left corner is at
	 * x,y, using left and top margins for RelativeLayout and FrameLayout. For any other parent
	 * type it returns null.
	 */
	@SuppressLint("NewApi")
	public ViewGroup.LayoutParams GetLayoutParams(final int x, final int y, final int w, final int h) {
		ViewGroup parentView = Utils.GetParentView();
		ViewGroup.LayoutParams layoutParams = null;
		if (parentView instanceof RelativeLayout) {
			layoutParams = new RelativeLayout.LayoutParams(w, h);
			((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
			((RelativeLayout.LayoutParams)layoutParams).setMargins(x, y, 0, 0);
		} else if (parentView instanceof FrameLayout) {
			layoutParams = new FrameLayout.LayoutParams(w, h);
			((FrameLayout.LayoutParams)layoutParams).setMargins(x, y, 0, 0);
		} else if (parentView instanceof AbsoluteLayout) {
			layoutParams = new AbsoluteLayout.LayoutParams(w, h, x, y);
		}
		
		return layoutParams;
	}
	
	/**
	 * Returns null before creation finishes and after release or a crash.
	 */
	public WebView GetWebView() {
		return webView;
	}
	
	@SuppressLint("NewApi")
	public boolean IsParentViewHardwareAccelerated() {
		return Utils.GetParentView().isHardwareAccelerated();
	}
	
	public void LoadHTMLFile(String urlWithoutScheme) {
		final String url = "file://"+urlWithoutScheme;
		Utils.RunOnMainThreadAsync(new Runnable() {
		    public void run() {
				if (webView == null)
				    return;

		    	webView.loadUrl(url);
		    }
		});
	}

	/**
	 * baseUrl sets the origin used to resolve relative links and scripts in the HTML; no history
	 * URL is recorded.
	 */
	public void LoadHTMLString(final String html, final String baseUrl) {
		Utils.RunOnMainThreadAsync(new Runnable() {
		    public void run() {
				if (webView == null)
				    return;

				webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
		    }
		});
	}
	
	public void LoadURL(final String url) {
		Utils.RunOnMainThreadAsync(new Runnable() {
		    public void run() {
				if (webView == null)
				    return;

				webView.loadUrl(url);
		    }
		});
	}
	
	/**
	 * Like the other On... callbacks, it drops the event once the view has been released or has
	 * crashed, so native code hears nothing after teardown.
	 */
	public void OnCreateWindow(long windowId, String url) {
		if (webView == null)
		    return;

		NativeOnCreateWindow(parent, windowId, url);
	}
	
	public void OnFailedLoad(String error) {
		if (webView == null)
		    return;

		NativeOnFailedLoad(parent, error);
	}
	
	public void OnFinishLoad() {
		if (webView == null)
		    return;

		NativeOnFinishLoad(parent);
	}
	
	/**
	 * The annotation lets page script call this method if this object is exposed through
	 * addJavascriptInterface.
	 */
	@JavascriptInterface
	public void OnJavaScriptEvaluated(String msg, int id) {
		if (webView == null)
		    return;

		NativeOnJavaScriptEvaluated(parent, msg, id);
	}
	
	/**
	 * Detaches the dead view and nulls the field before notifying native code, so calls made from
	 * that notification already see no view.
	 */
	public void OnWebViewCrashed() {
		if (webView == null)
		    return;

		ViewGroup parentView = Utils.GetParentView();
		parentView.removeView(webView);
		
        webView = null;
		
		NativeOnWebViewCrashed(parent);
	}
	
	/**
	 * Stretches the view to fill the parent, raises it above its siblings, applies the orientation
	 * code (2 landscape, 1 portrait, 0 any, as mapped in Utils) and makes it visible.
	 */
	public void PresentFullScreen(final int orientation) {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				if (webView == null)
                    return;

				isPresentingFullScreen = true;
				webView.setLayoutParams(GetLayoutParams(0, 0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				webView.bringToFront();
				SetOrientation(orientation);
				webView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Closes full screen before the null check, so the orientation is restored even when the view
	 * is already gone.
	 */
	public void Release() {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				CloseFullScreen();
				if (webView == null)
					return;

				// Default clients replace the ones bound to this object, so callbacks from a page
				// still loading no longer reach it.
				webView.setWebViewClient(new WebViewClient());
				webView.setWebChromeClient(new WebChromeClient());
				
				ViewGroup parentView = Utils.GetParentView();
				parentView.removeView(webView);
				// Blank the detached view a little later, then destroy it
				final WebView oldWebView = webView;
				parentView.postDelayed(new Runnable() { 
					@Override
	                public void run() {
						oldWebView.loadUrl("about:blank");
						oldWebView.destroy();
					}
				}, 3000);
				webView = null;
			}
		});
	}
	
	/**
	 * Detaches the button view and ignores unknown ids.
	 */
	void RemoveButton(final int id) {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				if (webView == null)
					return;

				ImageButton ib = (ImageButton) buttons.get(id);
				if (ib != null)
					webView.removeView(ib);
			}
		});
	}
	
	/**
	 * Runs msg as a javascript: URL and captures no result; unlike EvaluateJavaScript, the text is
	 * not placed inside a string literal, so it needs no extra escaping.
	 */
	public void RunJavaScript(String msg) {
		final String script = "javascript:"+msg;
		Utils.RunOnMainThreadAsync(new Runnable() {		
		    public void run() {
				if (webView == null)
				    return;

				webView.loadUrl(script);
		    }
		});
	}

	@SuppressLint("NewApi")
	public void SetBounds(final int x, final int y, final int w, final int h) {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				if (webView == null)
					return;

				ViewGroup.LayoutParams layoutParams = GetLayoutParams(x, y, w, h);
				webView.setLayoutParams(layoutParams);
			}
		});
	}
	
	/**
	 * Unlike the other setters it does not test webView; it only replaces the stored button's
	 * absolute params and ignores unknown ids.
	 */
	void SetButtonBounds(final int id, final int x, final int y, final int w, final int h) {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				ImageButton ib = (ImageButton) buttons.get(id);
				if (ib != null)
					ib.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
			}
		});			
	}
	
	/**
	 * scale is a percentage, for example 100 for 1:1; 0 restores the WebView default.
	 */
	public void SetInitialScale(final int scale) {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				if (webView == null)
					return;

				webView.setInitialScale(scale);
			}
		});
	}
	
	/**
	 * Records the value and runs on the caller's thread; Utils.SetOrientation does its own
	 * main-thread hop.
	 */
	public void SetOrientation(int orientation) {
		this.orientation = orientation;
		Utils.SetOrientation(orientation);
	}
	
	public void SetUseWideViewPort(final boolean useWideViewPort) {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				if (webView == null)
					return;

				webView.getSettings().setUseWideViewPort(useWideViewPort);
			}
		});
	}
	
	void SetUserAgent(final String ua) {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				if (webView == null)
					return;

				webView.getSettings().setUserAgentString(ua);
			}
		});
	}

	@SuppressLint("NewApi")
	public void SetVisible(final boolean visible) {
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				if (webView == null)
					return;

				webView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	/**
	 * Answers false once the view is gone; otherwise native code decides whether the URL may be
	 * opened.
	 */
	public boolean ShouldOpenURL(String url) {
		if (webView == null)
		    return false;

		return NativeShouldOpenURL(parent, url);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void StartWebView() {
		final AndroidWebView owner = this;
		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				webView = new WebView(Utils.GetContext());
				webView.setScrollContainer(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webView.setWebViewClient(new GLWebViewClient(owner));
				webView.setWebChromeClient(new GLWebChromeClient(owner));
				webView.setVisibility(View.GONE);
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.getSettings().setAppCacheEnabled(false);
				webView.getSettings().setSupportZoom(false);
				if (Build.VERSION.SDK_INT >= 16) {
					webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
					webView.getSettings().setAllowFileAccessFromFileURLs(false);
				}
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.getSettings().setSupportMultipleWindows(true);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                if (Build.VERSION.SDK_INT >= 21) {
					webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.getSettings().setLoadWithOverviewMode(true);
                }
                if (Build.VERSION.SDK_INT >= 17) {
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                }
				webView.setOnTouchListener(owner);
				webView.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				ViewGroup parentView = Utils.GetParentView();
				parentView.addView(webView);
				
				// Exposes the bridge to page script as GLAdsV2, the name EvaluateJavaScript's
				// script calls. It applies to pages loaded after this call.
				webView.addJavascriptInterface(new WebViewJavaScriptInterface(owner), "GLAdsV2");
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (webView == null)
		    return false;

		NativeOnTouch(parent);
		return false;
	}
}
