/*
 * Turns the device's active connection into an integer code and passes it to native code through
 * JNIBridge.SetConnectionType on each broadcast received. The codes are 0 for no connection, 1
 * Wi-Fi, 2 Bluetooth, 4 Ethernet, 5 WiMAX, 6 cellular and 7 other; a dummy network (3) is reported
 * as 7.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class UtilsNetworkStateReceiver extends BroadcastReceiver{

    /**
     * A null context or a disconnected state returns 0 before any type lookup. From API 23 the
     * transports are tested in the order Bluetooth, Ethernet, Wi-Fi, cellular, so a network with
     * both Wi-Fi and cellular transports gives 1; null capabilities give 7.
     */
    public static int CheckConnectionType(Context ctx){
        if (ctx == null || hasConnectivity(ctx) == 0) {
            return 0;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        int connectionType;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities network = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (network == null) {
                return 7;
            } else if (network.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                connectionType = 2;
            } else if (network.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                connectionType = 4;
            } else if (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                connectionType = 1;
            } else if (network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                connectionType = 6;
            } else {
                connectionType = 7;
            }

        } else {

            // Path for API levels below 23, reached only after hasConnectivity found an active
            // NetworkInfo.
            int type = connectivityManager.getActiveNetworkInfo().getType();
            if(type == ConnectivityManager.TYPE_MOBILE){
                connectionType = 6;
            }
            else if(type == ConnectivityManager.TYPE_WIFI){
                connectionType = 1;
            }
            else if(type == ConnectivityManager.TYPE_WIMAX){
                connectionType = 5;
            }
            else if(type == ConnectivityManager.TYPE_BLUETOOTH){
                connectionType = 2;
            }
            else if(type == ConnectivityManager.TYPE_DUMMY){
                connectionType = 3;
            }
            else if(type == ConnectivityManager.TYPE_ETHERNET){
                connectionType = 4;
            }
            else{ // Unknown
                connectionType = 7;
            }
        }
        // Only the older path can produce 3; folding it into 7 means callers never receive 3.
        if(connectionType == 3){
            connectionType = 7;
        }

        return connectionType;
    }

    /**
     * Returns 1 only when the active network reports itself connected; a missing
     * ConnectivityManager or no active network gives 0. Uses the older NetworkInfo API on every
     * SDK level.
     */
    public static int hasConnectivity(Context ctx){

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return 0;
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if (info == null) {
                return 0;
            } else {
                int connected;
                if (info.isConnected()) {
                    connected = 1;
                } else {
                    connected = 0;
                }

                return connected;
            }
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent){
        JNIBridge.SetConnectionType(CheckConnectionType(ctx));
    }
}
