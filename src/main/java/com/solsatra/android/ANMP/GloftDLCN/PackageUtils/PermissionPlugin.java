/*
 * Asks the user for Android runtime permissions from a worker thread and reports the outcome as 1
 * (granted) or 0. requestPermission checks the current state and may show a blocking explanation
 * dialog. It then starts PermissionActivity with request code 700 and polls until onActivityResult
 * stores its result. On a result of 2 it shows a retry or open-settings dialog and loops. Outcomes
 * pass through volatile static fields that the UI thread writes and the calling thread polls, so
 * onPluginStart must set the activity first.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.Plugin;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;

public class PermissionPlugin implements Plugin{

    /**
     * Set by onPluginStart; every dialog, rationale check and activity launch goes through it, so
     * it must be set before any request is made.
     */
    private static Activity activity;
    /**
     * Result code from PermissionActivity; 0 means no answer yet, so askSystemForPermission keeps
     * waiting until onActivityResult stores a nonzero code.
     */
    private static volatile int permissionResult;
    /**
     * Guard against overlapping requests: while it is true, requestPermission returns 0 at once
     * without asking.
     */
    private static volatile boolean dialogShown;
    /**
     * Button chosen in the permissions dialog: 0 while waiting, 1 for the negative button, 2 for
     * Retry, 3 for open settings.
     */
    private static volatile int dialogResult;
    /**
     * Set by the explanation dialog's Next button to release the thread waiting in
     * showExplanationMessage.
     */
    private static volatile boolean explanationDismissed;

    /**
     * Delegates to AndroidUtils.ExitApplication with false; reached from the close-game button of
     * the permissions dialog.
     */
    public static void ExitApplication(boolean flag){
        AndroidUtils.ExitApplication(false);
    }

    /**
     * Maps a permission to the alias used in its preference key. Any permission not listed,
     * including WRITE_EXTERNAL_STORAGE, falls through to "Storage", so all unlisted permissions
     * share one counter; for example, READ_CONTACTS yields the key firstTimeAskingFor_Storage. A
     * null permission throws on equals.
     */
    public static String GetAliasOfPermission(String permission){
        String alias;

        if (permission.equals("android.permission.GET_ACCOUNTS")) {
            alias = "Contacts";
        } else if (permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
            alias = "Location";
        } else if (permission.equals("android.permission.SEND_SMS")) {
            alias = "Sms";
        } else if (permission.equals("android.permission.RECORD_AUDIO")) {
            alias = "Microphone";
        } else if (permission.equals("android.permission.READ_PHONE_STATE")) {
            alias = "Phone";
        } else if (permission.equals("android.permission.CAMERA")) {
            alias = "Camera";
        } else {
            alias = "Storage";
        }

        return alias;
    }

    public static boolean IsDialogShown(){
        return dialogShown;
    }

    public static boolean IsFirstTimeAskingForLocationPermission(){
        return AndroidUtils.IsFirstTimeAskingForPermission("android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * True only when the key has no stored value and the read returns the default -1; any stored
     * value, or an exception from the preference read, gives false.
     */
    public static boolean IsFirstTimeAskingForPermission(String permission){
        boolean firstTime = false;

        try {
            if(SUtils.getPreferenceInt("firstTimeAskingFor_" + GetAliasOfPermission(permission), -1, "permissions") == -1){
                firstTime = true;
            }
        } catch(Exception e) {
        }

        return firstTime;
    }

    /**
     * shouldShowRequestPermissionRationale is false both after the user chose not to be asked
     * again and before the permission was ever requested. The first-time check therefore overrides
     * it, so a permission that was never asked does not count as blocked.
     */
    public static boolean IsNeverAskAgainTicked(String permission){
        boolean neverAskAgain;

        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            neverAskAgain = true;
        } else {
            neverAskAgain = false;
        }

        if (IsFirstTimeAskingForPermission(permission)) {
            neverAskAgain = false;
        }

        return neverAskAgain;
    }

    public static boolean IsNeverAskAgainTickedForLocationPermission(){
        return AndroidUtils.IsNeverAskAgainTicked("android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Advances the counter from -1 to 1 to 0, and once it is 0 it stays there. The second read
     * uses default 0 only after the first read showed that a value is stored, so it returns that
     * stored value: 1 is rewritten to 0, and 0 returns without writing. Preference errors are
     * swallowed.
     */
    public static void SetAskedForPermission(String permission){
        try {
            String key = "firstTimeAskingFor_" + GetAliasOfPermission(permission);
            Integer value;
            // -1 = never asked, 1 = asked once, 0 = asked more than once
            if (SUtils.getPreferenceInt(key, -1, "permissions") == -1) {
                value = 1;
            } else {
                if (SUtils.getPreferenceInt(key, 0, "permissions") == 0) {
                    return;
                }
                value = 0;
            }
            SUtils.setPreference(key, value, "permissions");
        } catch (Exception e) {
        }
    }

    /**
     * Launches PermissionActivity with the permission as an extra and blocks the calling thread,
     * checking every 500 ms, until onActivityResult stores a nonzero result. It returns that
     * result code; requestPermission shows its retry dialog when the code is 2.
     */
    private static int askSystemForPermission(String permission){
        // Cleared before launch so a result left over from an earlier request cannot end the wait
        // early.
        permissionResult = 0;
        Intent intent = new Intent();
        intent.setClassName(SUtils.getApplicationContext().getPackageName(),
                "com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PermissionActivity");
        intent.putExtra("permissionType", permission);
        activity.startActivityForResult(intent, 700);

        while (permissionResult == 0) {
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
        }

        AndroidUtils.SetFirstTimeAskingForPermission(permission);
        return permissionResult;
    }

    /**
     * Bold black 17sp title, centered, with 50 px top padding; both dialogs use it.
     */
    private static TextView getCustomTitle(String title){
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(17.0F);
        titleView.setPadding(0, 50, 0, 0);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        return titleView;
    }

    public static boolean isCameraPermissionEnabled(){
        return AndroidUtils.isPermissionEnabled("android.permission.CAMERA");
    }

    public static int isCheckVersionSDKs(){
        return AndroidUtils.isCheckVersionSDK();
    }

    public static boolean isContactsPermissionEnabled(){
        return AndroidUtils.isPermissionEnabled("android.permission.GET_ACCOUNTS");
    }

    public static boolean isLocationPermissionEnabled(){
        return AndroidUtils.isPermissionEnabled("android.permission.ACCESS_COARSE_LOCATION");
    }

    public static boolean isMicrophonePermissionEnabled(){
        return AndroidUtils.isPermissionEnabled("android.permission.RECORD_AUDIO");
    }

    public static boolean isPhonePermissionEnabled(){
        return AndroidUtils.isPermissionEnabled("android.permission.READ_PHONE_STATE");
    }

    public static boolean isSMSPermissionEnabled(){
        return AndroidUtils.isPermissionEnabled("android.permission.SEND_SMS");
    }

    public static boolean isStoragePermissionEnabled(){
        return AndroidUtils.isPermissionEnabled("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static int requestCameraPermission(boolean showDenyAll){
        return requestPermission("android.permission.CAMERA", R.string.request_camera_permission_title,
                R.string.request_camera_permission_message,
                R.string.request_camera_permission_deny_all_message,
                R.string.request_camera_permission_explanation, showDenyAll);
    }

    public static int requestContactsPermission(boolean showDenyAll){
        return requestPermission("android.permission.GET_ACCOUNTS",
                R.string.PERMISSION_STORAGE_INITIAL_TITLE, R.string.request_contacts_permission_message,
                R.string.request_contacts_permission_deny_all_message,
                R.string.request_contacts_permission_explanation, showDenyAll);
    }

    public static int requestLocationPermission(boolean showDenyAll){
        return requestPermission("android.permission.ACCESS_COARSE_LOCATION", R.string.PERMISSION_STORAGE_INITIAL_TITLE,
                R.string.request_location_permission_message,
                R.string.request_location_permission_deny_all_message,
                R.string.request_location_permission_explanation, showDenyAll);
    }

    public static int requestMicrophonePermission(boolean showDenyAll){
        return requestPermission("android.permission.RECORD_AUDIO",
                R.string.request_mic_permission_title,
                R.string.request_mic_permission_message,
                R.string.request_mic_permission_deny_all_message, R.string.request_mic_permission_explanation, showDenyAll);
    }

    /**
     * Resolves the four string resources through the activity and forwards them, so the activity
     * must already be set. The last argument decides whether the deny-all message is shown when
     * the permission is blocked.
     */
    public static int requestPermission(String permission, int title, int message, int denyAllMessage, int explanation, boolean explained){
        return requestPermission(permission, activity.getString(title), activity.getString(message), activity.getString(denyAllMessage), activity.getString(explanation), explained);
    }

    /**
     * Returns 1 when the permission is already enabled, or when the system request ends with any
     * result other than 2. Returns 0 when another request is running, when never-ask-again blocks
     * the permission, or when the user leaves the retry dialog with its negative or settings
     * button. Must run off the UI thread, because it waits for dialogs that are posted there.
     */
    public static int requestPermission(String permission, String title, String message, String denyAllMessage, String explanation, boolean explained){
        boolean granted = true;
        // A request already in progress makes this one return 0 without asking.
        if (dialogShown) {
            return 0;
        } else {
            dialogShown = true;
            permissionResult = 0;
            if (!AndroidUtils.isPermissionEnabled(permission)) {
                // Read before SetAskedForPermission, because recording this ask first would make a
                // never-asked permission look blocked.
                boolean neverAskAgain = IsNeverAskAgainTicked(permission);

                SetAskedForPermission(permission);
                if (neverAskAgain) {
                    // With the flag set, the user sees the deny-all text and an open-settings
                    // button; either way the call returns 0 without a system request.
                    if (explained) {
                        dialogResult = 0;
                        showPermissionsMessage(title, denyAllMessage, neverAskAgain);
                    }

                    dialogShown = false;
                    return 0;
                } else {
                    // Blocks until Next is pressed; this also clears dialogShown.
                    showExplanationMessage(title, explanation);
                    boolean done = false;

                    // Example: the system request returns 2 and rationale is still allowed, so the
                    // ordinary message is shown with a Retry button. Retry sets choice 2 and the
                    // loop asks again. If the next result is anything other than 2, the loop ends
                    // with granted still true and the call returns 1.
                    while (!done) {
                        dialogResult = 0;
                        if (askSystemForPermission(permission) == 2) {
                            dialogResult = 0;
                            // Re-checked after the refusal: a now-blocked permission gets the
                            // deny-all message and an open-settings button instead of Retry.
                            neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                            String shownMessage;
                            if (neverAskAgain) {
                                shownMessage = denyAllMessage;
                            } else {
                                shownMessage = message;
                            }

                            showPermissionsMessage(SUtils.getApplicationContext()
                                    .getString(R.string.PERMISSION_STORAGE_DISABLED_TITLE), shownMessage, neverAskAgain);
                            // Read once the dialog returns: 1 and 3 end the loop with 0, while 2
                            // leaves done false so the request repeats.
                            int choice = dialogResult;

                            if (choice == 1) {
                                granted = false;
                                break;
                            }

                            if (choice == 2) {
                                done = false;
                            }

                            if (choice == 3) {
                                granted = false;
                                break;
                            }
                        } else {
                            done = true;
                        }
                    }

                    return granted ? 1 : 0;
                }
            } else {
                // Already granted: release the guard and report 1 without showing any dialog.
                dialogShown = false;
                return 1;
            }
        }
    }

    public static int requestPhonePermission(boolean showDenyAll){
        return requestPermission("android.permission.READ_PHONE_STATE", R.string.request_phone_permission_title,
                R.string.request_phone_permission_message,
                R.string.request_phone_permission_deny_all_message,
                R.string.request_phone_permission_explanation, showDenyAll);
    }

    public static int requestSMSPermission(boolean showDenyAll){
        return requestPermission("android.permission.SEND_SMS", R.string.request_sms_permission_title,
                R.string.request_sms_permission_message,
                R.string.request_sms_permission_deny_all_message,
                R.string.request_sms_permission_explanation, showDenyAll);
    }

    public static int requestStoragePermission(boolean showDenyAll){
        return requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                R.string.PERMISSION_STORAGE_INITIAL_TITLE, R.string.PERMISSION_STORAGE_DISABLED_MESSAGE,
                R.string.PERMISSION_STORAGE_DISABLED_MESSAGE_DENY_ALL,
                R.string.PERMISSION_STORAGE_INITIAL_TEXT, showDenyAll);
    }

    /**
     * Shows a non-cancelable dialog with a single Next button on the UI thread, then polls every
     * 100 ms until that button is pressed. Clearing dialogShown afterwards lets later requests
     * start.
     */
    private static void showExplanationMessage(String title, String message){

        // Reset before posting so a press on an earlier dialog cannot skip this wait.
        explanationDismissed = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                alertBuilder.setCustomTitle(getCustomTitle(title)).setMessage(message)
                        .setCancelable(false).setPositiveButton(R.string.PERMISSION_NEXT_BUTTON,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        explanationDismissed = true;
                                    }
                                });
                AlertDialog dialog = alertBuilder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Looked up after show(), once the dialog's views exist, so the message text can
                // be centered.
                TextView messageView = dialog.findViewById(android.R.id.message);
                messageView.setGravity(Gravity.CENTER);
            }
        });

        while(!explanationDismissed){
            try {
                Thread.sleep(100L);
            } catch (Exception exception) {
            }
        }

        dialogShown = false;
    }

    /**
     * Public entry that clears dialogResult itself. The private overload waits for that field to
     * become nonzero, so its callers must zero it first, as requestPermission does.
     */
    public static void showPermissionsMessage(int title, int message, boolean openSettings){
        dialogResult = 0;
        showPermissionsMessage(activity.getString(title), activity.getString(message), openSettings);
    }

    private static void showPermissionsMessage(String title, String message, boolean openSettings){
        dialogShown = true;
        boolean closesGame = false;

        // Only the two storage messages turn the negative button into a close-game button. The
        // check compares text, so any other message keeps the Continue button.
        if(message.equals(SUtils.getApplicationContext().getString(R.string.PERMISSION_STORAGE_DISABLED_MESSAGE)) || message.equals(SUtils.getApplicationContext().getString(R.string.PERMISSION_STORAGE_DISABLED_MESSAGE_DENY_ALL))){
            closesGame = true;
        }

        // Copied to a final local so the UI-thread callbacks can read it.
        final boolean denyAll = closesGame;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setCustomTitle(getCustomTitle(title)).setMessage(message).setCancelable(false)
                        .setNegativeButton(denyAll ? R.string.UTILS_SKB_CLOSE_GAME : R.string.PERMISSION_CONTINUE_BUTTON,
                                new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogResult = 1;
                            if (denyAll){
                                ExitApplication(false);
                            }
                        }
                    });

                // Retry sets 2 by default. With openSettings, it is replaced by a button that sets
                // 3 and opens this app's details page, falling back to the general application
                // settings list if that launch throws.
                int positiveText = R.string.UTILS_SKB_RETRY;
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogResult = 2;
                    }
                };
                if (openSettings) {
                    positiveText = R.string.UTILS_SKB_OPEN_SETTINGS;
                    positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogResult = 3;
                            Intent intent;
                            try {
                                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + SUtils.getApplicationContext().getPackageName()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        }
                    };
                }

                builder.setPositiveButton(positiveText, positiveListener);
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                TextView messageView = dialog.findViewById(android.R.id.message);
                messageView.setGravity(Gravity.CENTER);
            }
        });

        // Polls every 100 ms until a button sets a nonzero result, then releases the guard.
        while (dialogResult == 0) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
        }

        dialogShown = false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 700 matches the request code used in askSystemForPermission; for other codes, returning
        // false reports the result as not handled.
        if (requestCode == 700) {
            permissionResult = resultCode;
            return true;
        }
        return false;
    }

    @Override
    public void onPluginStart(Activity activity, ViewGroup viewgroup) {
        // Assigns the static field through this, so the most recently started instance supplies
        // the activity for every static call.
        this.activity = activity;
        permissionResult = 0;
    }

    @Override
    public void onPostNativePause() {

    }

    @Override
    public void onPostNativeResume() {

    }

    @Override
    public void onPreNativePause() {

    }

    @Override
    public void onPreNativeResume() {

    }
}
