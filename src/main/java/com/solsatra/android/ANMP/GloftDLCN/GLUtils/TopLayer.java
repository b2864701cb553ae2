package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.view.View;
import android.view.ViewGroup;

/**
 * The game's root layout, where overlays are put above the game surface.
 */
public class TopLayer {
    private static ViewGroup container;

    public static void SetContainer(ViewGroup layout) {
        container = layout;
    }

    /**
     * Adds the view to the root layout when it is not there yet, and brings it to the front.
     */
    public static void Present(View view) {
        if (container == null || view == null)
            return;
        if (view.getParent() == null)
            container.addView(view);
        view.bringToFront();
    }
}
