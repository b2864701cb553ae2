/*
 * When the JVM property http.proxyHost is set, the plugin wraps the default ProxySelector in a
 * ProxySelectorWrapper at start or on resume, once per instance. Separately, setProxyForWebview
 * picks a reflection path by SDK level and pushes an empty host and port 0 into WebView
 * networking. From SDK 19 it sets system properties and calls every registered ProxyChangeListener
 * receiver directly; below that it reaches JWebCoreJavaBridge.updateProxy through WebViewClassic
 * or the WebView internals. Each path returns false on any reflection failure.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.os.Build;
import android.util.ArrayMap;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.Plugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ProxySelector;

public class AdBlockerPlugin
  implements Plugin
{
  /**
   * Stays null until it is installed; the null check stops a later resume from wrapping the
   * wrapper again.
   */
  private ProxySelectorWrapper proxySelector = null;
  private static Activity activity;
  
  public AdBlockerPlugin() {}
  
  @Override
  public void onPluginStart(Activity activity, ViewGroup group)
  {
    // getProxyDetails is non-null only when http.proxyHost is set.
    if ((getProxyDetails() != null) && (proxySelector == null))
    {
      proxySelector = new ProxySelectorWrapper(ProxySelector.getDefault());
      ProxySelector.setDefault(proxySelector);
    }
  }
  
  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    return false;
  }
  
  @Override
  public void onPreNativePause() {}
  
  @Override
  public void onPostNativePause() {}
  
  @Override
  public void onPreNativeResume() {
    // Repeats the start check, so a proxy that appears after start is still wrapped on resume.
    if ((getProxyDetails() != null) && (proxySelector == null))
    {
      proxySelector = new ProxySelectorWrapper(ProxySelector.getDefault());
      ProxySelector.setDefault(proxySelector);
    }
  }
  
  @Override
  public void onPostNativeResume() {}
  
  /**
   * The old accessible flag is put back after the read; for a static field the target is ignored.
   */
  private static Object getFieldValueSafely(Field field, Object target)
    throws IllegalArgumentException, IllegalAccessException
  {
    boolean accessible = field.isAccessible();
    field.setAccessible(true);
    Object value = field.get(target);
    field.setAccessible(accessible);
    return value;
  }
  
  public static boolean setProxyForWebview(WebView view)
  {
    if (Build.VERSION.SDK_INT >= 19) {
      // Application is the class whose mLoadedApk field holds the app's registered receivers.
      return setProxyKKPlus(view, "", 0, "android.app.Application");
    }
    if (Build.VERSION.SDK_INT >= 16) {
      return setProxyJB(view, "", 0);
    }
    return setProxyICS(view, "", 0);
  }
  
  // Pushes the proxy into the WebView core's Java bridge through hidden APIs
  public static boolean setProxyICS(WebView view, String host, int port)
  {
    try
    {
      Class bridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
      
      Method updateProxy = bridgeClass.getDeclaredMethod("updateProxy", new Class[] { Class.forName("android.net.ProxyProperties") });
      Class webViewClass = Class.forName("android.webkit.WebView");
      Field webViewCoreField = webViewClass.getDeclaredField("mWebViewCore");
      Object webViewCore = getFieldValueSafely(webViewCoreField, view);
      Class webViewCoreClass = Class.forName("android.webkit.WebViewCore");
      Field browserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");
      Object browserFrame = getFieldValueSafely(browserFrameField, webViewCore);
      Class browserFrameClass = Class.forName("android.webkit.BrowserFrame");
      // sJavaBridge is static, so the browserFrame target passed to it is not used by the read.
      Field javaBridgeField = browserFrameClass.getDeclaredField("sJavaBridge");
      Object javaBridge = getFieldValueSafely(javaBridgeField, browserFrame);
      Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
      Constructor proxyConstructor = proxyPropertiesClass.getConstructor(new Class[] { String.class, Integer.TYPE, String.class });
      // ProxyProperties is built from the host, the port and a third String argument that is
      // passed as null.
      Object proxyProperties = proxyConstructor.newInstance(new Object[] { host, Integer.valueOf(port), null });
      updateProxy.invoke(javaBridge, new Object[] { proxyProperties });
      return true;
    }
    catch (Exception ex) {}
    return false;
  }
  
  // Same as setProxyICS, reaching the core through WebViewClassic
  private static boolean setProxyJB(WebView view, String host, int port)
  {
    try
    {
      Class webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
      Method fromWebView = webViewClassicClass.getDeclaredMethod("fromWebView", new Class[] { Class.forName("android.webkit.WebView") });
      
      // fromWebView is static, so invoke is given a null target.
      Object webViewClassic = fromWebView.invoke(null, new Object[] { view });
      Class classicClass = Class.forName("android.webkit.WebViewClassic");
      Field webViewCoreField = classicClass.getDeclaredField("mWebViewCore");
      Object webViewCore = getFieldValueSafely(webViewCoreField, webViewClassic);
      Class webViewCoreClass = Class.forName("android.webkit.WebViewCore");
      Field browserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");
      Object browserFrame = getFieldValueSafely(browserFrameField, webViewCore);
      Class browserFrameClass = Class.forName("android.webkit.BrowserFrame");
      Field javaBridgeField = browserFrameClass.getDeclaredField("sJavaBridge");
      Object javaBridge = getFieldValueSafely(javaBridgeField, browserFrame);
      Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
      Constructor proxyConstructor = proxyPropertiesClass.getConstructor(new Class[] { String.class, Integer.TYPE, String.class });
      Object proxyProperties = proxyConstructor.newInstance(new Object[] { host, Integer.valueOf(port), null });
      Class bridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
      Method updateProxy = bridgeClass.getDeclaredMethod("updateProxy", new Class[] { Class.forName("android.net.ProxyProperties") });
      
      updateProxy.invoke(javaBridge, new Object[] { proxyProperties });
      return true;
    }
    catch (Exception ex) {}
    return false;
  }
  
  // Sets the proxy system properties and notifies every registered ProxyChangeListener receiver
  private static boolean setProxyKKPlus(WebView view, String host, int port, String applicationClassName)
  {
    // The application context supplies mLoadedApk and is also passed as the Context to each
    // onReceive.
    Context applicationContext = SUtils.getApplicationContext();
    
    // These properties stay set even if the reflection below fails; port 0 is written as "0".
    System.setProperty("http.proxyHost", host);
    System.setProperty("http.proxyPort", "" + port);
    System.setProperty("https.proxyHost", host);
    System.setProperty("https.proxyPort", "" + port);
    try
    {
      Class applicationClass = Class.forName(applicationClassName);
      // getField finds only public fields, searching superclasses too; if it finds none it throws
      // and the method returns false.
      Field loadedApkField = applicationClass.getField("mLoadedApk");
      loadedApkField.setAccessible(true);
      Object loadedApk = loadedApkField.get(applicationContext);
      Class loadedApkClass = Class.forName("android.app.LoadedApk");
      Field receiversField = loadedApkClass.getDeclaredField("mReceivers");
      receiversField.setAccessible(true);
      ArrayMap receivers = (ArrayMap)receiversField.get(loadedApk);
      // mReceivers maps each context to a map whose keys are receivers, so the nested loop visits
      // every registered receiver.
      for (Object receiverMap : receivers.values())
      {
        for (Object receiver : ((ArrayMap)receiverMap).keySet())
        {
          Class receiverClass = receiver.getClass();
          if (receiverClass.getName().contains("ProxyChangeListener"))
          {
            Method onReceive = receiverClass.getDeclaredMethod("onReceive", new Class[] { Context.class, Intent.class });
            
            // onReceive is called directly with a PROXY_CHANGE_ACTION intent instead of sending a
            // broadcast.
            onReceive.invoke(receiver, new Object[] { applicationContext, new Intent(Proxy.PROXY_CHANGE_ACTION) });
          }
        }
      }
      // Returns true even when no matching receiver was found.
      return true;
    }
    catch (Exception e)
    {
    }
    return false;
  }
  
  public static String[] getProxyDetails()
  {
    // The third slot is never filled, and details[1] may be null even when a host is present.
    String[] details = new String[3];
    try
    {
      details[0] = System.getProperty("http.proxyHost");
      details[1] = System.getProperty("http.proxyPort");
    }
    catch (Exception e) {}
    // Only the host decides the result, so a host with no port still returns the array.
    return details[0] != null ? details : null;
  }
}
