package com.solsatra.popupslib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

/**
 * The pop-ups singleton behind PopUpsBridgeClass: holds the activity and layout the pop-up view
 * goes in, and its one PopUpsViewComponent, made by initPopUps and dropped by destroyPopUps. Calls
 * that need the component do nothing (or answer undefined) without it.
 */
public class PopUpsManager {
    public enum PopUpsError {
        E_UNDEFINED(-1),
        E_SUCCESSFUL(0),
        E_FAILED_TO_CREATE_WEBVIEW(1);

        private final int value;

        PopUpsError(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ViewState {
        E_VS_UNDEFINED(-1),
        E_VS_INVISIBLE(0),
        E_VS_VISIBLE(1);

        private final int value;

        ViewState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static PopUpsManager instance;

    private Activity activity;
    private RelativeLayout layout;
    private PopUpsViewComponent component;

    public static synchronized PopUpsManager GetInstance() {
        if (instance == null)
            instance = new PopUpsManager();
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public void initBridgeLibrary(Activity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    /** False until initBridgeLibrary has given an activity and a layout. */
    public boolean initPopUps() {
        if (activity == null || layout == null)
            return false;
        if (component == null)
            component = new PopUpsViewComponent(this);
        return true;
    }

    /** A shown pop-up starts the extended heartbeat that closing its view stops. */
    public PopUpsError showPopUpsView(boolean show, String url) {
        if (component == null)
            return PopUpsError.E_UNDEFINED;
        PopUpsError result = component.showComponent(show, url);
        if (result == PopUpsError.E_SUCCESSFUL)
            PopUpsBridgeClass.nativeStartExtendedHB();
        return result;
    }

    public void hidePopUpsView() {
        if (component != null)
            component.hideComponent();
    }

    /** A shown pop-up is hidden first, which stops its heartbeat and reports it invisible. */
    public void destroyPopUps() {
        if (component != null) {
            if (getViewState() == ViewState.E_VS_VISIBLE.getValue())
                component.hideComponent();
            component.destroyView();
        }
        component = null;
    }

    public void openBrowser(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            PopUpsBridgeClass.Log(3, "no browser for " + url, "PopUpsManager.java", 0);
        }
    }

    public void onControllerEvent(int controllerId, double state) {
        if (component != null)
            component.sendControllerEvent(controllerId, state);
    }

    public void setPopUpsViewSize(int paddingLeft, int paddingTop, int width, int height) {
        if (component != null)
            component.setSize(paddingLeft, paddingTop, width, height);
    }

    public int getViewState() {
        return component != null ? component.getViewState() : ViewState.E_VS_UNDEFINED.getValue();
    }

    public void callJavascript(String js) {
        if (component != null)
            component.runJavascript(js);
    }

    public void evaluateJavascript(String js, long requestId) {
        if (component != null)
            component.evaluateJavascript(js, requestId);
    }

    /** Runs on the UI thread, where the web view lives; without a shown view there is nothing to colour. */
    public void setBackgroundColor(final int a, final int r, final int g, final int b) {
        final PopUpsViewComponent view = component;
        if (view == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    view.setBackgroundColor(a, r, g, b);
                } catch (NullPointerException e) {
                    PopUpsBridgeClass.Log(3, "no pop-up view to colour", "PopUpsManager.java", 0);
                }
            }
        });
    }

    /** Tells the engine, which answers with the pop-up's new size. */
    public void onScreenSizeChanged() {
        PopUpsBridgeClass.nativeOnScreenSizeChanged();
    }
}
