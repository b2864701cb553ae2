/*
 * Shows a privacy policy page in a WebView centred inside a host RelativeLayout and reports the
 * user's choice to the native side. The constructor stores the Activity and layout. showPolicy
 * records language, title, popup type and link, and reads the display size. On the UI thread it
 * builds the WebView once, adds it at child index 0 and loads a URL built from those values. The
 * web client reveals the page when loading finishes, or closes it after an error, and turns accept
 * and deny: links into native calls. closePolicy detaches and drops the WebView, so each later
 * showPolicy rebuilds it.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.Device;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtilsPlugin;

public class Policy
{
  private static Activity activity;
  /**
   * Set by showPolicy and cleared by closePolicy; while false the client ignores link requests and
   * does not reveal finished pages.
   */
  public static boolean active;
  public static boolean pageShown;
  public static WebView webView;
  public static View overlayView;
  private static ViewGroup container;
  /**
   * Defaults until showPolicy reads the display; a width of 600 or less causes one reload before
   * the page is revealed.
   */
  static int screenWidth = 800, screenHeight = 480;
  static int webViewHeight, webViewWidth;
  /**
   * While empty, loadPolicyPage loads nothing, so setPortalURL must run before showPolicy.
   */
  public static String portalUrl="";
  public static String policyUrl="";
  /**
   * 0 puts lang=en in the URL; any other value puts lang=ch.
   */
  public static int language;
  /**
   * Title, popup type and link are copied into the URL fragment exactly as given.
   */
  public static String policyTitle="";
  public static String popupType;
  public static String linkUrl="";
  private static String[] loadingLabels = new String[] { "Loading...", "正在加载" };
  private ProgressDialog progressDialog = null;
  /**
   * When true, the first finished load reloads instead of revealing; revealWebView clears it, so
   * the second finish reveals.
   */
  private static boolean reloadOnShow = false;
  
  
  /**
   * The fields are static, so the newest instance's activity and layout serve every later call.
   */
  public Policy(Activity newActivity, RelativeLayout layout)
  {
    activity = newActivity;
    container = layout;
    SUtils.setActivity(newActivity);
  }
  
  public static void setPortalURL(String url)
  {
	 portalUrl = url;
  }

  /**
   * policy is passed to the page as acceptedPP. Fields are written on the calling thread; view
   * work is posted to the UI thread. Returns before any view work when the stored activity is
   * null.
   */
  public void showPolicy(int lang, String type, String title, String link, boolean policy) {
    active = true;
    pageShown = false;
    reloadOnShow = false;
    if (activity == null) {
      return ;
    }
    
    language=lang;
    policyTitle=title;
    popupType=type;
    linkUrl=link;
    WindowManager windowManager = (WindowManager)activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    screenHeight = display.getHeight();
    screenWidth = display.getWidth();
    // Example: a 480-pixel-wide display sets the flag, so the page loads, reloads once and is
    // shown after the second finish.
    if (Policy.screenWidth <= 600) {
      Policy.reloadOnShow = true;
    }
    activity.runOnUiThread(new Runnable() {
      public void run() {
        // Reused while present; closePolicy nulls it, so settings and sizes are rebuilt on the
        // next show.
        if (webView == null) {
          webView = new WebView(activity.getApplicationContext());
          webView.setInitialScale(100);
          webView.getSettings().setJavaScriptEnabled(true);
          webView.getSettings().setAppCacheEnabled(false);
          webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
          webView.getSettings().setSupportZoom(false);
          webView.getSettings().setDefaultTextEncodingName("utf-8");
          webView.getSettings().setLightTouchEnabled(true);
          webView.getSettings().setLoadsImagesAutomatically(true);
          webView.setWebViewClient(new PolicyWebClient());
          // Software rendering below is for the listed models only.
          webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
          webView.setHorizontalScrollBarEnabled(false);
          webView.setVerticalScrollBarEnabled(false);
          webView.setBackgroundColor(Color.TRANSPARENT);
          if ((Device.getPhoneModel().contains("MI+")) || (Device.getPhoneModel().contains("MI-ONE+Plus"))) {
        	  webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          }
          // Example: 1920 x 1080 gives 1776 x 1031 after the int cast drops the fraction.
          webViewWidth = ((int)(screenWidth * 0.925D));
          webViewHeight = ((int)(screenHeight * 0.955D));
        }
        try {
          // Index 0 keeps the view beneath the other children while loading; revealWebView moves
          // it on top.
          addWebView(0);
          webView.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        loadPolicyPage(language, popupType, policy);
        active = true;
      }
    });
  }
  
  private void loadPolicyPage(int lang, String type, boolean check)
  {
    // Without a portal nothing loads, so no finish callback fires and the view is never revealed.
    if (portalUrl.equals("")) {
      return;
    }
    
    String langString = (lang == 0) ? "en" : "ch";
    
    // Example: with view height 1031, language 0 and check false, the fragment starts
    // webHeight=987&lang=en and later carries acceptedPP=false.
    policyUrl = portalUrl+"/3380/public/policy/index.html#" +
    		"webHeight=" + String.valueOf(webViewHeight - 44) + 
    		"&lang=" + langString + "&titlePolicy=" + policyTitle + "&typePopup="+ type +
    		"&acceptedPP=" + Boolean.toString(check) + "&urlLink=" + linkUrl + 
    		"&sdkVersion=" + Integer.toString(AndroidUtils.isCheckVersionSDK());
    Log.d("Policy", "Policy: link: "+ policyUrl);
    webView.loadUrl(policyUrl);
  }
  
  /**
   * Called from onPageFinished. Removing the view and re-adding it as the last child makes it draw
   * above the layout's other children.
   */
  public void revealWebView() {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        if (reloadOnShow) {
          webView.reload();
          reloadOnShow = false;
        }
        else {
          container.removeView(webView);
          addWebView(-1);
          webView.setVisibility(View.VISIBLE);
          webView.setFocusable(true);
          webView.requestFocus();
          pageShown = true;
          if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }
  
  /**
   * Runs on the UI thread and swallows any exception raised by the dismiss.
   */
  private void dismissProgress() {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        try {
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
          progressDialog = null;
          System.gc();
        }
        catch (Exception e) {}
      }
    });
  }
    
  /**
   * Detaches the view, resets the flags, removes the overlay, passes the triggering URL to the
   * native side and drops the WebView reference, all on the UI thread.
   */
  public void closePolicy(final String url) {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        if (webView != null) {
          container.removeView(Policy.webView);
          webView.setVisibility(View.GONE);
        }
        active = false;
        pageShown = false;
        if (overlayView != null) {
          container.removeView(overlayView);
        }
        
        AndroidUtilsPlugin.NativeClosePortalPage(url);
        clearWebView();
      }
    });
  }
  
  public void clearWebView()
  {
    webView = null;
  }
  
  /**
   * A package without a launch intent yields a null intent; the resulting exception is only
   * printed.
   */
  public void launchPackage(String packageName) {
    try {
      Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      activity.startActivity(intent);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * -1 appends; other values are child indexes.

   */
  private void addWebView(int index) {
    // Model strings containing LT22i get the full screen width and 50 pixels less height; all
    // others get the computed size.
    RelativeLayout.LayoutParams layoutParams;
    if (Device.getPhoneModel().contains("LT22i")) {
      layoutParams = new RelativeLayout.LayoutParams(screenWidth, webViewHeight - 50);
    }
    else
    {
      layoutParams = new RelativeLayout.LayoutParams(webViewWidth, webViewHeight);
    }
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    
    // Adding a view that already has a parent throws, which is why revealWebView removes it first;
    // the catch only prints.
    try {
      if (index != -1) {
        container.addView(webView, index, layoutParams);
      }
      else
      {
        container.addView(webView, layoutParams);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private class PolicyWebClient extends WebViewClient {
    /**
     * Set by onReceivedError; not reset on the error path, but the close discards the WebView and
     * the next show creates a new client.
     */
    boolean hadError = false;
    
    private PolicyWebClient() {}
    
    public void onPageStarted(WebView view, String url, Bitmap favicon) {}
    
    public void onPageFinished(WebView view, String url)
    {
      if (hadError) {
        closePolicy(url);
        return;
      }
      if ((webView != null) && (active)) {
        revealWebView();
      }
      hadError = false;
    }
    
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      hadError = true;
    }
    
    
    /**
     * Any certificate error cancels the load instead of proceeding.
     */
    @Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}
    
    public void openExternal(String url) {
      if ((url != null) && (url.length() > 0)) {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          activity.startActivity(intent);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    
    /**
     * Always returns true, so navigation happens only through explicit loadUrl calls; requests are
     * ignored while inactive.
     */
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
      boolean bool = true;
      if (!active) {
        return bool;
      }
      
      // "play:" launches an installed app, "link:" opens the system browser; both close the policy afterwards
      if (url.startsWith("play:")) {
        launchPackage(url.replace("play:", ""));
      } else if (url.startsWith("link:")) {
        openExternal(url.replace("link:", ""));
      } else {
        // Unlike the other prefixes, browser: closes and returns immediately.
        if (url.startsWith("browser:")) {
          closePolicy(url);
          return bool;
        }
        if (!url.startsWith("exit:")) {
        	
        	// accept (no colon required) and deny: only trigger side effects; the URL then
        	// continues through the link handling below, so neither closes the page by itself.
        	if (url.startsWith("accept")) {
              AndroidUtilsPlugin.nativeAcceptPrivacyPolicy();
            }
        	
        	if (url.startsWith("deny:")) {
            	AndroidUtils.ExitApplication(false);
            }
        	
          if (!url.startsWith("goto:")) {
            if (url.startsWith("http://ingameads.solsatra.com/redir/ads/splashscreen_click.php"))
            {
              view.loadUrl(url);
              return bool;
            }
            // Redirect links with the ?from prefix but without ctg=PLAY go to the external browser
            // and then close. Other URLs load inside the view, except vnd.youtube: ones, which are
            // dropped.
            if (!(url.startsWith("http://ingameads.solsatra.com/redir/?from")) || (url.indexOf("ctg=PLAY") != -1))
            {
              if (!url.startsWith("vnd.youtube:"))
              {
                view.loadUrl(url);
              }
              return bool;
            }
            openExternal(url);
          }
        }
      }
      // Reached for play:, link:, exit:, goto: and external redirect URLs.
      closePolicy(url);
      return bool;
    }
  }
}
