/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls. */
package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a page in the phone's browser. */
public class WebUtils {
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
