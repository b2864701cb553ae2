package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.view.DisplayCutout;

/**
 * The display cutout the last window insets pass reported (null without one).
 */
public class CutoutHelper {
    private final DisplayCutout cutout;

    public CutoutHelper(DisplayCutout cutout) {
        this.cutout = cutout;
    }
}
