/*
 * Checks WifiInfoPlugin's scanner. Once enabled, it sends the engine a status code and a JSON body
 * through JNIBridge.SetWifiScannerResult, and GetWifiScannerStatus returns the same code. The
 * status is 2 with Wi-Fi off and 1 when connected without location permission, in which case only
 * the connected network is sent. It is 0 after a full scan and -1 once the scanner is disabled.
 * firstResult enables the scanner, waits on the looper for its first report and returns what
 * follows the call name.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiInfoPluginTest {

    /** Turns the scanner on and returns what its first run handed to the engine. */
    private static String firstResult() {
        dml.EngineCalls.drain();
        WifiInfoPlugin.EnableWifiScanner();
        StringBuilder seen = new StringBuilder();
        // Keeps the drained text from every poll, so a result that came in an earlier drain is not
        // lost.
        Loop.until("a scanner result", () -> seen.append(dml.EngineCalls.drain()).indexOf("JNIBridge.SetWifiScannerResult") >= 0);
        String line = seen.substring(seen.indexOf("JNIBridge.SetWifiScannerResult"));
        // Keeps the text between the call name and the end of that line, for example 2 {}.
        return line.substring("JNIBridge.SetWifiScannerResult ".length(), line.indexOf('\n'));
    }

    private static ScanResult network(String ssid, String bssid) {
        // The signal level is -50 dBm and the frequency 2412 MHz.
        ScanResult result = ShadowScanResult.newInstance(ssid, bssid, "[WPA2]", -50, 2412);
        // The venue name is empty here, and one entry is set to null further down so both cases
        // are covered.
        result.venueName = "";
        return result;
    }

    @Test
    public void scannerReportsNetworksUntilDisabledAndPauseStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Turns the scanner off first, so each step begins from a stopped scanner.
        WifiInfoPlugin.DisableWifiScanner();

        // Wi-Fi off: status 2 at once.
        wifi.setWifiEnabled(false);
        assertEquals("2 {}", firstResult());
        assertEquals(2, WifiInfoPlugin.GetWifiScannerStatus());
        WifiInfoPlugin.DisableWifiScanner();
        // Disabling the scanner sends the engine -1 with an empty body.
        assertEquals("JNIBridge.SetWifiScannerResult -1 {}\n", dml.EngineCalls.drain());
        assertEquals(-1, WifiInfoPlugin.GetWifiScannerStatus());

        // Wi-Fi on and connected, no location permission: status 1 and only the connected network.
        wifi.setWifiEnabled(true);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setBSSID("02:00:00:00:00:0a");
        shadowOf(wifi).setConnectionInfo(home);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // getSSID may return the name wrapped in quotes, and the JSON escapes them.
        String connected = "{\"SSID\":\"" + home.getSSID().replace("\"", "\\\"") + "\",\"BSSID\":\"02:00:00:00:00:0a\"}";
        assertEquals("1 {\"connected_wifi\":" + connected + "}", firstResult());
        WifiInfoPlugin.DisableWifiScanner();

        // With the permission the scan runs; its results come back sorted by SSID, then BSSID.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        List<ScanResult> scan = new ArrayList<>();
        scan.add(network("alpha", "02:00:00:00:00:03"));
        scan.add(network("Home", "02:00:00:00:00:0b"));
        // The entry with an empty SSID and BSSID is left out of the results.
        scan.add(network("", ""));
        scan.add(network("Home", "02:00:00:00:00:0a"));
        scan.add(network("Zeta", "02:00:00:00:00:04"));
        scan.get(4).venueName = null;   // most access points name no venue
        shadowOf(wifi).setScanResults(scan);
        // Sorting is case sensitive, so Home and Zeta come before alpha, and the two Home entries
        // are ordered by BSSID, 0a before 0b.
        assertEquals("0 {\"connected_wifi\":" + connected + ",\"available_wifis\":["
                + "{\"SSID\":\"Home\",\"BSSID\":\"02:00:00:00:00:0a\"},{\"SSID\":\"Home\",\"BSSID\":\"02:00:00:00:00:0b\"},"
                + "{\"SSID\":\"Zeta\",\"BSSID\":\"02:00:00:00:00:04\"},{\"SSID\":\"alpha\",\"BSSID\":\"02:00:00:00:00:03\"}]}",
                firstResult());
        assertEquals(0, WifiInfoPlugin.GetWifiScannerStatus());
        WifiInfoPlugin.DisableWifiScanner();

        // Paused, the scheduled runs do nothing.
        controller.pause();
        dml.EngineCalls.drain();
        WifiInfoPlugin.EnableWifiScanner();
        // Gives the scheduled runs time to fire while the activity is paused.
        Thread.sleep(500);
        // With a condition that is already true, until only idles the looper once.
        Loop.until("the looper", () -> true);
        assertFalse(dml.EngineCalls.drain().contains("SetWifiScannerResult"));
        WifiInfoPlugin.DisableWifiScanner();
        controller.resume();
    }
}
