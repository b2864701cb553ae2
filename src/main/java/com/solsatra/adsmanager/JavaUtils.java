/*
 * Provides helpers for placing ad views: it tracks placement state, forwards log calls to native
 * methods, and keeps static layout state for one banner and one native ad. Init reads display
 * metrics from AdsManager.b when it is set, then builds the banner and native layout params from
 * those shared static fields. SetBannerPositionAndAnchor and ChangeNativePosition overwrite the
 * position fields and rebuild the params, so Init should run first or the defaults (density 1,
 * zero display size) are used. ApplyCorrection scales an ad view by the zoom factor from Init, and
 * SetNativeSettings inflates a named layout and caches its child views.
 */
package com.solsatra.adsmanager;

import android.content.res.AssetManager;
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
import java.util.HashMap;
import java.util.Map;

public class JavaUtils {

    /**
     * Base ad sizes in dp. SetupBannerDimensions multiplies them by the display density to get
     * pixels.
     */
    public static class Constants {

        public static final int BANNER_WIDTH_DP = 320;
        public static final int BANNER_HEIGHT_DP = 50;
        public static final int TABLET_WIDTH_DP = 728;
        public static final int TABLET_HEIGHT_DP = 90;
        public static final int NATIVE_HEIGHT_DP_100 = 100;
        public static final int NATIVE_HEIGHT_DP_300 = 300;

        /**
         * Anchor codes read by the switches in SetupLayoutParams and ApplyCorrection. Each code
         * picks which parent edges the banner aligns to and which way it is shifted after scaling.
         */
        public static class Anchor {

            public static final int AD_TOP_LEFT = 0;
            public static final int AD_TOP_RIGHT = 1;
            public static final int AD_TOP_CENTER = 2;
            public static final int AD_BOTTOM_CENTER = 3;
            public static final int AD_BOTTOM_LEFT = 4;
            public static final int AD_BOTTOM_RIGHT = 5;
            public static final int AD_MIDDLE_RIGHT = 6;
            public static final int AD_MIDDLE_LEFT = 7;
            public static final int AD_CENTER = 8;
        }
    }

    /**
     * Numeric error codes. Their values are arbitrary and only need to stay distinct from one
     * another.
     */
    public static class Errors {
        public static final int ERROR_UNKNOWN = 9991;
        public static final int ERROR_EXCEPTION_RAISED = 8888;
        public static final int ERROR_PROGRAMATIC_SHOW = 9997;
        public static final int ERROR_NO_AD_AVAILABLE = 9996;
    }

    /**
     * Maps each placement name to true while it is loaded and available, and to false once it has
     * been popped. Every method is synchronized on the instance, so pops from different threads
     * never hand out the same available entry twice.
     */
    public static class PlacementState {
        /**
         * A key that is present with the value false means the placement is known but already
         * taken. An absent key means it was never registered.
         */
        private Map<String, Boolean> placementMap;

        /**
         * Null entries are skipped. A duplicate name collapses into one key, so {"a","a"} yields a
         * single available placement.
         */
        public PlacementState(String placements[]){
            synchronized (this) {
                placementMap = new HashMap<String, Boolean>();
                for (int i = 0; i < placements.length; ++i) { // mark all as loaded
                    
                    if(placements[i] != null)
                        placementMap.put(placements[i], true);
                }
            }
        }

        /**
         * Reports only whether the name is registered. A placement that has already been popped
         * still returns true.
         */
        public synchronized boolean HasPlacement(String placement){
            return placementMap.containsKey(placement);
        }

        /**
         * Succeeds only when the entry is currently true, and then flips it to false. A second
         * call for the same name returns false until PushPlacement sets it back to true.
         */
        public synchronized boolean PopSpecificPlacement(String placement){
            if (placementMap.containsKey(placement) && placementMap.get(placement)) {
                placementMap.put(placement, false);
                return true;
            }
            return false;
        }

        /**
         * Returns the first available key in HashMap iteration order, which is unspecified, so the
         * caller cannot choose which one it gets. Returns the empty string when nothing is
         * available.
         */
        public synchronized String PopValidPlacement() {
            String result = "";
            for (String key : placementMap.keySet()) {
                if (placementMap.get(key)) { // found a loaded banner
                    result = key;
                    placementMap.put(key, false); // mark as DRAWED
                    break;
                }
            }
            return result;
        }

        /**
         * Registers the name if needed and marks it available again. A null name is ignored, as in
         * the constructor.
         */
        public synchronized void PushPlacement(String placement){
            if(placement != null)
                placementMap.put(placement, true);
        }
    }

    //WARNING: source name is in the format path/file.java[line]
    public static void AdsManagerLog(String source, String method, String msg) {
        // Each wrapper swallows UnsatisfiedLinkError and any Exception, so a missing native
        // binding or a failure inside the native logger does not reach the caller.
        try {
            AdsManagerLogNative(source, method, msg);
        } catch (UnsatisfiedLinkError ignored) {} catch (Exception ignored){}
    }

    public static void AdsManagerLogInfo(String source, String method, String msg) {
        try {
            AdsManagerLogInfoNative(source, method, msg);
        } catch (UnsatisfiedLinkError ignored){} catch (Exception ignored){}
    }

    public static void AdsManagerLogWarning(String source, String method, String msg) {
        try{
            AdsManagerLogWarningNative(source, method, msg);
        } catch (UnsatisfiedLinkError ignored){} catch (Exception ignored){}
    }

    public static void AdsManagerLogError(String source, String method, String msg) {
        try {
            AdsManagerLogErrorNative(source, method, msg);
        } catch (UnsatisfiedLinkError ignored){} catch (Exception ignored){}
    }


    //NATIVE METHODS
    public static native void AdsManagerLogNative(String source, String method, String msg);

    public static native void AdsManagerLogInfoNative(String source, String method, String msg);

    public static native void AdsManagerLogWarningNative(String source, String method, String msg);

    public static native void AdsManagerLogErrorNative(String source, String method, String msg);


    //UTILITY METHODS
    public static boolean LogErrorIfClassIsMissing(String className) {
        try {
            return Class.forName(className) != null;
        } catch (ClassNotFoundException error) {
            AdsManagerLogError("F:/DML_UPD53_HF2/trunk/Externals/AdsManager/src/android/JavaUtils.java[585]", "LogErrorIfClassIsMissing", "class = (" + className + ")");
            LogException("LogErrorIfClassIsMissing", "LogErrorIfClassIsMissing", error);
        } catch (Throwable error) {
            AdsManagerLogError("F:/DML_UPD53_HF2/trunk/Externals/AdsManager/src/android/JavaUtils.java[591]", "LogErrorIfClassIsMissing", "class = (" + className + ")");
            LogException("LogErrorIfClassIsMissing", "LogErrorIfClassIsMissing", error);
        }
        return false;
    }

    /**
     * Prints the full stack trace into a StringWriter so the whole trace travels as a single error
     * message to the native logger. A null error logs nothing.
     */
    public static void LogException(String source, String method, Throwable error) {
        if (error != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            error.printStackTrace(printWriter);
            String stackTrace = writer.toString();
            AdsManagerLogError(source, method, "Exception message=(" + error.getLocalizedMessage() + ") stackTrace = (" + stackTrace + ")");
        }
    }

    /**
     * Same as the three-argument form, with no error callback.
     */
    public static void PostAndLogException(final ViewGroup parentViewGroup, final Runnable action) {
        PostAndLogException(parentViewGroup, action, null);
    }

    /**
     * With a null parent, the error is logged and onError runs at once on the calling thread.
     * Otherwise action runs later on the view's UI thread. Only Exceptions are caught there, and
     * in that case onError runs after the log entry.
     */
    public static void PostAndLogException(final ViewGroup parentViewGroup, final Runnable action, final Runnable onError) {
        if (parentViewGroup == null) {
            AdsManagerLogError("F:/DML_UPD53_HF2/trunk/Externals/AdsManager/src/android/JavaUtils.java[226]", "PostAndLogExcepions", "Invalid parentViewGroup");
            if (onError != null) onError.run();
            return;
        }

        parentViewGroup.post(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } catch (Exception error) {
                    LogException("PostAndLogExcepions", "PostAndLogExcepions", error);
                    if (onError != null) onError.run();
                }
            }
        });
    }

    /**
     * A view with no parent, or whose parent is not a ViewManager, is left as it is. ViewGroup
     * implements ViewManager, so ordinary containers are covered.
     */
    static void RemoveViewFromParent(View sourceView) {
        ViewParent parent = sourceView.getParent();
        if (parent instanceof ViewManager) {
            ViewManager viewManager = (ViewManager) parent;
            viewManager.removeView(sourceView);
        }
    }

    //BANNER
    static ViewGroup.LayoutParams bannerLayoutParams;
    /**
     * A non-negative value becomes a left or top margin, and a negative value becomes a right or
     * bottom margin of its absolute size.
     */
    static int _positionX = 0;
    static int _positionY = 0;
    static int _anchor = Constants.Anchor.AD_BOTTOM_CENTER;

    /**
     * Defaults stay in force when Init runs without AdsManager.b: density 1, isPhone true, and a
     * display size of zero.
     */
    static float density = 1.0f;
    static int displayDpi = DisplayMetrics.DENSITY_DEFAULT;
    /**
     * DENSITY_DEFAULT is 160 dpi, the density at which one dp equals one pixel. It is used as the
     * reference for the physical-dp values below.
     */
    static final int displayDpiRef = DisplayMetrics.DENSITY_DEFAULT;
    static int displayWidthPx;
    static int displayHeightPx;
    static boolean isPhone = true;
    /**
     * Physical screen extent in dp, computed from the real inch size rather than from the bucketed
     * density.
     */
    static float realScreenWidthDpi = 1.0f;
    static float realScreenHeightDpi = 1.0f;
    /**
     * Ratio of the configuration's dp extent to the physical dp extent. ApplyCorrection uses it as
     * the scale factor.
     */
    static float zoomFactor = 1.0f;

    /**
     * Banner size in pixels, set by SetupBannerDimensions.
     */
    static int banner_width;
    static int banner_height;

    /**
     * The metrics must be read before SetupLayoutParams, because that method needs density and
     * isPhone, and before SetupNativeLayoutParams, because that method clamps against
     * displayWidthPx and displayHeightPx.
     */
    static void Init() {
        // At start, compute some things about the display (such as the metrics and sizes)
        if (AdsManager.b != null) {
            Display display = AdsManager.b.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            density = metrics.density;
            displayDpi = metrics.densityDpi;

            //Use the real resolution when the platform provides it
            if (Build.VERSION.SDK_INT >= 19) {
                // getRealSize includes system decoration areas, so these sizes can be larger than
                // the pre-19 getWidth/getHeight values.
                Point realResolution = new Point();
                display.getRealSize(realResolution);
                displayWidthPx = realResolution.x;
                displayHeightPx = realResolution.y;
            } else {
                displayWidthPx = display.getWidth();
                displayHeightPx = display.getHeight();
            }

            //compute devices physical real screen inch size
            float screenWidthInches = ((float) displayWidthPx / metrics.xdpi);
            float screenHeightInches = ((float) displayHeightPx / metrics.ydpi);
            // Compares the squared diagonal against 48, which is a diagonal just under 6.93
            // inches. The 2.57 by 4.57 example gives about 27.5, so it counts as a phone.
            isPhone = (screenWidthInches * screenWidthInches + screenHeightInches * screenHeightInches) < 48.0f;

            //compute devices physical real screen dpi size
            realScreenWidthDpi = displayDpiRef * screenWidthInches;
            realScreenHeightDpi = displayDpiRef * screenHeightInches;

            // Both branches pair the configuration's dp extent with the physical extent on the
            // same axis. Landscape uses the height axis, and portrait uses the width axis.
            float numerator = (AdsManager.b.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? AdsManager.b.getResources().getConfiguration().screenHeightDp : AdsManager.b.getResources().getConfiguration().screenWidthDp;
            float denominator = (AdsManager.b.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? realScreenHeightDpi : realScreenWidthDpi;

            //compute devices zoom factor
            zoomFactor = numerator / denominator;
        }

        SetupLayoutParams();

        //NATIVE
        SetupNativeLayoutParams();
    }

    /**
     * For example, at density 2.0 a phone banner becomes 640x100 px, and a tablet banner becomes
     * 1456x180 px. The int cast truncates fractional pixels.
     */
    static void SetupBannerDimensions() {
        if (isPhone) {
            banner_width = (int) (Constants.BANNER_WIDTH_DP * density);
            banner_height = (int) (Constants.BANNER_HEIGHT_DP * density);
        } else {
            banner_width = (int) (Constants.TABLET_WIDTH_DP * density);
            banner_height = (int) (Constants.TABLET_HEIGHT_DP * density);
        }

        AdsManagerLogInfo("F:/DML_UPD53_HF2/trunk/Externals/AdsManager/src/android/JavaUtils.java[562]", "SetupBannerDimensions", " width=(" + banner_width + "), height=(" + banner_height + ")");
    }

    /**
     * Recomputes the banner size first, so the params always match the current density and device
     * class.
     */
    static void SetupLayoutParams() {
        SetupBannerDimensions();
        // These defaults are kept when _anchor matches no case, so an unknown anchor behaves like
        // AD_BOTTOM_CENTER.
        int layoutParam1 = RelativeLayout.CENTER_HORIZONTAL;
        int layoutParam2 = RelativeLayout.ALIGN_PARENT_BOTTOM;

        switch (_anchor) {
            case Constants.Anchor.AD_TOP_LEFT: {
                layoutParam1 = RelativeLayout.ALIGN_PARENT_TOP;
                layoutParam2 = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            }
            case Constants.Anchor.AD_TOP_CENTER: {
                layoutParam1 = RelativeLayout.ALIGN_PARENT_TOP;
                layoutParam2 = RelativeLayout.CENTER_HORIZONTAL;
                break;
            }
            case Constants.Anchor.AD_TOP_RIGHT: {
                layoutParam1 = RelativeLayout.ALIGN_PARENT_TOP;
                layoutParam2 = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;
            }
            case Constants.Anchor.AD_BOTTOM_LEFT: {
                layoutParam1 = RelativeLayout.ALIGN_PARENT_BOTTOM;
                layoutParam2 = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            }
            case Constants.Anchor.AD_BOTTOM_CENTER: {
                layoutParam1 = RelativeLayout.CENTER_HORIZONTAL;
                layoutParam2 = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            }
            case Constants.Anchor.AD_BOTTOM_RIGHT: {
                layoutParam1 = RelativeLayout.ALIGN_PARENT_BOTTOM;
                layoutParam2 = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;
            }
            case Constants.Anchor.AD_MIDDLE_LEFT: {
                layoutParam1 = RelativeLayout.CENTER_VERTICAL;
                layoutParam2 = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            }
            case Constants.Anchor.AD_MIDDLE_RIGHT: {
                layoutParam1 = RelativeLayout.CENTER_VERTICAL;
                layoutParam2 = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;
            }
            case Constants.Anchor.AD_CENTER: {
                layoutParam1 = RelativeLayout.CENTER_VERTICAL;
                layoutParam2 = RelativeLayout.CENTER_HORIZONTAL;
                break;
            }

        }
        // A new params object is built on each call, so views that already hold the previous
        // object are not changed by it.
        bannerLayoutParams = new RelativeLayout.LayoutParams(banner_width, banner_height);
        ((RelativeLayout.LayoutParams) bannerLayoutParams).addRule(layoutParam1);
        ((RelativeLayout.LayoutParams) bannerLayoutParams).addRule(layoutParam2);
        ((RelativeLayout.LayoutParams) bannerLayoutParams).setMargins(_positionX >= 0 ? _positionX : 0, _positionY >= 0 ? _positionY : 0, _positionX < 0 ? -_positionX : 0, _positionY < 0 ? -_positionY : 0);
    }

    /**
     * Stores the new position and anchor, then rebuilds bannerLayoutParams. The new params apply
     * only to views that are given them afterwards.
     */
    static void SetBannerPositionAndAnchor(int positionX, int positionY, int anchorPos) {
        _positionX = positionX;
        _positionY = positionY;
        _anchor = anchorPos;
        SetupLayoutParams();
    }

    /**
     * Does nothing below API 23, so on those versions the banner keeps its unscaled size.
     */
    static void ApplyCorrection(View adView) {
        if (android.os.Build.VERSION.SDK_INT < 23) return;

        // Scaling happens around the view's pivot, which defaults to its center, so a zoom below 1
        // pulls every edge inward.
        adView.setScaleX(zoomFactor);
        adView.setScaleY(zoomFactor);

        // The offset is how far each edge moves under scaling. For example, zoom 0.8 on a 640x100
        // banner gives offsetX 64 and offsetY 10.
        float offsetX = (1.0f - zoomFactor) * banner_width / 2.0f;
        float offsetY = (1.0f - zoomFactor) * banner_height / 2.0f;

        // Each anchor moves the scaled view back toward its aligned edges. For bottom-left, a
        // translation of (-64, +10) restores the left and bottom edges from the 0.8 example.
        // Centered axes get zero.
        switch (_anchor) {
            case Constants.Anchor.AD_BOTTOM_CENTER: {
                adView.setTranslationX(0);
                adView.setTranslationY(offsetY);
                break;
            }
            case Constants.Anchor.AD_BOTTOM_LEFT: {
                adView.setTranslationX(-offsetX);
                adView.setTranslationY(offsetY);
                break;
            }
            case Constants.Anchor.AD_BOTTOM_RIGHT: {
                adView.setTranslationX(offsetX);
                adView.setTranslationY(offsetY);
                break;
            }
            case Constants.Anchor.AD_TOP_CENTER: {
                adView.setTranslationX(0);
                adView.setTranslationY(-offsetY);
                break;
            }
            case Constants.Anchor.AD_TOP_LEFT: {
                adView.setTranslationX(-offsetX);
                adView.setTranslationY(-offsetY);
                break;
            }
            case Constants.Anchor.AD_TOP_RIGHT: {
                adView.setTranslationX(offsetX);
                adView.setTranslationY(-offsetY);
                break;
            }
            case Constants.Anchor.AD_MIDDLE_RIGHT: {
                adView.setTranslationX(offsetX);
                adView.setTranslationY(0);
                break;
            }
            case Constants.Anchor.AD_MIDDLE_LEFT: {
                adView.setTranslationX(-offsetX);
                adView.setTranslationY(0);
                break;
            }
            case Constants.Anchor.AD_CENTER: {
                adView.setTranslationX(0);
                adView.setTranslationY(0);
                break;
            }
        }
    }

    //NATIVE
    static RelativeLayout.LayoutParams nativeLayoutParams;
    /**
     * Name of the layout resource that SetNativeSettings looks up with getIdentifier.
     */
    static String _native_layout_name;
    /**
     * Native ad position and size in pixels. They feed the width, height and top-left margins of
     * nativeLayoutParams.
     */
    static int _native_pos_x = 0;
    static int _native_pos_y = 0;
    static int _native_size_x = 0;
    static int _native_size_y = 0;
    /**
     * Loaded by SetNativeSettings. ResetNativeSettings does not clear it, so it carries over
     * between calls.
     */
    static Typeface customFont;

    /**
     * Root of the inflated native layout and its optional child views. A child stays null when its
     * id is missing from the resources or from the layout.
     */
    static View nativeAdView;
    static ImageView nativeAdIcon;
    static FrameLayout nativeAdFavIcon;
    static TextView nativeAdTitle;
    static TextView nativeAdBody;
    static TextView nativeAdSocialContext;
    static Button nativeAdCallToAction;
    static View nativeMediaView;
    static boolean hasCloseButton = false;
    static Button closeAdButton;

    /**
     * Always aligns to the parent's top-left, so placement comes only from the left and top
     * margins.
     */
    static void SetupNativeLayoutParams() {
        nativeLayoutParams = new RelativeLayout.LayoutParams(_native_size_x, _native_size_y);
        nativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        nativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int displayWidthDiff = displayWidthPx - _native_size_x;
        int displayHeightDiff = displayHeightPx - _native_size_y;
        // keep the native ad inside the display
        int finalPosX = Math.min(_native_pos_x, displayWidthDiff);
        int finalPosY = Math.min(_native_pos_y, displayHeightDiff);
        nativeLayoutParams.setMargins(finalPosX, finalPosY,0,0);
    }

    /**
     * Keeps the current size and rebuilds the params with the new top-left position.
     */
    static void ChangeNativePosition(int positionX, int positionY) {
        _native_pos_x = positionX;
        _native_pos_y = positionY;
        SetupNativeLayoutParams();
    }

    /**
     * Clears the cached child views so a new layout cannot inherit views found in an earlier one.
     * nativeAdView and customFont are left as they are.
     */
    static void ResetNativeSettings() {
        _native_pos_x = 0;
        _native_pos_y = 0;
        _native_size_x = 0;
        _native_size_y = 0;
        _native_layout_name = "";

        nativeAdIcon = null;
        nativeAdFavIcon = null;
        nativeAdTitle = null;
        nativeAdBody = null;
        nativeAdSocialContext = null;
        nativeAdCallToAction = null;
        nativeMediaView = null;

        hasCloseButton = false;
        closeAdButton = null;
    }

    /**
     * Returns true when the layout was found and inflated. Returns false, after an info log, when
     * getIdentifier returns 0 for the layout name.
     */
    static boolean SetNativeSettings(int sizeX, int sizeY, int posX, int posY, String layoutName, String fontFamily) {
        ResetNativeSettings();
        _native_pos_x = posX;
        _native_pos_y = posY;
        _native_size_x = sizeX;
        _native_size_y = sizeY;
        _native_layout_name = layoutName;

        // An empty fontFamily skips loading entirely, so any earlier customFont is still applied
        // to the text views below. The asset path is tried first, and a file path second.
        if (!"".equals(fontFamily)) {
            try {
                AssetManager am = AdsManager.b.getResources().getAssets();
                customFont = Typeface.createFromAsset(am, fontFamily);
            } catch (Exception ex) {
                AdsManagerLogInfo("F:/DML_UPD53_HF2/trunk/Externals/AdsManager/src/android/JavaUtils.java[351]", "SetNativeSettings", "Custom font loading failed using createFromAsset");
                try {
                    customFont = Typeface.createFromFile(fontFamily);
                } catch (Exception ex2) {
                    AdsManagerLogError("F:/DML_UPD53_HF2/trunk/Externals/AdsManager/src/android/JavaUtils.java[358]", "SetNativeSettings", "Custom font loading failed using createFromFile");
                }
            }
        }

        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        int nativeInflatedLayoutId = AdsManager.b.getResources().getIdentifier(_native_layout_name, "layout", AdsManager.b.getPackageName());

        if (nativeInflatedLayoutId != 0) {
            // Inflated with attachToRoot set to false, so the view is not added to any parent
            // here.
            nativeAdView = AdsManager.b.getLayoutInflater().inflate(nativeInflatedLayoutId, AdsManager.a, false);

            // Each child is looked up by a fixed id name. A layout may leave out any of them, and
            // its field then stays null from the reset.
            int nativeAdIconId = AdsManager.b.getResources().getIdentifier("native_ad_icon", "id", AdsManager.b.getPackageName());
            int nativeAdFavIconId = AdsManager.b.getResources().getIdentifier("native_ad_small_icon", "id", AdsManager.b.getPackageName());
            int nativeAdTitleId = AdsManager.b.getResources().getIdentifier("native_ad_title", "id", AdsManager.b.getPackageName());
            int nativeAdBodyId = AdsManager.b.getResources().getIdentifier("native_ad_body", "id", AdsManager.b.getPackageName());
            int nativeAdSocialContextId = AdsManager.b.getResources().getIdentifier("native_ad_social_context", "id", AdsManager.b.getPackageName());
            int nativeAdCallToActionId = AdsManager.b.getResources().getIdentifier("native_ad_call_to_action", "id", AdsManager.b.getPackageName());
            int nativeAdMediaId = AdsManager.b.getResources().getIdentifier("native_ad_media", "id", AdsManager.b.getPackageName());
            int closeButtonId = AdsManager.b.getResources().getIdentifier("close_button", "id", AdsManager.b.getPackageName());

            if (nativeAdIconId != 0)
                nativeAdIcon = nativeAdView.findViewById(nativeAdIconId);
            if (nativeAdFavIconId != 0)
                nativeAdFavIcon = nativeAdView.findViewById(nativeAdFavIconId);
            if (nativeAdTitleId != 0) {
                nativeAdTitle = nativeAdView.findViewById(nativeAdTitleId);
                // Only the title, body and call-to-action views receive customFont. The
                // social-context view keeps its layout typeface.
                if (nativeAdTitle != null)
                    nativeAdTitle.setTypeface(customFont);
            }
            if (nativeAdBodyId != 0) {
                nativeAdBody = nativeAdView.findViewById(nativeAdBodyId);
                if (nativeAdBody != null)
                    nativeAdBody.setTypeface(customFont);
            }
            if (nativeAdSocialContextId != 0)
                nativeAdSocialContext = nativeAdView.findViewById(nativeAdSocialContextId);
            if (nativeAdCallToActionId != 0) {
                nativeAdCallToAction = nativeAdView.findViewById(nativeAdCallToActionId);
                if (nativeAdCallToAction != null)
                    nativeAdCallToAction.setTypeface(customFont);
            }
            if (nativeAdMediaId != 0)
                nativeMediaView = nativeAdView.findViewById(nativeAdMediaId);

            if (closeButtonId != 0) {
                closeAdButton = nativeAdView.findViewById(closeButtonId);
                // hasCloseButton is true only when the id exists and the view is actually present
                // in this layout.
                if (closeAdButton != null) hasCloseButton = true;
            }

            // Rebuilt here because the size and position fields were just replaced.
            SetupNativeLayoutParams();
            return true;
        } else {
            AdsManagerLogInfo("F:/DML_UPD53_HF2/trunk/Externals/AdsManager/src/android/JavaUtils.java[368]", "SetNativeSetting", String.format("Layout %s was not found. Check AdsManager_config", _native_layout_name));
            return false;
        }

    }
}
