/*
 * Static glue shared by the ad classes. It holds the host activity and the parent view that
 * supplies the web views' context, and moves work onto the main thread either blocking or posted.
 * It also sets or restores screen orientation, delegating to native code when nativeIsUnityMode
 * reports true. SetActivity and SetParentView must be called before anything that uses them, and
 * GetContext returns null until a parent view is set.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class Utils {
	static Activity activity;
	static ViewGroup parentView;
	/**
	 * -1 means nothing saved yet. The first non-native SetOrientation stores the current
	 * orientation, and the value is never reset, so every restore returns to the orientation from
	 * before the first change.
	 */
	static int savedOrientation = -1;
	
	public static boolean ClassExists(String className) {
		try {
			Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			return false;
		}
		return true;
	}

	static Activity GetActivity() {
		return activity;
	}
	
	static Context GetContext() {
		return (parentView != null) ? parentView.getContext() : null;
	}
	
	static ViewGroup GetParentView() {
		return parentView;
	}

	public static long GetTime() {
		return nativeGetTime();
	}

	/**
	 * Treats a missing native symbol (UnsatisfiedLinkError) or any exception as false instead of
	 * crashing.
	 */
	static public boolean IsUnityMode() {
		try {
			return nativeIsUnityMode();
		}
		catch(UnsatisfiedLinkError e) {
			return false;
		}
		catch(Exception e){
			return false;
		}		
	}

	static public void RestoreOrientation() {
		if (IsUnityMode()) {
			try {
				nativeRestoreOrientation();
			}
			catch(UnsatisfiedLinkError e) {}
			catch(Exception e){}
			return;
		}

		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				Utils.GetActivity().setRequestedOrientation(savedOrientation);
			}
		});
	}

	/**
	 * Runs inline on the main thread. Otherwise it posts the task and polls every 10 ms until the
	 * task has finished, so callers may rely on its side effects when it returns.
	 */
	static public void RunOnMainThread(Runnable target) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            target.run();
        }
        else {
			BlockingRunnable br = new BlockingRunnable(target);
	        new Handler(Looper.getMainLooper()).post(br);
	        br.await();
        }
	}

	/**
	 * Off the main thread it posts to the parent view's queue and returns at once, so the parent
	 * view must be set and the task runs later.
	 */
	static public void RunOnMainThreadAsync(final Runnable target) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            target.run();
        }
        else {
			Utils.GetParentView().post(target);
        }
	}

	static public void SetActivity(Activity activity) {
		Utils.activity = activity;
		
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Codes: 2 is sensor landscape, 1 is sensor portrait and 0 is full sensor. Any other value
	 * changes nothing, but the current orientation is still saved the first time.
	 */
	static public void SetOrientation(final int orientation) {
		if (IsUnityMode()) {
			try {
				nativeSetOrientation(orientation);
			}
			catch(UnsatisfiedLinkError e) {}
			catch(Exception e){}
			return;
		}

		Utils.RunOnMainThread(new Runnable() {
			public void run() {
				if (savedOrientation == -1)
					savedOrientation = Utils.GetActivity().getRequestedOrientation();

				if (orientation == 2)
					Utils.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				else if (orientation == 1)
					Utils.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				else if (orientation == 0)
					Utils.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			}
		});
	}

	public static void SetParentView(ViewGroup viewGroup) {
		parentView = viewGroup;
	}

	// Runs a task and lets another thread wait until it has finished
	static class BlockingRunnable implements Runnable {
        /**
         * Volatile so that the waiting thread sees the write made on the main thread.
         */
        volatile boolean done;
        Runnable task;

        BlockingRunnable(Runnable task) {
            this.task = task;
            this.done = false;
        }

        /**
         * Interruptions are swallowed and the loop keeps polling until run has completed.
         */
        public void await() {
            while (!done) {
                try {
                    Thread.sleep(10);
                }
                catch (Exception e) {}
            }
        }

        public void run() {
            task.run();
            done = true;
        }
    }

    static public native long nativeGetTime();
	static public native boolean nativeIsUnityMode();
	static public native void nativeRestoreOrientation();
	static public native void nativeSetOrientation(int orientation);
}
