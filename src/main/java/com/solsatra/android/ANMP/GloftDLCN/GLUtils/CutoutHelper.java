package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.DisplayCutout;

/**
 * The display cutout's safe insets, as the last window insets pass gave them (all 0 without a
 * cutout).
 */
@TargetApi(Build.VERSION_CODES.P)
public class CutoutHelper {
    public final int left, top, right, bottom;

    public CutoutHelper(DisplayCutout cutout) {
        left = cutout == null ? 0 : cutout.getSafeInsetLeft();
        top = cutout == null ? 0 : cutout.getSafeInsetTop();
        right = cutout == null ? 0 : cutout.getSafeInsetRight();
        bottom = cutout == null ? 0 : cutout.getSafeInsetBottom();
    }
}
