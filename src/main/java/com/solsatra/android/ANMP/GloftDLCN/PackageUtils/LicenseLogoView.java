/*
 * Shows a full-size logo image. It decodes a PNG from the app's external files directory, or uses
 * a bundled drawable when that fails. It then paints a fixed blue background, crops the image to
 * fill the view, and pins the view's size to the display dimensions through applySize.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;

import java.io.File;
import java.io.FileInputStream;

class LicenseLogoView extends ImageView
{
	public LicenseLogoView(Activity activity, int rootWidth, int rootHeight, int screenOrientation)
	{
		super(activity);
		
		// The width takes the larger display dimension and the height the smaller one.
		int mWidth = MainActivity.activity.getMaxDisplaySize();
		int mHeight = MainActivity.activity.getMinDisplaySize();
						
		Bitmap gi_logo = null;
		
		// Try to read the external image, fallback to internal one on errors
		try
		{
			File mDataPath = new File(SUtils.getApplicationContext().getExternalFilesDir(null), "dmlcn_logo_license.png");
		    FileInputStream fis = new FileInputStream(mDataPath);
		    gi_logo = BitmapFactory.decodeStream(fis);
		    fis.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// decodeStream returns null for data it cannot decode, so this check covers both a thrown
		// exception and an unreadable file.
		if(gi_logo != null)
		{
			setImageBitmap(gi_logo);
		}
		else
		{
			setImageResource(R.drawable.gi_moc_notice);        
		}

		setBackgroundColor(Color.rgb(2,133,240));
		setScaleType(ScaleType.CENTER_CROP);
		
		applySize(mWidth, mHeight);
	}
	
	/**
	 * Giving equal minimum and maximum values requests exactly mWidth by mHeight.
	 */
	public void applySize(int mWidth, int mHeight)
	{
		setMinimumWidth(mWidth);
		setMinimumHeight(mHeight);
		
		setMaxWidth(mWidth);
		setMaxHeight(mHeight);
	}
}
