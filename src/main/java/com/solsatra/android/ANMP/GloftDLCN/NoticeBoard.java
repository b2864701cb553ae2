/*
 * Displays an in-game notice page in a WebView centred inside a host RelativeLayout. The
 * constructor stores the Activity and layout. showNotice then records the level and notice flag
 * and reads the display size. On the UI thread it builds the WebView once, inserts it at child
 * index 0 and loads a URL filled from a template. When loading finishes, the web client either
 * reveals the page on top or, after a load error, closes it. Links the page follows are
 * intercepted to launch apps, open the browser or close. closeNotice detaches and drops the
 * WebView, so the next showNotice builds a new one.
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

public class NoticeBoard
{
  private static Activity activity;
  /**
   * Values above zero select index.html in the page URL; zero or less selects NoNotice.html.
   */
  static int hasNotice;
  /**
   * Set by showNotice and cleared by closeNotice; while false the web client ignores link requests
   * and does not reveal finished pages.
   */
  public static boolean active;
  /**
   * True only after revealWebView has put the WebView on top and focused it.
   */
  public static boolean pageShown;
  static int playerLevel;
  public static WebView webView;
  /**
   * Not assigned in this class; if set elsewhere, it is made visible on reveal and removed from
   * the container on close.
   */
  public static View overlayView;
  private static ViewGroup container;
  /**
   * Defaults until showNotice reads the real display size; a width of 600 or less causes one
   * reload before the page is revealed.
   */
  static int screenWidth = 800, screenHeight = 480;
  /**
   * Fixed fractions of the screen, computed only when a new WebView is built.
   */
  static int webViewHeight, webViewWidth;
  /**
   * While empty, buildAndLoadUrl loads nothing, so setPortalURL must be called before showNotice.
   */
  public static String portalUrl="";
  /**
   * Each upper-case token is a placeholder that buildAndLoadUrl swaps out with String.replace.
   */
  public static String pageUrlTemplate = "GAME_PORTAL/3380/public/notice/WEB_PAGE#webChannel=WEB_CHANNEL&webHeight=WEB_HEIGHT&playerLevel=PLAYER_LEVEL&clientID=CLIENTID&sdkVersion=SDK_VERSION&pandora=PANDORA_URL";
  public static int pageType;
  private static String[] loadingLabels = new String[] { "Loading...", "正在加载" };
  private ProgressDialog progressDialog = null;
  /**
   * When true, the first finished load reloads the page instead of revealing it; revealWebView
   * clears the flag, so the second finish reveals.
   */
  private static boolean reloadOnShow = false;
  
  
  public static void setPortalURL(String url)
  {
    portalUrl = url;
  }
  
  /**
   * The fields are static, so the newest instance's activity and layout serve all later calls,
   * including those from older instances.
   */
  public NoticeBoard(Activity newActivity, RelativeLayout layout)
  {
    activity = newActivity;
    container = layout;
    SUtils.setActivity(newActivity);
  }

  
  /**
   * page 1 maps to pageType 0 and any other value to 1. Fields are written on the calling thread,
   * while the view work is posted to the UI thread because WebView and layout calls must run
   * there. Returns before any view work when the stored activity is null.
   */
  public void showNotice(int page, int level, int notice) {
    active = true;
    pageShown = false;
    reloadOnShow = false;
    if (activity == null) {
      return ;
    }
    
    if (page == 1) {
    	pageType = 0;
    }
    else {
    	pageType = 1;
    }
    
    playerLevel = level;
    hasNotice = notice;
    WindowManager windowManager = (WindowManager)activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    screenHeight = display.getHeight();
    screenWidth = display.getWidth();
    // Example: a 540-pixel-wide display sets the flag, so the page loads, reloads once and is
    // shown after the second finish.
    if (NoticeBoard.screenWidth <= 600) {
      NoticeBoard.reloadOnShow = true;
    }
    activity.runOnUiThread(new Runnable() {
      public void run() {
        // The WebView is reused while one exists; closeNotice sets it to null, so settings and
        // sizes are rebuilt for the next notice.
        if (webView == null) {
          webView = new WebView(activity.getApplicationContext());
          webView.setInitialScale(100);
          webView.getSettings().setJavaScriptEnabled(true);
          webView.getSettings().setAppCacheEnabled(false);
          // With the app cache also off, every load goes to the network.
          webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
          webView.getSettings().setSupportZoom(false);
          webView.getSettings().setDefaultTextEncodingName("utf-8");
          webView.getSettings().setLightTouchEnabled(true);
          webView.getSettings().setLoadsImagesAutomatically(true);
          webView.setWebViewClient(new NoticeBoardWebClient());
          webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
          webView.setHorizontalScrollBarEnabled(false);
          webView.setVerticalScrollBarEnabled(false);
          webView.setBackgroundColor(Color.TRANSPARENT);
          // Software rendering is used only for these model strings.

          if ((Device.getPhoneModel().contains("MI+")) || (Device.getPhoneModel().contains("MI-ONE+Plus"))) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          }
          // Example: 1280 x 720 gives 1184 x 687, with fractions cut off by the int cast.
          webViewWidth = ((int)(screenWidth * 0.925D));
          webViewHeight = ((int)(screenHeight * 0.955D));
        }
        try {
          // Index 0 places the view beneath the layout's other children while it loads;
          // revealWebView later re-adds it on top.
          addWebView(0);
          webView.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        buildAndLoadUrl();
        active = true;
      }
    });
  }
  
  private void buildAndLoadUrl()
  {
    // Nothing is loaded, so no finish callback fires and the view stays at index 0 without being
    // revealed.
    if (portalUrl.equals("")) {
      return;
    }
    // The template is restored after the load, so the next notice fills its placeholders anew.
    String template = pageUrlTemplate;
    pageUrlTemplate = pageUrlTemplate.replace("GAME_PORTAL", portalUrl);
    if (hasNotice > 0) {
      pageUrlTemplate = pageUrlTemplate.replace("WEB_PAGE", "index.html");
    } else {
      pageUrlTemplate = pageUrlTemplate.replace("WEB_PAGE", "NoNotice.html");
    }
    pageUrlTemplate = pageUrlTemplate.replace("WEB_CHANNEL", AndroidUtilsPlugin.GetChannelName());
    // The page receives the view height less 44, e.g. 687 becomes 643.
    pageUrlTemplate = pageUrlTemplate.replace("WEB_HEIGHT", String.valueOf(webViewHeight - 44));
    pageUrlTemplate = pageUrlTemplate.replace("PLAYER_LEVEL", String.valueOf(playerLevel));
    pageUrlTemplate = pageUrlTemplate.replace("CLIENTID", "3380:69757:6.3.2a:android:china");
    pageUrlTemplate = pageUrlTemplate.replace("SDK_VERSION", Integer.toString(AndroidUtils.isCheckVersionSDK()));
    pageUrlTemplate = pageUrlTemplate.replace("PANDORA_URL", AndroidUtilsPlugin.nativeGetPandoraUrl());
    
    webView.loadUrl(pageUrlTemplate);
    pageUrlTemplate = template;
  }
  
  /**
   * Called from onPageFinished. Removing the view and re-adding it as the last child makes it draw
   * above the RelativeLayout's other children.
   */
  public void revealWebView() {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        if (NoticeBoard.reloadOnShow) {
          NoticeBoard.webView.reload();
          NoticeBoard.reloadOnShow = false;
        }
        else {
          container.removeView(webView);
          addWebView(-1);
          NoticeBoard.webView.setVisibility(View.VISIBLE);
          NoticeBoard.webView.setFocusable(true);
          NoticeBoard.webView.requestFocus();
          NoticeBoard.pageShown = true;
          if (NoticeBoard.overlayView != null) {
            NoticeBoard.overlayView.setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }
  
  /**
   * Runs on the UI thread and swallows any exception, so a dismiss on a dialog whose window is
   * gone cannot propagate.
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
   * Detaches the view, resets the flags, removes the overlay, passes the URL that triggered the
   * close to the native side, then drops the WebView reference. It is posted to the UI thread, so
   * it runs after the callback that called it returns.
   */
  public void closeNotice(final String url) {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        if (webView != null) {
          container.removeView(NoticeBoard.webView);
          NoticeBoard.webView.setVisibility(View.GONE);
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
   * When the package has no launch intent, the null intent throws and the exception is only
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
   * -1 appends the view; any other value is used as a child index.
   */
  private void addWebView(int index) {
    // Model strings containing LT22i get the full screen width and 50 pixels less height; all
    // others get the computed 92.5% by 95.5% size.
    RelativeLayout.LayoutParams layoutParams;
    if (Device.getPhoneModel().contains("LT22i")) {
      layoutParams = new RelativeLayout.LayoutParams(screenWidth, webViewHeight - 50);
    }
    else
    {
      layoutParams = new RelativeLayout.LayoutParams(webViewWidth, webViewHeight);
    }
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    
    // Adding a view that already has a parent throws; the catch only prints it, which is why
    // revealWebView removes the view before re-adding.
    try {
      if (index != -1) {
        container.addView(NoticeBoard.webView, index, layoutParams);
      }
      else
      {
        container.addView(NoticeBoard.webView, layoutParams);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private class NoticeBoardWebClient extends WebViewClient {
    /**
     * Set by onReceivedError and checked when the page finishes. It is not reset on the error
     * path, but closing discards the WebView, and the next showNotice builds a new view with a new
     * client.
     */
    boolean hadError = false;
    
    private NoticeBoardWebClient() {}
    
    public void onPageStarted(WebView view, String url, Bitmap favicon) {}
    
    public void onPageFinished(WebView view, String url)
    {
      if (hadError) {
        closeNotice(url);
        return;
      }
      if ((NoticeBoard.webView != null) && (NoticeBoard.active)) {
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
    
    /**
     * Null or empty URLs are ignored; a failure to start a viewing activity is printed, not
     * thrown.
     */
    public void openExternal(String url) {
      if ((url != null) && (url.length() > 0)) {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          NoticeBoard.activity.startActivity(intent);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    
    /**
     * Always returns true, so the WebView never navigates on its own; allowed pages are loaded
     * explicitly with loadUrl. While inactive, every request is ignored.
     */
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
      boolean bool = true;
      if (!NoticeBoard.active) {
        return bool;
      }
      
      // "play:" launches an installed app, "link:" opens the system browser; both close the notice afterwards
      if (url.startsWith("play:")) {
        launchPackage(url.replace("play:", ""));
      } else if (url.startsWith("link:")) {
        openExternal(url.replace("link:", ""));
      } else {
        if (url.startsWith("browser:")) {
          closeNotice(url);
        }
  
        // exit: and goto: skip all further checks and go straight to the close below.
        if (!(url.startsWith("exit:")) && !(url.startsWith("goto:"))) {
          if (url.startsWith("http://ingameads.solsatra.com/redir/ads/splashscreen_click.php"))
          {
            view.loadUrl(url);
            return bool;
          }
          // Redirect links with the ?from prefix but without ctg=PLAY fall through to the external
          // browser and then close. Every other URL loads inside the view and keeps the notice
          // open, except vnd.youtube: links, which are dropped.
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
      // Reached for play:, link:, exit:, goto: and external redirect URLs; the URL is handed on to
      // closeNotice.
      closeNotice(url);
      return bool;
    }
  }
}
