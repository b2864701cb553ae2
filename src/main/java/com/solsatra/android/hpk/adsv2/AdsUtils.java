/*
 * Static holder for screen metrics, banner and native ad layout state, shared through static
 * fields by every method here. Init reads display metrics from HpkAdsManager.activity, decides
 * phone or tablet and a banner scale, then builds the banner and native RelativeLayout params; the
 * position setters change margins or anchor and rebuild those params. SetNativeSettings inflates a
 * named layout and looks up child views by fixed id names, which the getters return. Log calls go
 * to an optional listener with a numeric level, and PostAndLogException runs work through a view's
 * message queue with an optional fallback.
 */
package com.solsatra.android.hpk.adsv2;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AdsUtils {
    /**
     * Native ad child views found by SetNativeSettings; ResetNativeSettings nulls them first, so
     * each stays null when its id name is missing from the layout.
     */
    static Button callToActionButton;
    static View mediaView;
    static Button closeAdButton;
    /**
     * True only after SetNativeSettings finds a view for the close_button id; cleared by
     * ResetNativeSettings.
     */
    static boolean hasCloseButton;
    /**
     * ResetNativeSettings does not clear this, so a font loaded by an earlier SetNativeSettings
     * call is still applied when a later call passes an empty font name.
     */
    static Typeface customTypeface;

    /**
     * The type argument is 0 for plain, 1 for info, 2 for error and 3 for warning, as passed by
     * the wrappers below.
     */
    public interface AdsLogListener {
        public void log(final int type, final String tag, final String method, final String message);
    }
    /**
     * While null, every log call is dropped silently.
     */
    private static AdsLogListener logListener = null;
    static ViewGroup.LayoutParams bannerLayoutParams;
    static RelativeLayout.LayoutParams nativeLayoutParams;
    static View nativeAdView;
    static boolean isPhone = true;
    /**
     * Banner size in pixels, set by SetupBannerDimensions from density and isPhone.
     */
    static int bannerWidth;
    static int bannerHeight;
    /**
     * The sign picks the side: a non-negative value becomes the left or top margin, a negative one
     * the right or bottom margin (see SetupLayoutParams).
     */
    static int bannerMarginX;
    static int bannerMarginY;
    /**
     * Anchor codes 0 to 8 as listed in the switches of SetupLayoutParams and ApplyCorrection; 3 is
     * bottom center.
     */
    static int bannerAnchor = 3;
    static float density = 1.0f;
    /**
     * Native margins and size are compared with screenWidth and screenHeight in
     * SetupNativeLayoutParams, so they are treated as the same unit as those.
     */
    static int nativeMarginX;
    static int nativeMarginY;
    static int nativeWidth;
    static int nativeHeight;
    static String nativeLayoutName;
    /**
     * Full display size in pixels, filled only by Init; it stays 0 if Init ran without an
     * activity.
     */
    static int screenWidth;
    static int screenHeight;
    static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
    /**
     * Physical screen size in dp (inches times 160), the denominator of bannerScale.
     */
    static float screenHeightDp = 1.0f;
    static float screenWidthDp = 1.0f;
    /**
     * Ratio of the configuration's dp size to the physical dp size, used by ApplyCorrection to
     * scale the banner.
     */
    static float bannerScale = 1.0f;
    static ImageView nativeIconView;
    static FrameLayout favIconView;
    static TextView titleView;
    static TextView bodyView;
    static TextView socialContextView;

    private static void AdsManagerLog(final int type, final String tag, final String method, final String message) {
        if (logListener != null) {
            logListener.log(type, tag, method, message);
        }
    }

    /**
     * Catching UnsatisfiedLinkError as well as Exception means a failing listener, including one
     * whose native method cannot be linked, never throws into the caller.
     */
    public static void AdsManagerLog(final String tag, final String method, final String message) {
        try {
            AdsManagerLog(0, tag, method, message);
        } catch (UnsatisfiedLinkError | Exception e) {
            //ignore
        }
    }

    public static void AdsManagerLogError(final String tag, final String method, final String message) {
        try {
            AdsManagerLog(2, tag, method, message);
        } catch (UnsatisfiedLinkError | Exception e) {
            //ignore
        }
    }

    public static void AdsManagerLogInfo(final String tag, final String method, final String message) {
        try {
            AdsManagerLog(1, tag, method, message);
        } catch (UnsatisfiedLinkError | Exception e) {
            //ignore
        }
    }

    public static void AdsManagerLogWarning(final String tag, final String method, final String message) {
        try {
            AdsManagerLog(3, tag, method, message);
        } catch (UnsatisfiedLinkError | Exception e) {
            //ignore
        }
    }

    /**
     * Scales the banner by bannerScale about its centre, the default pivot, then shifts it so the
     * scaled banner stays flush with its anchored edges. Below Android M the view is left
     * untouched.
     */
    public static void ApplyCorrection(View adView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }

        adView.setScaleX(bannerScale);
        adView.setScaleY(bannerScale);

        // Half the pixels lost by scaling on each axis. Example: bannerWidth 960 with scale 0.75
        // gives offsetX = 960 * 0.25 / 2 = 120, so a left-anchored banner moves 120 px left and
        // its left edge stays where the layout put it.
        float offsetX = bannerWidth * (1.0f - bannerScale) / 2.0f;
        float offsetY = bannerHeight * (1.0f - bannerScale) / 2.0f;

        // An anchor outside 0 to 8 matches no case and leaves any earlier translation in place.
        switch (bannerAnchor) {
            case 0: // top left
                adView.setTranslationX(-offsetX);
                adView.setTranslationY(-offsetY);
                break;
            case 1: // top right
                adView.setTranslationX(offsetX);
                adView.setTranslationY(-offsetY);
                break;
            case 2: // top center
                adView.setTranslationX(0.0f);
                adView.setTranslationY(-offsetY);
                break;
            case 3: // bottom center
                adView.setTranslationX(0.0f);
                adView.setTranslationY(offsetY);
                break;
            case 4: // bottom left
                adView.setTranslationX(-offsetX);
                adView.setTranslationY(offsetY);
                break;
            case 5: // bottom right
                adView.setTranslationX(offsetX);
                adView.setTranslationY(offsetY);
                break;
            case 6: // center right
                adView.setTranslationX(offsetX);
                adView.setTranslationY(0.0f);
                break;
            case 7: // center left
                adView.setTranslationX(-offsetX);
                adView.setTranslationY(0.0f);
                break;
            case 8: // center
                adView.setTranslationX(0.0f);
                adView.setTranslationY(0.0f);
                break;
        }

    }

    /**
     * Only rebuilds nativeLayoutParams; a view already laid out keeps its old params until the
     * caller applies the new ones.
     */
    public static void ChangeNativePosition(int x, int y) {
        nativeMarginX = x;
        nativeMarginY = y;
        SetupNativeLayoutParams();
    }

    public static boolean HasCloseButton() {
        return hasCloseButton;
    }

    /**
     * Without an activity the metrics keep their defaults (density 1, phone, screen size 0), but
     * both sets of layout params are still built from them.
     */
    public static void Init() {
        if (HpkAdsManager.activity != null) {
            Display display = HpkAdsManager.activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            density = dm.density;
            densityDpi = dm.densityDpi;

            // Get screen resolution
            Point size = new Point();
            // getRealSize gives the whole display including system bars; older versions fall back
            // to the display's width and height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                display.getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }

            // Physical size in inches from pixels over dots per inch. Example: 1080 x 1920 at 420
            // dpi gives about 2.57 x 4.57 inches, a squared diagonal near 27.5, so the device
            // counts as a phone.
            float dwInches = screenWidth / dm.xdpi;
            float dhInches = screenHeight / dm.ydpi;
            // The 48 threshold on the squared diagonal means a diagonal under about 6.93 inches
            // counts as a phone.
            float diagonalSquared = dwInches * dwInches + dhInches * dhInches;

            isPhone = (diagonalSquared < 48.0f);

            // Converts inches to dp at the 160 dpi baseline; 2.57 inches gives about 411 dp.
            screenWidthDp = dwInches * DisplayMetrics.DENSITY_DEFAULT;
            screenHeightDp = dhInches * DisplayMetrics.DENSITY_DEFAULT;

            // Uses the configuration's height in landscape and width in portrait. Example: a
            // configuration width of 360 dp over a physical 411 dp gives a scale of about 0.875.
            if (HpkAdsManager.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                bannerScale = HpkAdsManager.activity.getResources().getConfiguration().screenHeightDp / screenHeightDp;
            }
            else
            {
                bannerScale = HpkAdsManager.activity.getResources().getConfiguration().screenWidthDp / screenWidthDp;
            }

            AdsManagerLogInfo("AdsUtils", "Init", String.format("DisplayMetrics: density = (%f), densityDpi = (%d), widthPixels = (%d), heightPixels = (%d), xdpi = (%f), ydpi = (%f)",
                    dm.density, densityDpi, dm.widthPixels, dm.heightPixels, dm.xdpi, dm.ydpi));
        }
        // Must follow the metric updates, since banner size depends on isPhone and density and the
        // native clamp depends on the screen size.
        SetupLayoutParams();
        SetupNativeLayoutParams();
    }

    public static boolean IsPhone() {
        return isPhone;
    }

    /**
     * Returns true when the class can be loaded, which Class.forName also initializes; any
     * failure, including linkage errors caught as Throwable, is logged as an error and returns
     * false.
     */
    public static boolean LogErrorIfClassIsMissing(String className) {
        try {
            return Class.forName(className) != null;
        } catch (ClassNotFoundException e) {
            AdsManagerLogError("AdsUtils", "LogErrorIfClassIsMissing", "class = (" + className + ")");
            LogException("LogErrorIfClassIsMissing", "LogErrorIfClassIsMissing", e);
        } catch (Throwable t) {
            AdsManagerLogError("AdsUtils", "LogErrorIfClassIsMissing", "class = (" + className + ")");
            LogException("LogErrorIfClassIsMissing", "LogErrorIfClassIsMissing", t);
        }
        return false;
    }

    /**
     * A null throwable is ignored; otherwise the message and full stack trace go out as one error
     * log entry.
     */
    public static void LogException(String tag, String method, Throwable t) {
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            String stackTrace = sw.toString(); // stack trace as a string
            AdsManagerLogError(tag, method, "Exception message=(" + t.getLocalizedMessage() + ") stackTrace = (" + stackTrace + ")");
        }
    }

    /**
     * Same as the three-argument form with no fallback.
     */
    public static void PostAndLogException(final ViewGroup parentViewGroup, final Runnable action) {
        PostAndLogException(parentViewGroup, action, null);
    }

    /**
     * With a null parent the fallback runs at once on the calling thread. Otherwise the action
     * runs later on the view's thread; only an Exception triggers the log and fallback, so an
     * Error still propagates. The result of post is not checked.
     */
    public static void PostAndLogException(final ViewGroup parentViewGroup, final Runnable action, final Runnable fallback) {
        if (parentViewGroup == null) {
            AdsManagerLogError("AdsUtils", "PostAndLogExcepions", "Invalid parentViewGroup");
            if (fallback != null) {
                fallback.run();
            }
            return;
        }
        parentViewGroup.post(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } catch (Exception e) {
                    AdsUtils.LogException("PostAndLogExcepions", "PostAndLogExcepions", e);
                    if (fallback != null) {
                        fallback.run();
                    }
                }
            }
        });
    }

    /**
     * The view must be non-null; a view with no parent, or whose parent is not a ViewManager, is
     * left as is.
     */
    public static void RemoveViewFromParent(View view) {
        ViewParent vp = view.getParent();

        if (vp instanceof ViewManager) {
            ((ViewManager) vp).removeView(view);
        }
    }

    /**
     * Leaves nativeAdView, nativeLayoutParams and customTypeface unchanged.
     */
    public static void ResetNativeSettings() {
        nativeMarginX = 0;
        nativeMarginY = 0;
        nativeWidth = 0;
        nativeHeight = 0;
        nativeLayoutName = "";
        nativeIconView = null;
        favIconView = null;
        titleView = null;
        bodyView = null;
        socialContextView = null;
        callToActionButton = null;
        mediaView = null;
        closeAdButton = null;
        hasCloseButton = false;
    }

    /**
     * Rebuilds the banner params right away; ApplyCorrection reads bannerAnchor too, so it should
     * run again after an anchor change.
     */
    public static void SetBannerPositionAndAnchor(int x, int y, int anchor) {
        bannerMarginX = x;
        bannerMarginY = y;
        bannerAnchor = anchor;
        SetupLayoutParams();
    }

    public static void SetHpkAdsLogListener(AdsLogListener listener) {
        logListener = listener;
    }

    /**
     * Needs HpkAdsManager.activity to be set. It resets all native view references before loading,
     * so views from an earlier layout never survive. The font is tried as an asset first, then as
     * a file path; if both fail the previous typeface stays. Returns false when the layout name
     * does not resolve.
     */
    public static boolean SetNativeSettings(int width, int height, int marginX, int marginY, String layoutName, String fontName) {
        ResetNativeSettings();
        nativeMarginX = marginX;
        nativeMarginY = marginY;
        nativeWidth = width;
        nativeHeight = height;
        nativeLayoutName = layoutName;

        if (!"".equals(fontName)) {
            try {
                customTypeface = Typeface.createFromAsset(HpkAdsManager.activity.getResources().getAssets(), fontName);
            } catch (Exception e) {
                AdsManagerLogInfo("AdsUtils", "SetNativeSettings", "Custom font loading failed using createFromAsset");
                try {
                    customTypeface = Typeface.createFromFile(fontName);
                } catch (Exception e2) {
                    AdsManagerLogError("AdsUtils", "SetNativeSettings", "Custom font loading failed using createFromFile");
                }
            }
        }

        // getIdentifier returns 0 when no layout of that name exists in the app package.
        int layoutId = HpkAdsManager.activity.getResources().getIdentifier(nativeLayoutName, "layout", HpkAdsManager.activity.getPackageName());

        if (layoutId != 0) {
            // Inflated against parentLayout so its layout attributes apply, but not attached; the
            // caller must add nativeAdView to a parent.
            nativeAdView = HpkAdsManager.activity.getLayoutInflater().inflate(layoutId, HpkAdsManager.parentLayout, false);
            int nativeIconId = HpkAdsManager.activity.getResources().getIdentifier("native_ad_icon", "id", HpkAdsManager.activity.getPackageName());
            int smallIconId = HpkAdsManager.activity.getResources().getIdentifier("native_ad_small_icon", "id", HpkAdsManager.activity.getPackageName());
            int titleViewId = HpkAdsManager.activity.getResources().getIdentifier("native_ad_title", "id", HpkAdsManager.activity.getPackageName());
            int bodyViewId = HpkAdsManager.activity.getResources().getIdentifier("native_ad_body", "id", HpkAdsManager.activity.getPackageName());
            int socialContextViewId = HpkAdsManager.activity.getResources().getIdentifier("native_ad_social_context", "id", HpkAdsManager.activity.getPackageName());
            int callToActionId = HpkAdsManager.activity.getResources().getIdentifier("native_ad_call_to_action", "id", HpkAdsManager.activity.getPackageName());
            int nativeMediaId = HpkAdsManager.activity.getResources().getIdentifier("native_ad_media", "id", HpkAdsManager.activity.getPackageName());
            int closeAdId = HpkAdsManager.activity.getResources().getIdentifier("close_button", "id", HpkAdsManager.activity.getPackageName());

            // Each id name is optional; a view found under a name must be of the cast type or a
            // ClassCastException is thrown.
            if (nativeIconId != 0) {
                nativeIconView = (ImageView) nativeAdView.findViewById(nativeIconId);
            }

            if (smallIconId != 0) {
                favIconView = (FrameLayout) nativeAdView.findViewById(smallIconId);
            }

            if (titleViewId != 0) {
                titleView = (TextView) nativeAdView.findViewById(titleViewId);
                if (titleView != null)
                    titleView.setTypeface(customTypeface);
            }

            if (bodyViewId != 0) {
                bodyView = (TextView) nativeAdView.findViewById(bodyViewId);
                if (bodyView != null)
                    bodyView.setTypeface(customTypeface);
            }

            if (socialContextViewId != 0) {
                socialContextView = (TextView) nativeAdView.findViewById(socialContextViewId);
            }

            if (callToActionId != 0) {
                callToActionButton = (Button) nativeAdView.findViewById(callToActionId);
                if (callToActionButton != null)
                    callToActionButton.setTypeface(customTypeface);
            }

            if (nativeMediaId != 0) {
                mediaView = nativeAdView.findViewById(nativeMediaId);
            }

            // hasCloseButton is set only when the view is actually found, not merely when the id
            // exists.
            if (closeAdId != 0) {
                closeAdButton = (Button) nativeAdView.findViewById(closeAdId);
                if (closeAdButton != null) {
                    hasCloseButton = true;
                }
            }

            // Rebuilds the params so the new width and height apply with the current margins.
            SetupNativeLayoutParams();
        } else {
            AdsManagerLogInfo("AdsUtils", "SetNativeSetting", String.format("Layout %s was not found. Check AdsManager_config", nativeLayoutName));
            return false;
        }

        return true;
    }

    /**
     * Standard ad sizes in dp times density: 320 x 50 on phones, 728 x 90 otherwise. Example:
     * density 2.625 gives 840 x 131 pixels, the cast truncating 131.25.
     */
    static void SetupBannerDimensions() {
        if (isPhone) {
            bannerWidth = (int)(320.0f * density);
            bannerHeight = (int)(50.0f * density);
        } else {
            bannerWidth = (int)(728.0f * density);
            bannerHeight = (int)(90.0f * density);
        }

        AdsManagerLogInfo("AdsUtils", "SetupBannerDimensions", " width=(" + bannerWidth + "), height=(" + bannerHeight + ")");
    }

    static void SetupLayoutParams() {
        SetupBannerDimensions();
        // The default pair matches anchor 3, and an unknown anchor keeps it, so the banner falls
        // back to bottom center.
        int[] layoutAnchor = {RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM};

        switch (bannerAnchor) {
            case 0: // top left
                layoutAnchor[0] = RelativeLayout.ALIGN_PARENT_TOP;
                layoutAnchor[1] = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            case 1: // top right
                layoutAnchor[0] = RelativeLayout.ALIGN_PARENT_TOP;
                layoutAnchor[1] = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;
            case 2: // top center
                layoutAnchor[0] = RelativeLayout.ALIGN_PARENT_TOP;
                layoutAnchor[1] = RelativeLayout.CENTER_HORIZONTAL;
                break;
            case 3: // bottom center
                layoutAnchor[0] = RelativeLayout.CENTER_HORIZONTAL;
                layoutAnchor[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            case 4: // bottom left
                layoutAnchor[0] = RelativeLayout.ALIGN_PARENT_LEFT;
                layoutAnchor[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            case 5: // bottom right
                layoutAnchor[0] = RelativeLayout.ALIGN_PARENT_RIGHT;
                layoutAnchor[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            case 6: // center right
                layoutAnchor[0] = RelativeLayout.CENTER_VERTICAL;
                layoutAnchor[1] = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;
            case 7: // center left
                layoutAnchor[0] = RelativeLayout.CENTER_VERTICAL;
                layoutAnchor[1] = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            case 8: // center
                layoutAnchor[0] = RelativeLayout.CENTER_VERTICAL;
                layoutAnchor[1] = RelativeLayout.CENTER_HORIZONTAL;
                break;
        }
        // A new params object is built on each call, so a reference handed out earlier does not
        // see later changes. Example: marginX -20 and marginY 30 give left 0, top 30, right 20,
        // bottom 0.
        bannerLayoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        ((RelativeLayout.LayoutParams) bannerLayoutParams).addRule(layoutAnchor[0]);
        ((RelativeLayout.LayoutParams) bannerLayoutParams).addRule(layoutAnchor[1]);
        ((RelativeLayout.LayoutParams) bannerLayoutParams).setMargins((bannerMarginX >= 0) ? bannerMarginX : 0, (bannerMarginY >= 0) ? bannerMarginY : 0, (bannerMarginX < 0) ? -bannerMarginX : 0, (bannerMarginY < 0) ? -bannerMarginY : 0);
    }

    static void SetupNativeLayoutParams() {
        // Clamp the margins so the native ad view stays on screen
        nativeLayoutParams = new RelativeLayout.LayoutParams(nativeWidth, nativeHeight);
        nativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        nativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Caps each margin so the far edge of the native view stays within the screen; negative
        // margins pass through. Example: screenWidth 1080, nativeWidth 600 and marginX 700 give
        // 480; a view wider than the screen gives a negative margin.
        int marginX = Math.min(nativeMarginX, screenWidth - nativeWidth);
        int marginY = Math.min(nativeMarginY, screenHeight - nativeHeight);
        nativeLayoutParams.setMargins(marginX, marginY, 0, 0);
    }

    /**
     * Returns the params from the latest SetupLayoutParams call, or null if none has run yet.
     */
    public static ViewGroup.LayoutParams getBannerLayoutParams() {
        return bannerLayoutParams;
    }

    public static Button getCloseAdButton() {
        return closeAdButton;
    }

    public static TextView getNativeAdBody() {
        return bodyView;
    }

    public static Button getNativeAdCallToAction() {
        return callToActionButton;
    }

    public static FrameLayout getNativeAdFavIcon() {
        return favIconView;
    }

    public static ImageView getNativeAdIcon() {
        return nativeIconView;
    }

    public static TextView getNativeAdSocialContext() {
        return socialContextView;
    }

    public static TextView getNativeAdTitle() {
        return titleView;
    }

    /**
     * Holds the last successfully inflated native layout; ResetNativeSettings does not clear it.
     */
    public static View getNativeAdView() {
        return nativeAdView;
    }

    public static RelativeLayout.LayoutParams getNativeLayoutParams() {
        return nativeLayoutParams;
    }

    public static View getNativeMediaView() {
        return mediaView;
    }
}
