package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The big picture of a notification: the image at SimplifiedAndroidUtils.bigPictureSource,
 * fetched on a worker thread the first time it is asked for and kept until the source changes.
 * null when there is no source or the image cannot be fetched or decoded.
 */
public class RemoteImageManager {
	private static String loadedSource;
	private static Bitmap asset;

	public static synchronized Bitmap GetAsset() {
		final String source = SimplifiedAndroidUtils.bigPictureSource;
		if (source == null)
			return null;
		if (!source.equals(loadedSource)) {
			asset = null;
			ExecutorService executor = Executors.newSingleThreadExecutor();
			try {
				asset = executor.submit(new Callable<Bitmap>() {
					public Bitmap call() throws Exception {
						InputStream in = new URL(source).openStream();
						try {
							return BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					}
				}).get(10, TimeUnit.SECONDS);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				executor.shutdownNow();
			}
			loadedSource = source;
		}
		return asset;
	}
}
