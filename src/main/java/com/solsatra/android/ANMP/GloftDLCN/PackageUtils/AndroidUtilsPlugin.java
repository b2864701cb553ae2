/*
 * Static bridge between the game's native side and the Android UI and payment helpers, registered
 * as a plugin that stores the hosting activity and layout when it starts. Most static methods cast
 * the stored activity to MainActivity, so onPluginStart must run before them. The portal popup and
 * the notice board are built lazily on background threads under the class lock. They use a portal
 * URL taken first from native code and then, if that is empty, from an HTTP config service. The
 * matching Close methods take the same lock and drop the instance, so the next Show builds a fresh
 * one.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.NoticeBoard;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.Plugin;
import com.solsatra.android.ANMP.GloftDLCN.Policy;
import com.solsatra.android.ANMP.GloftDLCN.iab.HPKHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtilsPlugin implements Plugin
{
	/**
	 * Held weakly so the plugin does not keep the activity alive; get() returns null once the
	 * activity is collected, and the callers here cast the result straight to MainActivity.
	 */
	private static WeakReference<Activity> activityRef;
	private static Policy portalPolicy;
	
	private static NoticeBoard noticeBoard;
	
	/**
	 * Cached result of getPortalURL: null means not yet resolved, and an empty string means the
	 * last lookup found nothing, so the next call tries the native side and the HTTP service
	 * again.
	 */
	private static String portalUrl;
	
	private static String baseUrl = "http://portal-config.example:20001";
	
	private static String configId = "CLIENT_ID_PLACEHOLDER";
	
	private static ViewGroup pluginView;
	
	@Override
	public void onPluginStart(Activity activity, ViewGroup parentLayout)
	{
		// Only the first activity is kept; later starts replace just the parent layout.
		if(activityRef == null)
			activityRef = new WeakReference<Activity>(activity);
		pluginView = parentLayout;
	}

	//Pause Plugin
	@Override
	public void onPreNativePause()
	{
		
	}

	@Override
	public void onPostNativePause()
	{
	}

	//Resume Plugin
	@Override
	public void onPreNativeResume()
	{	
	}

	@Override
	public void onPostNativeResume()
	{	
	}
	
	@Override
	public boolean onActivityResult(int aRequestCode, int aResultCode, Intent aIntent)
	{
		return false;
	}
	
	public static Activity GetMainActivity()
	{
		return ((MainActivity)activityRef.get()).activity;
	}
	
	public static RelativeLayout GetMainLayout()
	{
		return ((MainActivity)activityRef.get()).getRootLayout();
	}
	
	public static void AddCurrentTransaction(String chapterId)
	{
		HPKHelper.addCurrentTransaction();
	}
	
	public static void DeleteTempList(String channel)
	{
		HPKHelper.deleteCurrentTransaction();
	}
	
	public static void DeletePendingTransaction(String localPaymentId, String paymentId)
	{
		HPKHelper.deletePendingTransaction(localPaymentId);
	}
	
	public static void ReloadPendingTransaction()
	{
		HPKHelper.reloadPendingTransaction();
	}
	
	public static String GetChannelName()
	{
		return AndroidUtils.GetMetaDataValue("CHANNEL_NAME");
	}
	
	public static void ShowIngamePortalPopup(final int lang, final String type, final String title, final String link, final boolean policy)
	{
		// A new thread keeps the possible network fetch in getPortalURL off the caller's thread;
		// the lock on the class object is the same one the synchronized static Close methods take,
		// so creation and closing never overlap.
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run() {
				synchronized (AndroidUtilsPlugin.class) {
					if(portalPolicy == null)
					{
						// The static URL has to be set before the Policy is constructed.
						Policy.setPortalURL(getPortalURL());
						portalPolicy = new Policy(((MainActivity)activityRef.get()).activity, ((MainActivity)activityRef.get()).activity.getRootLayout());
					}
					portalPolicy.showPolicy(lang, type, title, link, policy);
				}
			}
		});
		t.start();
	}
	
	public static synchronized boolean CloseIngamePortalPopup()
	{
		// Closes only when the popup is active and its page has been shown; otherwise it returns
		// false and the instance is kept for reuse.
		if(portalPolicy != null && Policy.active && Policy.pageShown)
		{
			portalPolicy.closePolicy("");
			// Clearing the field makes the next ShowIngamePortalPopup build a new Policy.
			portalPolicy = null;
			return true;
		}
		else
			return false;
	}
	
	public static void ShowNoticeBoard(final int page, final int level, final int notice)
	{
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run() {
				synchronized (AndroidUtilsPlugin.class) {
					if(noticeBoard == null)
					{
						NoticeBoard.setPortalURL(getPortalURL());
						noticeBoard = new NoticeBoard(((MainActivity)activityRef.get()).activity, ((MainActivity)activityRef.get()).activity.getRootLayout());
					}
					noticeBoard.showNotice(page, level, notice);
				}
			}
		});
		t.start();
	}
	
	public static synchronized boolean CloseNoticeBoard()
	{
		// Same rule as the portal popup: the board must be active and showing, and clearing the
		// field forces a rebuild on the next ShowNoticeBoard.
		if(noticeBoard != null && NoticeBoard.active && NoticeBoard.pageShown)
		{
			noticeBoard.closeNotice("");
			noticeBoard = null;
			return true;
		}
		else
			return false;
	}
	
	public static void ShowHPKExitPopup()
	{
		HpkUtils.shopExit();
	}
	
	public static void SwitchAccount()
	{
		HpkUtils.SwitchAccount();
	}
	
	public static String getPortalURL() {
		if(portalUrl == null)
		{
			portalUrl = nativeGetPortalUrl();
		}
		
		// Example: the native side returns "", so portalUrl becomes "" and the config service is
		// queried; on a non-200 reply or any exception it stays "" and "" is returned.
		if(portalUrl == null || portalUrl.equals(""))
		{			
			portalUrl = "";
			BufferedReader in = null;
			try {
				// The reply is expected to be a JSON object with a "game_portal" string field.
				URL url = new URL(baseUrl + "/config/" + configId + "/datacenters/chn/urls");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				
				int code = conn.getResponseCode();
				if(code==HttpURLConnection.HTTP_OK)
				{	
					InputStream inStream = conn.getInputStream();
				    in = new BufferedReader(new InputStreamReader(inStream));
				    String inputLine;
				    StringBuffer sb = new StringBuffer();
				    while ((inputLine = in.readLine()) != null) {
				    	sb.append(inputLine);
		                // Lines are joined with '\r', which the JSON parser treats as whitespace.
		                sb.append('\r');
				    }
				    in.close();
				    String jsonString = sb.toString();
					JSONObject jsonObject = new JSONObject(jsonString);
					// getString throws JSONException when the key is absent; that is caught below
					// and leaves portalUrl as "".
					String channelUrl = jsonObject.getString("game_portal");
					
					if(channelUrl != null && !channelUrl.equals(""))
					{
						portalUrl = channelUrl;
					}
				}						
				
				conn.disconnect();
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
	            // Closes the reader when an exception skipped the in-line close; closing a
	            // BufferedReader twice has no effect.
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	            }
	        }
		}
		return portalUrl;
	}
	
	public static native String nativeGetPortalUrl();
	
	public static native String nativeGetPandoraUrl();
	
	public static native void nativeAcceptPrivacyPolicy();
	
	public static native void NativeClosePortalPage(String content);
	
	/**
	 * A blocking GET that returns the parsed body on HTTP 200, or null on another status or on any
	 * URL, I/O or JSON error. Connect and read each time out after 60 seconds, and on Android it
	 * must not run on the main thread.
	 */
	public static JSONObject getHttpResponse(String apiUrl) {
	    BufferedReader in = null;
	    JSONObject resultJson = null;
		
	    try {
			URL url = new URL(apiUrl);
	
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60*1000);
	        conn.setReadTimeout(60*1000);
			int code = conn.getResponseCode();
			
			if(code==HttpURLConnection.HTTP_OK){
				InputStream inStream = conn.getInputStream();
			    in = new BufferedReader(new InputStreamReader(inStream));
			    String inputLine;
			    StringBuffer sb = new StringBuffer();
			    while ((inputLine = in.readLine()) != null) {
			    	sb.append(inputLine);
	                sb.append('\r');
			    }
			    in.close();
			    String jsonString = sb.toString();
			    resultJson = new JSONObject(jsonString);
			}
		
			conn.disconnect();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
	    }
	    return resultJson;
	}
}
