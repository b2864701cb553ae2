package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.os.Build;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.Device;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

/**
 * Entry points the engine and the plugins share; each hands on to the helper that does the work.
 */
public class AndroidUtils {
    public static String GetDeviceModel() {
        return Device.getPhoneModel();
    }

    public static String GetMetaDataValue(String key) {
        return SUtils.getMetaDataValue(key);
    }

    public static boolean HasNetworkConnection() {
        return SUtils.hasConnectivity() == 1;
    }

    public static int isCheckVersionSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static void ExitApplication(boolean withRestart) {
        MainActivity.activity.finishApp(withRestart);
    }
}
