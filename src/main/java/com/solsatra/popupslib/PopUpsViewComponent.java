/*
 * Owns one WebView inside a RelativeLayout container added to the manager's layout, and rebuilds
 * it on every show or hide request, tracking load and visibility in boolean fields. PageViewClient
 * sends WebView callbacks to handler methods. A finished load makes the view visible only if a
 * show was requested, while a load error, an intercepted link or a renderer crash hides the
 * component. Outcomes are reported to native code through PopUpsBridgeClass. setSize must run
 * before the first showComponent, because createContainer and createLayoutParams read bounds. Most
 * view changes are posted to the UI thread through the manager's activity.
 */
package com.solsatra.popupslib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.Locale;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.TopLayer;

public class PopUpsViewComponent {
    
    private final boolean enabled = true;

    private PopUpsManager manager = null;
    private WebView webView = null; 
    private PageViewClient client = null;
    private Bounds bounds;
    /**
     * Last show flag passed to showComponent. It decides visibility when a page finishes and makes
     * getViewState report visible.
     */
    private boolean showRequested = false;
    /**
     * True only after this class has set the WebView to VISIBLE. handleLoadError reads it to
     * decide whether to hide.
     */
    private boolean controlVisible = false;
    /**
     * Set when a page starts loading. getViewState then reports invisible unless a show is
     * requested.
     */
    private boolean navigating = false;
    private boolean pageLoaded = false;
    private boolean loadFinished = false;
    private boolean loadSucceeded = false;
    /**
     * Kept so setSize can resize the existing view by changing its width and height in place.
     */
    RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout container;
	String lastUrl = "";

    private class Bounds
    {
        public int paddingLeft;

        public int paddingTop;

        public int width;

        public int height;

        public Bounds(int left, int top, int width, int height)
        {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.width = width;
            this.height = height;
        }
    }
    
    /**
     * A new client is made with each WebView, so its failed and ignoreEvents flags never carry
     * over from a destroyed view.
     */
    private class PageViewClient extends WebViewClient
    {
    	public boolean failed = false;
    	public boolean ignoreEvents = false;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
			return handleUrlOverride(this, view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
			handleNavigationStart(this, view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, final String url)
        {
			handlePageFinished(this, view, url);
        }

        @Override
        public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl)
        {
			handleLoadError(this, view, errorCode, description, failingUrl);
        }
        
        /**
         * Returning true tells the WebView the crash was handled, so the app process is not
         * killed. The "Crash:" pseudo-URL hides the component and is reported to native code as a
         * tracked asset.
         */
        @Override
        public boolean onRenderProcessGone (WebView view, RenderProcessGoneDetail detail)
        {
        	super.onRenderProcessGone(view, detail);
			handleUrlOverride(this, view, "Crash:");
            return true;
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
        	// The default WebViewClient handling cancels the load when the certificate is
        	// rejected.
        	super.onReceivedSslError(view, handler, error);
        }
    }
    
    public PopUpsViewComponent(PopUpsManager manager)
    {
        this.manager = manager;
    }

    /**
     * The view starts GONE and transparent. It is shown only after handlePageFinished or the show
     * runnable sets it VISIBLE.
     */
    private void configureWebView(WebView view)
    {
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setAppCacheEnabled(false);
        view.getSettings().setSupportZoom(false);
        view.getSettings().setDefaultTextEncodingName("utf-8");
        view.getSettings().setLightTouchEnabled(true);
        view.getSettings().setLoadsImagesAutomatically(true);
        view.getSettings().setAllowFileAccess(true);
        view.setWebViewClient(client);
        
		view.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                PopUpsBridgeClass.Log(1, consoleMessage.message() + " -- From line "
                                +  consoleMessage.lineNumber(), "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 254);
		        return true;
		    }
		});
        
        view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        
        view.setBackgroundColor(Color.TRANSPARENT);
		view.setVisibility(View.GONE);

		boolean apiLVL11Up = Build.VERSION.SDK_INT >= 11;
		boolean apiLVL21Below = Build.VERSION.SDK_INT < 21;
		
		// Uses software layers on API 11 to 20. The non-short-circuit & gives the same result as
		// && here.
		if(apiLVL11Up & apiLVL21Below)
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Marking the client failed makes the onPageFinished that follows an error return early, so a
     * failed page is never shown. The error is sent to native code as E_UNDEFINED whatever
     * errorCode is.
     */
    private void handleLoadError(PageViewClient pageClient, WebView view, final int errorCode, final String description, final String failingUrl)
    {
		pageClient.failed = true;
        pageLoaded = false;
        loadSucceeded = false;
        loadFinished = true;
        PopUpsBridgeClass.Log(3, "failed loading url" + failingUrl, "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 337);
        PopUpsBridgeClass.OnErrorMessage(PopUpsManager.PopUpsError.E_UNDEFINED.getValue());
        if(controlVisible)
            hideComponent();
    }

    private void handleNavigationStart(PageViewClient pageClient, WebView view, String url, Bitmap favicon)
    {
        PopUpsBridgeClass.Log(1, "navigating to " + url, "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 371);
        pageClient.failed = false;
        pageClient.ignoreEvents = false;
        navigating = true;
    }

    /**
     * Returning true stops the WebView from loading the URL itself. Every link therefore hides the
     * popup and hands the URL to native code instead.
     */
    private boolean handleUrlOverride(PageViewClient pageClient, WebView view, String url)
    {
        hideComponent();
        PopUpsBridgeClass.OnAssetTracking(url);
        return true;
    }

    private void handlePageFinished(PageViewClient pageClient, WebView view, String url)
    {
    	
    	 // Skips pages that reported an error, so their onPageFinished cannot make them visible.
    	 if(pageClient.ignoreEvents || pageClient.failed)
		 {
    		 return;
		 }
		 
		 // Reported before showRequested is checked, so native code receives visible for any
		 // completed load, even one that stays hidden.
		 PopUpsBridgeClass.OnViewState(PopUpsManager.ViewState.E_VS_VISIBLE.getValue());
    	
        PopUpsBridgeClass.Log(1, "Page finished loading " + url, "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 349);
        int visibility;
        visibility = view.getVisibility();
        {
            // For example, a load started by showComponent(true, url) finishes with showRequested
            // true, so the view becomes VISIBLE and controlVisible true. A blank view made by a
            // hide stays GONE.
            if(!showRequested)
            {
                PopUpsBridgeClass.Log(2, "Control not visible", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 354);
				visibility = View.GONE;
				controlVisible = false;
            }
            else 
            {
            	PopUpsBridgeClass.Log(1, "Control visible", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 358);
                visibility = View.VISIBLE;
                controlVisible = true;
            }
            pageLoaded = true;

            PopUpsBridgeClass.Log(1, "Setting visibility " + visibility + " expected " + View.VISIBLE, "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 364);
            view.setVisibility(visibility);
            loadSucceeded = true;
            loadFinished = true;
        }
    }

    /**
     * Hides, detaches and destroys the view in that order, then stops the native extended
     * heartbeat. The heartbeat is stopped only when a view existed.
     */
    private void destroyWebView()
    {
    	if(webView != null)
    	{
    		webView.setVisibility(View.GONE);
			manager.getLayout().removeView(container);
			container = null;
	    	webView.destroy();
	    	webView = null;
	    	PopUpsBridgeClass.nativeStopExtendedHB();
		}
		if(client != null)
    	{
    		client = null;
    	}
    }
    
    /**
     * Sizes the WebView from bounds and pins it top-left. The container's padding supplies the
     * offset.
     */
    private RelativeLayout.LayoutParams createLayoutParams()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bounds.width, bounds.height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return layoutParams;
    }
    
    /**
     * The container must exist before the WebView is added. The client is created first because
     * configureWebView installs the client field. Clearing pageLoaded keeps the view hidden until
     * its own load finishes.
     */
    private void createWebView()
    {
        createContainer();
    	client = new PageViewClient();
    	webView = new WebView(manager.getActivity());
    	pageLoaded = false;
		configureWebView(webView);
		layoutParams = createLayoutParams();
		container.addView(webView, layoutParams);
		TopLayer.Present(container);
		webView.bringToFront();
        PopUpsBridgeClass.Log(1, "Creating web view", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 177);
    }
    
    private void createContainer() {
		container = new RelativeLayout(manager.getActivity());

		// setPaddingRelative treats the first value as start, so in a right-to-left layout the
		// offset applies from the right. setSize uses absolute left padding.
		container.setPaddingRelative(bounds.paddingLeft, bounds.paddingTop, 0, 0);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		manager.getLayout().addView(container, params);
	}

    /**
     * With a view and a pending show request the result is visible. It is invisible when hidden
     * after a load, while navigating, or before any load finishes. It is undefined only when a
     * page has loaded, no navigation started, no show is requested, and either no view exists or
     * it is marked visible.
     */
    public int getViewState()
    {
        if(webView != null && showRequested)
            return PopUpsManager.ViewState.E_VS_VISIBLE.getValue();
        else if((webView != null && !controlVisible && pageLoaded) || navigating || !pageLoaded)
            return PopUpsManager.ViewState.E_VS_INVISIBLE.getValue();
        return PopUpsManager.ViewState.E_VS_UNDEFINED.getValue();
    }
    
    /**
     * Both paths destroy and rebuild the WebView. A show loads url and returns E_SUCCESSFUL. A
     * hide leaves a fresh blank hidden view and returns E_UNDEFINED. A hide with no view returns
     * early without posting anything.
     */
    public PopUpsManager.PopUpsError showComponent(final boolean show, String url)
    {
        showRequested = show;
        PopUpsManager.PopUpsError result = PopUpsManager.PopUpsError.E_UNDEFINED;
        PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() start", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 190);
        if(false == show && null == webView)
        {
            PopUpsBridgeClass.Log(2, "PopUpsViewComponent.ShowComponent() error: (false == bShow && null == webView) is true", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 194);
            return result;
        }
        else if(show)
        {
            PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() creating view", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 201);
        	destroyWebView();    
        	createWebView();
            if(null != webView)
            {
                PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() loading file", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 205);
                if(manager != null)
                {
					webView.loadUrl(url);
                	result = PopUpsManager.PopUpsError.E_SUCCESSFUL;
                }
            }
            else
            {
                result = PopUpsManager.PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;
            }
        }
        
		// Recreating a blank view on hide keeps a webView present, so getViewState and later calls
		// still find one.
		if(show == false)
		{
			destroyWebView();
			createWebView();
		}
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Called on the UI thread, as through PopUpsBridgeClass.ShowPopUpsView, this
				// runnable runs at once. Because createWebView just cleared pageLoaded, it takes
				// the GONE branch, and handlePageFinished shows the view later.
				if(pageLoaded)
				{
					int visibility = 0;
					if (true == show) {
						PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() runOnUiThread: show: true", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 226);
						visibility = View.VISIBLE;

					} else {
						PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() runOnUiThread: show: false", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 228);
						visibility = View.GONE;
					}
					webView.setVisibility(visibility);
					controlVisible = visibility != View.GONE;
				}
				else
				{
					int visibility = View.GONE;
					PopUpsBridgeClass.Log(1, "setting visibility ", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 233);
					webView.setVisibility(View.GONE);

					controlVisible = visibility != View.GONE;
				}
			}
		};
		manager.getActivity().runOnUiThread(runnable);
        
        return result;
    }

    public void sendControllerEvent(int type, double value)
    {
        // %f prints six decimals with a dot in any locale, e.g. type 3 and value 0.5 give
        // "onControllerEvent(3, 0.500000)".
        String js = String.format(Locale.US, "onControllerEvent(%d, %f)", type, value);
        runJavascript(js);
    }
    
    /**
     * Bounds are stored at once for the next createWebView. An existing container is rebuilt on
     * the UI thread with the new padding, and the WebView is reattached with updated size.
     */
    public void setSize(final int paddingLeft, final int paddingTop, final int width, final int height)
    {
        bounds = new Bounds(paddingLeft, paddingTop, width, height);
        manager.getActivity().runOnUiThread(new Runnable() 
        {
            @SuppressWarnings("deprecation")
            @Override
            public void run()
            {
				if(container != null)
				{
					manager.getLayout().removeView(container);
					// The WebView must leave the old container before it is added to the new one,
					// because a view can have only one parent and addView throws
					// IllegalStateException otherwise.
					container.removeView(webView);
					container = new RelativeLayout(manager.getActivity());
					container.setPadding(bounds.paddingLeft, bounds.paddingTop, 0, 0);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					manager.getLayout().addView(container, params);
					if(layoutParams != null)
					{
						layoutParams.width = bounds.width;
						layoutParams.height = bounds.height;
					}
					else
					{
						layoutParams = createLayoutParams();
					}
			
					container.addView(webView, layoutParams);
					webView.bringToFront();
				}

			}
        });
    }

    /**
     * Loading a "javascript:" URL runs the script without returning a value. It is posted to the
     * UI thread and skipped if the view is gone by then.
     */
    public void runJavascript(String js)
    {
		final String jscript = "javascript:" + js;

		manager.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                if(webView != null)
                    webView.loadUrl(jscript);
            }
        });
    }

    /**
     * Runs the script on the view's message queue and sends its result to native code with
     * requestId. WebView delivers the result as a JSON-encoded string, for example "null" for
     * undefined.
     */
    public void evaluateJavascript(String js, final long requestId)
	{
		PopUpsBridgeClass.Log(1, "Calling Javascript: " + js, "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 111);
		if(null == webView)
		return;

		final String jscript = "javascript:" + js;
		webView.post(new Runnable() {
			@Override
			public void run() {
				// The view may have been destroyed between the post and this run.
				if(null == webView)
				return;
				webView.evaluateJavascript(jscript, new ValueCallback() {
					@Override
					public void onReceiveValue(Object o)
					{
						onEvaluated((String)o);
					}
					public void onEvaluated( String jstext)
					{

						PopUpsBridgeClass.OnJavaScriptEvaluation(jstext, requestId);
					}
				});
			}
		});

	}
    
    /**
     * Unlike destroyWebView, this also detaches the WebView from the container and does not stop
     * the native heartbeat. It runs on the caller's thread.
     */
    public void destroyView()
    {
    	if(webView != null)
    	{
    		webView.setVisibility(View.GONE);
			manager.getLayout().removeView(container);
			container.removeView(webView);
	    	webView.destroy();
	    	webView = null;
	    	container = null;
	    	
    	}
    	if(client != null)
    	{
    		client = null;
    	}   
    }
    
    /**
     * Needs a created view. The four 0-255 components are packed by Color.argb and replace the
     * transparent default.
     */
    public void setBackgroundColor(int a, int r, int g, int b)
    {
        webView.setBackgroundColor(Color.argb(a, r, g, b));
    }

    /**
     * Calls the page's redir with "exit:" only while a show is requested. It always returns false.
     */
    public Boolean requestExit()
    {
        if(webView != null && showRequested)
        {
            runJavascript("redir('exit:');");
        }
        return false;
    }
    
    /**
     * Used by load errors, intercepted links and crashes. It swaps in a hidden blank view, stops
     * the container taking clicks, and then tells native code the view is invisible.
     */
    public void hideComponent()
    {
        showComponent(false, "");
        try
        {
			if (container != null)
				container.setClickable(false);
        }
        catch(Exception e)
        {
            PopUpsBridgeClass.Log(3, "HideComponent error: " + e.getMessage(), "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java", 319);
        }

        PopUpsBridgeClass.OnViewState(PopUpsManager.ViewState.E_VS_INVISIBLE.getValue());
    }
}
