package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.Plugin;

public class WifiInfoPlugin implements Plugin
{
    /*
     * The broadcast receiver that receives the result of WiFi scans, triggered asynchronously
     * by internal calls to WifiManager.startScan().
     * The startScan() function is only called when the app has the required permissions and
     * WiFi is turned on.
     * When a scan result arrives:
     *  1. try to fetch the current connected WiFi
     *  2. try to fetch the available WiFis
     *  3. bundle both of these into a JSON object called at_once
     *  4. JNI send over to the engine the status + the collected data.
     */
    static class ScanResultReceiver extends BroadcastReceiver {
        /**
         * This task shadows the outer periodic scanTask, so onReceive submits this one. It reads
         * the finished scan and reports it with the scannerStatus left by the last periodic run.
         */
        final Runnable scanTask = new Runnable() {
            public void run() {
                WifiInfo currentWifi = wifiManager.getConnectionInfo();
                List<ScanResult> scanResults = wifiManager.getScanResults();

                JSONObject at_once = new JSONObject();
                WifiInfoPlugin.AppendCurrentWifiInfo(at_once, currentWifi);
                WifiInfoPlugin.AppendScannedWifiInfo(at_once, scanResults);

                // Call into the game.
                JNIBridge.SetWifiScannerResult(scannerStatus, at_once.toString());
            }
        };

        /**
         * The scheduler has a single thread, so result handling never overlaps a periodic run, and
         * both see the static state in order.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcast events reach this callback on the main thread. This is the UI thread. Never block here.
            // If the UI thread is blocked for more than 5 seconds we get an ANR (Application Not Responding) dialog. Let's offload it to the scheduler thread.
            scheduler.submit(scanTask);
        }
    }

    /*
     * Builds a JSONObject representing the information on the current connected WiFi
     * and stores it under "connected_wifi", to be sent over JNI.
     * If we're not connected to any WiFi, then this method shall not append anything.
     * No network requests take place inside of it.
     */
    public static void AppendCurrentWifiInfo(JSONObject at_once, WifiInfo currentWifi) {
        // at_once is only written by the final put, so an exception part-way leaves it without
        // connected_wifi rather than with half an entry.
        try {
            // obtain network information of the current connected WiFi
            ConnectivityManager connectivityMgr = ((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo wifiInfo = connectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // build the currentWifi json object
            JSONObject currentWifiInfo = new JSONObject();
            // canAppend is true only when WiFi is connected; the later assignments do not change
            // it. When connected, connected_wifi is written even if both SSID and BSSID are empty,
            // giving {}.
            boolean canAppend = false;
            canAppend |= wifiInfo.isConnected();
            // A null SSID or BSSID throws here and lands in the catch, so nothing is appended.
            if(!currentWifi.getSSID().isEmpty() && canAppend) {
                currentWifiInfo.put("SSID", currentWifi.getSSID());
                canAppend = true;
            }
            if (!currentWifi.getBSSID().isEmpty() && canAppend) {
                currentWifiInfo.put("BSSID", currentWifi.getBSSID());
                canAppend = true;
            }

            // stash the data inside the global JSON object
            if (canAppend)
                at_once.put("connected_wifi", currentWifiInfo);
        }
        catch (Exception e) {}
    }

    /*
     * Builds a JSONArray representing the information on the available (scanned) WiFis
     * and stores it under "available_wifis", to be sent over JNI.
     * Entries without any data are skipped; if no entry has data, nothing is appended.
     * No network requests take place inside of it.
     * startScan() runs every scanIntervalSeconds seconds.
     */
    public static void AppendScannedWifiInfo(JSONObject at_once, List<ScanResult> scanResults) {
        // Sorting has its own try so that a failure, such as a null SSID or BSSID, still lets the
        // list be serialized in whatever order it is left. The sort reorders the caller's list in
        // place.
        try {
            /*
             * The order of scanResults is inconsistent. Sometimes we get the strongest WiFi signal
             * and sometimes the weakest changes place in the array.
             * Compare them by SSID first, or by BSSID if they have the same SSID.
             */
            Collections.sort(scanResults, new Comparator() {
                public int compareScanResults(ScanResult a, ScanResult b) {
                    // This is plain case-sensitive String order: "Zeta" sorts before "alpha", and
                    // two "Home" entries are ordered by their BSSID.
                    int cmp = a.SSID.compareTo(b.SSID);
                    if (cmp == 0) {
                        return a.BSSID.compareTo(b.BSSID);
                    }

                    return cmp;
                }


                @Override
                public int compare(Object ox, Object oy) {
                    return compareScanResults((ScanResult)ox, (ScanResult)oy);
                }
            });
        }
        catch (Exception e) {}

        // One try covers the whole loop, so any exception drops every entry for this scan and
        // available_wifis is not added. A null scanResults ends here too.
        try {
            //build the json (append to available_wifis key)
            JSONArray nearbyWifis = new JSONArray();
            boolean canAppend = false;
            for(ScanResult scanResult : scanResults) {
                // build the new json object to append
                JSONObject jsonWifiInfo = new JSONObject();
                boolean hasData = false;
                if(!scanResult.SSID.isEmpty()) {
                    jsonWifiInfo.put("SSID", scanResult.SSID);
                    hasData = true;
                }
                if(!scanResult.BSSID.isEmpty()) {
                    jsonWifiInfo.put("BSSID", scanResult.BSSID);
                    hasData = true;
                }
                // venueName exists only from API 23, so older devices skip the field instead of
                // failing on it; most access points have none.
                if(Build.VERSION.SDK_INT >= 23 && scanResult.venueName != null) {
                    String venueName = scanResult.venueName.toString();
                    if(!venueName.isEmpty()) {
                        jsonWifiInfo.put("Venue", venueName);
                        hasData = true;
                    }
                }

                // append the json object to previous ones available
                if(hasData) {
                    nearbyWifis.put(jsonWifiInfo);
                    canAppend = true;
                }
            }
            // stash the data inside the global JSON object if we have anything at all
            if(canAppend)
                at_once.accumulate("available_wifis", nearbyWifis);
        } catch (Exception e) {}
    }

    /*
     * Starts the periodic scan task if it is not running yet.
     */
    public static void EnableWifiScanner() {
        // scannerEnabled is set before scheduling so the first run, which has zero delay, passes
        // its check. While paused is true, runs return at once, so scanning starts only after
        // onPostNativeResume. The null check prevents a second schedule.
        scannerEnabled = true;
        if(scanFuture == null) {
            // An exception escaping scanTask stops every later run of this fixed-rate schedule.
            scanFuture = scheduler.scheduleAtFixedRate(scanTask, 0, scanIntervalSeconds, TimeUnit.SECONDS);
        }
    }

    /**
     * cancel(true) interrupts a run in progress. scannerEnabled stays true, which the guard in
     * UnregisterScannerReceiver needs. The engine is always told -1 with "{}", even if the scanner
     * never ran.
     */
    public static void DisableWifiScanner() {
        if(scanFuture != null) {
            scanFuture.cancel(true);
            scanFuture = null;
        }
        UnregisterScannerReceiver();
        paused = false;
        scannerStatus = -1;
        JNIBridge.SetWifiScannerResult(scannerStatus, "{}");
    }

    public static int GetWifiScannerStatus() {
        return scannerStatus;
    }

    /*
     * Register/Unregister are guarded by flags so the receiver is never registered or unregistered twice.
     */
    private static void RegisterScannerReceiver() {
        // This needs activity from onPluginStart. The receiver is bound to that activity and must
        // be unregistered from the same one.
        if(scannerEnabled && wifiManager != null && scanReceiver != null && !receiverRegistered) {
            activity.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            receiverRegistered = true;
        }
    }

    private static void UnregisterScannerReceiver() {
        // The flag is cleared only after a real unregister, so a second call does nothing.
        if(scannerEnabled && receiverRegistered) {
            if (wifiManager != null && scanReceiver != null && receiverRegistered) {
                activity.unregisterReceiver(scanReceiver);
                receiverRegistered = false;
            }
        }
    }

    /**
     * This function is responsible to update the internal variable scannerStatus. It shall be called
     * at the beginning of every scan refresh instance. It:
     *  1. Initializes the WifiManager interface if needed.
     *  2. Checks if the WifiManager could be obtained.
     *  3. Checks whether WiFi is enabled.
     *  4. Checks whether we have location permission. We need this one to fetch nearby WiFis.
     *  5. Assigns an appropriate scanner status. Only case that we have WIFI_SCANNER_RUNNING is when everything is set alright.
     */
    private static void InitializeWifiScanner() {
        // A disabled scanner reports -1 without touching any system service.
        if (!scannerEnabled) {
            scannerStatus = -1;
            return;
        }

        try {
            if(wifiManager == null) {
                // It is taken from the application context so that the long-lived static
                // WifiManager does not hold onto the activity.
                wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }

            // Checks run in a fixed order and the first failure wins: 3 (no WifiManager), 2 (WiFi
            // off), 1 (no location permission), otherwise 0.
            if(wifiManager == null) {
                scannerStatus = 3;
            }
            else if(wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                scannerStatus = 2;
            }
            else if(!PermissionPlugin.isLocationPermissionEnabled()) {
                scannerStatus = 1;
            }
            else {
                // A new receiver is created only while none is registered, so the registered
                // instance is never replaced and Unregister passes the same object.
                if(!receiverRegistered) {
                    scanReceiver = new ScanResultReceiver();
                    RegisterScannerReceiver();
                }
                scannerStatus = 0;
            }
        }
        catch(Exception e) {
            // Any failure, for example activity not yet set by onPluginStart, is reported as error
            // 3.
            scannerStatus = 3;
        }
    }

    /**
     * Fields section.
     */
    private static Activity activity;
    private static WifiManager wifiManager;
    private static ScanResultReceiver scanReceiver;
    private static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private static ScheduledFuture scanFuture = null;

    private static long scanIntervalSeconds = 60;
    private static volatile int scannerStatus = -1; // -1 = WIFI_SCANNER_DISABLED, 0 = WIFI_SCANNER_RUNNING, 1 = WIFI_SCANNER_MISSING_PERMISSIONS, 2 = WIFI_SCANNER_WIFI_OFF, 3 = WIFI_SCANNER_ERROR
    /**
     * These flags are read on the scheduler thread and written by lifecycle and enable/disable
     * calls, so they are volatile.
     */
    private static volatile boolean scannerEnabled = false;
    /**
     * The scanner starts paused: scheduled runs do nothing until onPostNativeResume.
     */
    private static volatile boolean paused = true;
    private static volatile boolean receiverRegistered = false;
    private static final Runnable scanTask = new Runnable() {
        public void run() {
            if(scannerEnabled && !paused) {
                InitializeWifiScanner();
                // Statuses 2 and 3 report "{}" at once. With permission, the scan result arrives
                // later through ScanResultReceiver.
                if (2 == scannerStatus || 3 == scannerStatus) {
                    // WIFI_SCANNER_WIFI_OFF or WIFI_SCANNER_ERROR
                    JNIBridge.SetWifiScannerResult(scannerStatus, "{}");
                }
                else if (PermissionPlugin.isLocationPermissionEnabled()) {
                    // This only starts the scan. Data reaches the engine when
                    // SCAN_RESULTS_AVAILABLE_ACTION arrives.
                    wifiManager.startScan();
                }
                else {
                    // WIFI_SCANNER_MISSING_PERMISSIONS

                    // obtain information of the current connected WiFi
                    WifiInfo currentWifi = wifiManager.getConnectionInfo();

                    // send the current WiFi info over to the engine
                    // {"connected_wifi":{"SSID":"...", "BSSID":"..."}}
                    JSONObject at_once = new JSONObject();
                    // Without location permission, only the connected network is sent, under
                    // status 1.
                    WifiInfoPlugin.AppendCurrentWifiInfo(at_once, currentWifi);
                    JNIBridge.SetWifiScannerResult(scannerStatus, at_once.toString());
                }
            }
        }
    };

    /*
     * Interface Plugin methods
     */
    public void onPluginStart(Activity a, ViewGroup parentLayout) {
        // Every system service lookup goes through this activity, so scanning must not run before
        // this is set.
        activity = a;
    }
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    /**
     * Scheduled runs keep firing while paused but return without doing any work.
     */
    public void onPreNativePause() {
        paused = true;
    }
    public void onPostNativePause() {}
    public void onPreNativeResume() {}
    public void onPostNativeResume() {
        paused = false;
    }
}
