/*
 * Gives native code static entry points that drive a web-view popup through the PopUpsManager
 * singleton, and native callbacks that report view state, errors, tracked URLs, download state and
 * JavaScript results back to it. InitBridgeLibrary must run first: ShowPopUpsView and
 * DestroyPopUps post to the stored activity without a null check, while HidePopUpsView skips the
 * call when no activity is stored. UI work is posted with runOnUiThread. ShowPopUpsView alone
 * blocks until its posted task finishes and returns the result code.
 */
package com.solsatra.popupslib;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PopUpsBridgeClass
{
    /**
     * Set by InitBridgeLibrary and used only to post work to the UI thread.
     */
    static Activity activity;

	public static int ShowPopUpsView(final String url)
	{
		// Stays E_UNDEFINED when posting or the task throws, because the empty catch leaves it
		// unchanged, so callers then get that value's code.
		PopUpsManager.PopUpsError err = PopUpsManager.PopUpsError.E_UNDEFINED;
		try {

		// Shows the view on the UI thread and waits for the result
		FutureTask<PopUpsManager.PopUpsError> task = new FutureTask<>(new Callable<PopUpsManager.PopUpsError>() {
			@Override
			public PopUpsManager.PopUpsError call() throws Exception {
				return PopUpsManager.GetInstance().showPopUpsView(true, url);
			}
		});
		// If this runs on the UI thread, runOnUiThread runs the task at once, so the blocking get
		// below returns instead of waiting on itself.
		activity.runOnUiThread(task);
		err = task.get();

		}
		catch (Exception e)
		{

		}
		return err.getValue();
	}
	
	public static void HidePopUpsView()
	{
        // Makes a hide before InitBridgeLibrary a no-op instead of a NullPointerException.
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    PopUpsManager.GetInstance().hidePopUpsView();
                }
            });
        }
	}
	
	public static void OpenBrowser(String url)
	{
        Log(1, "PopUpsAndroid", "F:/DML_UPD53_HF2/trunk/Externals/PopUpsLib/src/PopUpsLib/os/android/PopUpsBridgeClass.java", 63);
		PopUpsManager.GetInstance().openBrowser(url);
	}

	public static void DestroyPopUps()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PopUpsManager.GetInstance().destroyPopUps();
			}
		});
	}

	/**
	 * Passes a result from the view component's evaluateJavascript to native code, with the
	 * caller's request id so native code can match the result to its request.
	 */
	public static void OnJavaScriptEvaluation(String text, long reqId)
	{

		nativeOnJavaScriptEvaluation(text,reqId);
	}

	public static void OnViewState(int viewState)
	{

		nativeOnViewState(viewState);
	}
	
	public static void OnErrorMessage(int error)
	{

		nativeOnErrorMessage(error);
	}
	
	public static void OnAssetTracking(String assetURL)
	{
		nativeOnAssetTracking(assetURL);
	}
	
	public static void OnDownloadState(int downloadState)
	{
		
		nativeOnDownloadState(downloadState);
	}
	
	public static boolean InitPopUps()
	{
		return PopUpsManager.GetInstance().initPopUps();
	}
	
	/**
	 * The manager gets the activity and layout before the bridge stores the activity for its own
	 * posting.
	 */
	public static void InitBridgeLibrary(Activity activ, RelativeLayout layout)
	{
		PopUpsManager.GetInstance().initBridgeLibrary(activ, layout);
		activity = activ;
	}

	public static void OnControllerEvent(int controllerId, double state)
	{
		PopUpsManager.GetInstance().onControllerEvent(controllerId, state);
	}

	public static void SetPopUpsViewSize(final int paddingLeft, final int paddingTop, final int width, final int height)
	{
		PopUpsManager.GetInstance().setPopUpsViewSize(paddingLeft, paddingTop, width, height);
	}
	
	public static int PopUpsViewState()
	{
		return PopUpsManager.GetInstance().getViewState();
	}
	
	public static void CallJavascript(String js)
	{
        PopUpsManager.GetInstance().callJavascript(js);
	}

	public static void EvaluateJavascript(String js, long requestId)
	{
		PopUpsManager.GetInstance().evaluateJavascript(js, requestId);
	}

	
	public static void SetBackgroundColor(int a, int r, int g, int b)
	{
		PopUpsManager.GetInstance().setBackgroundColor(a, r,g,b);
	}


    public static void onScreenSizeChanged()
    {
		PopUpsManager.GetInstance().onScreenSizeChanged();
    }
	
	/**
	 * These are bound to a loaded native library, and calling one before it is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void nativeStartExtendedHB();
	public static native void nativeStopExtendedHB();
	public static native void nativeOnScreenSizeChanged();
	public static native void nativeOnViewState(int viewState);
	public static native void nativeOnErrorMessage(int error);
	public static native void nativeOnAssetTracking(String url);
	public static native void nativeOnDownloadState(int error);
	public static native void nativeLog(int level, String text, String file, int line);
	public static native void nativeOnJavaScriptEvaluation(String text, long reqId);
	
	public static void Log(int level, String text, String file, int line)
	{
		nativeLog(level, text, file, line);
	}
}
