/* Stand-in for the ad measurement SDK: only what the ad web view calls. */
package com.iab.omid.library.gameloft.adsession;

import android.webkit.WebView;

/** Stand-in for the ad measurement SDK: the partner and the web view an HTML ad is measured in. */
public final class AdSessionContext {
    final Partner partner;
    final WebView webView;
    final String customReferenceData;

    private AdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.customReferenceData = customReferenceData;
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        if (partner == null || webView == null)
            throw new IllegalArgumentException("a partner and a web view are required");
        return new AdSessionContext(partner, webView, customReferenceData);
    }
}
