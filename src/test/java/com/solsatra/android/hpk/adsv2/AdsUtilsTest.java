/*
 * Checks AdsUtils banner layout on a tablet screen, native ad layout lookup, and how log calls
 * reach a listener. The first two tests start the game and hand its activity and root layout to
 * HpkAdsManager before calling AdsUtils.Init. The last test needs no game and only swaps
 * listeners.
 */
package com.solsatra.android.hpk.adsv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.AppTestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
    public void tabletBannerIsSizedAndCentred() {
        MainActivity activity = AppTestSupport.startGame().get();
        HpkAdsManager.activity = activity;
        HpkAdsManager.parentLayout = activity.getRootLayout();
        AdsUtils.Init();
        assertFalse(AdsUtils.IsPhone());
        // The asserted params show the outcome: the negative second value becomes a bottom margin
        // of 7 and the top margin stays 0.
        AdsUtils.SetBannerPositionAndAnchor(5, -7, 8);

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) AdsUtils.getBannerLayoutParams();
        // At xhdpi, density 2, 1456 x 180 px is 728 x 90 dp.
        assertEquals(1456, p.width);
        assertEquals(180, p.height);
        assertEquals(RelativeLayout.TRUE, p.getRule(RelativeLayout.CENTER_VERTICAL));
        assertEquals(RelativeLayout.TRUE, p.getRule(RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(5, p.leftMargin);
        assertEquals(0, p.topMargin);
        assertEquals(7, p.bottomMargin);

        View banner = new View(activity);
        banner.setTranslationX(9);
        // The correction leaves the scale at 1 and clears the translation of 9.
        AdsUtils.ApplyCorrection(banner);
        assertEquals(1f, banner.getScaleX(), 1e-4);
        assertEquals(0f, banner.getTranslationX(), 1e-4);
    }

    @Test
    public void nativeLayoutIsSetUpWithOrWithoutItsTextViews() {
        MainActivity activity = AppTestSupport.startGame().get();
        HpkAdsManager.activity = activity;
        HpkAdsManager.parentLayout = activity.getRootLayout();
        AdsUtils.Init();
        // The native_ad layout has title and call-to-action views; a layout without them still
        // returns true, with both getters null.
        assertTrue(AdsUtils.SetNativeSettings(200, 100, 0, 0, "native_ad", ""));
        assertNotNull(AdsUtils.getNativeAdTitle());
        assertNotNull(AdsUtils.getNativeAdCallToAction());
        assertTrue(AdsUtils.SetNativeSettings(200, 100, 0, 0, "gi_layout_download_toast_message", ""));
        assertNull(AdsUtils.getNativeAdTitle());
        assertNull(AdsUtils.getNativeAdCallToAction());
    }

    @Test
    public void logsGoToTheListenerByLevelAndNeverThrow() {
        final List<String> lines = new ArrayList<>();
        AdsUtils.SetHpkAdsLogListener((type, tag, method, message) -> lines.add(type + " " + tag + " " + method + " " + message));
        // The listener gets the level as a number: 0 for plain, 1 for info, 2 for error, 3 for
        // warning.
        AdsUtils.AdsManagerLog("Ads", "Load", "requested");
        AdsUtils.AdsManagerLogInfo("Ads", "Load", "filled");
        AdsUtils.AdsManagerLogError("Ads", "Show", "failed");
        AdsUtils.AdsManagerLogWarning("Ads", "Show", "late");
        assertEquals("[0 Ads Load requested, 1 Ads Load filled, 2 Ads Show failed, 3 Ads Show late]", lines.toString());

        // A throwing listener's exception does not reach the caller, and with no listener the line
        // is dropped; either way nothing more is added.
        AdsUtils.SetHpkAdsLogListener((type, tag, method, message) -> { throw new IllegalStateException("listener gone"); });
        AdsUtils.AdsManagerLogError("Ads", "Show", "failed");
        AdsUtils.SetHpkAdsLogListener(null);
        AdsUtils.AdsManagerLogError("Ads", "Show", "dropped");
        assertEquals(4, lines.size());
    }
}
