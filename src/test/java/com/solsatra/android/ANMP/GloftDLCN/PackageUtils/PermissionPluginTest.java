/*
 * Drives PermissionPlugin's blocking request calls from start to finish. Each request runs on a
 * single engine thread, while the test thread works the main looper through Loop.until to find
 * dialogs, press their buttons and answer the PermissionActivity the plugin starts. answer() plays
 * the system's part: it takes the started activity with request code 700, builds
 * PermissionActivity from its intent, gives it a grant or a denial and hands the result back to
 * MainActivity. A request's Future finishes only after its last dialog is answered, with 1 for
 * granted and 0 otherwise. start() clears the permissions preferences, so every test begins with
 * nothing asked.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest {
    private final ExecutorService engine = Executors.newSingleThreadExecutor();
    private Application app;
    private MainActivity main;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empties the activities that setup started for a result, so answer() sees only the
        // plugin's own request.
        while (shadowOf(main).getNextStartedActivityForResult() != null) { }
        // The app caches its first context; start every test with no permission asked yet.
        SUtils.getApplicationContext().getSharedPreferences("permissions", 0).edit().clear().commit();
        // Empties the engine log, so each test sees only its own engine calls.
        dml.EngineCalls.drain();
    }

    @After
    public void stop() {
        engine.shutdownNow();
    }

    private Future<Integer> call(Callable<Integer> request) {
        return engine.submit(request);
    }

    /**
     * Sets what shouldShowRequestPermissionRationale returns: after a denial, true leads to the
     * retry dialog and false to the settings dialog in the tests below.
     */
    private void rationale(String permission, boolean show) {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    /** Waits for the dialog showing this message and returns it. */
    private AlertDialog dialog(int message) {
        String text = app.getString(message);
        AlertDialog[] found = new AlertDialog[1];
        Loop.until("dialog " + text, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d == null || !d.isShowing()) return false;
            TextView view = d.findViewById(android.R.id.message);
            found[0] = d;
            // Keeps the latest showing dialog even when its text differs, but the wait ends only
            // once the message matches.
            return view != null && text.contentEquals(view.getText());
        });
        return found[0];
    }

    private String text(int id) {
        // Builds a new String from the characters, so the plugin gets an equal but separate
        // object, as it does with texts from the engine.
        return new String(app.getString(id).toCharArray());
    }

    private void click(AlertDialog d, int which, int label) {
        Button button = d.getButton(which);
        // Checking the label first catches a dialog whose buttons are in the wrong place, for
        // example Retry on the negative side.
        assertEquals(app.getString(label), button.getText().toString());
        button.performClick();
    }

    /** Plays the system's part: the PermissionActivity the plugin starts answers, and its result goes back to MainActivity. */
    private void answer(String permission, boolean grant) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Loop.until("PermissionActivity", () -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        // 700 is the request code for PermissionActivity, and PermissionActivity answers its
        // permission request with the same code.
        assertEquals(700, started[0].requestCode);
        assertEquals(PermissionActivity.class.getName(), started[0].intent.getComponent().getClassName());
        PermissionActivity asker = Robolectric.buildActivity(PermissionActivity.class, started[0].intent).setup().get();
        assertEquals(permission, shadowOf(asker).getLastRequestedPermission().requestedPermissions[0]);
        // The system's own request screen is recorded in the same list: drop it.
        while (shadowOf(main).getNextStartedActivityForResult() != null) { }
        // Granting through the shadow application makes later permission checks see the grant, not
        // only this callback.
        if (grant) shadowOf(app).grantPermissions(permission);
        asker.onRequestPermissionsResult(700, new String[] { permission },
                new int[] { grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
        // After the answer PermissionActivity finishes itself, and its result carries the
        // permission name in the permissionType extra.
        assertTrue(asker.isFinishing());
        Intent result = shadowOf(asker).getResultIntent();
        assertEquals(permission, result.getStringExtra("permissionType"));
        // The plugin's waiting call can carry on only once MainActivity receives this result.
        shadowOf(main).receiveResult(started[0].intent, shadowOf(asker).getResultCode(), result);
    }

    private static int result(Future<Integer> f) throws Exception {
        // Waits while it idles the looper until the engine thread's call ends, so get() never
        // blocks the test.
        Loop.until("the call to return", f::isDone);
        return f.get();
    }

    @Test
    public void eachKindIsExplainedAskedAndGranted() throws Exception {
        // Each row holds the permission, the text of its first explanation dialog and the blocking
        // request; storage uses its INITIAL_TEXT string for that dialog.
        Object[][] kinds = {
                { Manifest.permission.CAMERA, R.string.request_camera_permission_explanation, (Callable<Integer>) () -> PermissionPlugin.requestCameraPermission(false) },
                { Manifest.permission.GET_ACCOUNTS, R.string.request_contacts_permission_explanation, (Callable<Integer>) () -> PermissionPlugin.requestContactsPermission(false) },
                { Manifest.permission.ACCESS_COARSE_LOCATION, R.string.request_location_permission_explanation, (Callable<Integer>) () -> PermissionPlugin.requestLocationPermission(false) },
                { Manifest.permission.RECORD_AUDIO, R.string.request_mic_permission_explanation, (Callable<Integer>) () -> PermissionPlugin.requestMicrophonePermission(false) },
                { Manifest.permission.READ_PHONE_STATE, R.string.request_phone_permission_explanation, (Callable<Integer>) () -> PermissionPlugin.requestPhonePermission(false) },
                { Manifest.permission.SEND_SMS, R.string.request_sms_permission_explanation, (Callable<Integer>) () -> PermissionPlugin.requestSMSPermission(false) },
                { Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.PERMISSION_STORAGE_INITIAL_TEXT, (Callable<Integer>) () -> PermissionPlugin.requestStoragePermission(false) },
        };
        for (Object[] kind : kinds) {
            String permission = (String) kind[0];
            @SuppressWarnings("unchecked")
            Future<Integer> f = call((Callable<Integer>) kind[2]);
            // On the first ask the explanation dialog appears even though explained is false, and
            // Next leads to the system prompt.
            click(dialog((Integer) kind[1]), DialogInterface.BUTTON_POSITIVE, R.string.PERMISSION_NEXT_BUTTON);
            answer(permission, true);
            assertEquals(permission, 1, result(f));
            // A finished ask marks the permission as asked.
            assertFalse(PermissionPlugin.IsFirstTimeAskingForPermission(permission));
        }
        // MainActivity signs in once the accounts permission is granted.
        assertTrue(dml.EngineCalls.drain().contains("JNIBridge.NativeAutoLogin"));
        // Already granted: 1 at once, no dialog, no activity.
        assertEquals(1, PermissionPlugin.requestCameraPermission(true));
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void refusalOffersRetryThenContinueGivesZero() throws Exception {
        String mic = Manifest.permission.RECORD_AUDIO;
        // A true rationale after a denial is a plain refusal, so the plugin offers Retry rather
        // than settings.
        rationale(mic, true);
        Future<Integer> f = call(() -> PermissionPlugin.requestMicrophonePermission(false));
        click(dialog(R.string.request_mic_permission_explanation), DialogInterface.BUTTON_POSITIVE, R.string.PERMISSION_NEXT_BUTTON);
        answer(mic, false);
        // Retry asks the system again, which starts a second PermissionActivity.
        click(dialog(R.string.request_mic_permission_message), DialogInterface.BUTTON_POSITIVE, R.string.UTILS_SKB_RETRY);
        answer(mic, false);
        AlertDialog again = dialog(R.string.request_mic_permission_message);
        // The call keeps blocking for as long as the retry dialog is up.
        assertFalse(f.isDone());
        // Continue gives up: the call returns 0 and the dialog flag clears.
        click(again, DialogInterface.BUTTON_NEGATIVE, R.string.PERMISSION_CONTINUE_BUTTON);
        assertEquals(0, result(f));
        assertFalse(PermissionPlugin.IsDialogShown());
    }

    @Test
    public void neverAskAgainSendsToSettings() throws Exception {
        String phone = Manifest.permission.READ_PHONE_STATE;
        // A false rationale after a denial is read as don't ask again.
        rationale(phone, false);
        // Refused with "don't ask again" ticked: the deny-all text and the settings button.
        Future<Integer> f = call(() -> PermissionPlugin.requestPhonePermission(false));
        click(dialog(R.string.request_phone_permission_explanation), DialogInterface.BUTTON_POSITIVE, R.string.PERMISSION_NEXT_BUTTON);
        answer(phone, false);
        click(dialog(R.string.request_phone_permission_deny_all_message), DialogInterface.BUTTON_POSITIVE, R.string.UTILS_SKB_OPEN_SETTINGS);
        // Open settings also ends the call with 0, and then opens this package's app details
        // screen.
        assertEquals(0, result(f));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        while (shadowOf(main).getNextStartedActivityForResult() != null) { }

        // Asked before and blocked now: no system prompt; with explained, the settings dialog waits for an answer.
        assertEquals(0, (int) PermissionPlugin.requestPhonePermission(false));
        // With explained true, the same ask instead shows the settings dialog and blocks until it
        // is answered.
        f = call(() -> PermissionPlugin.requestPhonePermission(true));
        AlertDialog blocked = dialog(R.string.request_phone_permission_deny_all_message);
        assertFalse(f.isDone());
        click(blocked, DialogInterface.BUTTON_NEGATIVE, R.string.PERMISSION_CONTINUE_BUTTON);
        assertEquals(0, result(f));
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void storageDenyDialogOffersToCloseTheGame() throws Exception {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        rationale(storage, true);
        // The engine hands its own copies of the texts (never the resource's String object).
        Future<Integer> f = call(() -> PermissionPlugin.requestPermission(storage, text(R.string.PERMISSION_STORAGE_INITIAL_TITLE),
                text(R.string.PERMISSION_STORAGE_DISABLED_MESSAGE), text(R.string.PERMISSION_STORAGE_DISABLED_MESSAGE_DENY_ALL),
                text(R.string.PERMISSION_STORAGE_INITIAL_TEXT), false));
        click(dialog(R.string.PERMISSION_STORAGE_INITIAL_TEXT), DialogInterface.BUTTON_POSITIVE, R.string.PERMISSION_NEXT_BUTTON);
        answer(storage, false);
        // Close game kills the process, so earlier kills are cleared first and wasKilled checks
        // this one.
        ShadowProcess.clearKilledProcesses();
        // For a storage refusal the negative button reads Close game instead of Continue.
        click(dialog(R.string.PERMISSION_STORAGE_DISABLED_MESSAGE), DialogInterface.BUTTON_NEGATIVE, R.string.UTILS_SKB_CLOSE_GAME);
        assertEquals(0, result(f));
        // The call returns 0 before the game has closed, so the test waits on the looper for
        // finishing.
        Loop.until("exit", () -> main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void checksAndFirstTimeAndNeverAskAgainAnswers() {
        String location = Manifest.permission.ACCESS_COARSE_LOCATION;
        // Location starts out not granted, and granting it through the shadow application turns
        // the check true.
        assertFalse(PermissionPlugin.isLocationPermissionEnabled());
        shadowOf(app).grantPermissions(location);
        assertTrue(PermissionPlugin.isLocationPermissionEnabled());
        assertFalse(PermissionPlugin.isSMSPermissionEnabled());

        // Before any ask the rationale is false too, but that is not a block.
        rationale(location, false);
        assertTrue(PermissionPlugin.IsFirstTimeAskingForLocationPermission());
        assertFalse(PermissionPlugin.IsNeverAskAgainTickedForLocationPermission());
        // Once the permission has been asked, a false rationale means never ask again, and a true
        // rationale clears that.
        PermissionPlugin.SetAskedForPermission(location);
        // AndroidUtils answers from the same first-time record that the plugin writes.
        assertFalse(AndroidUtils.IsFirstTimeAskingForPermission(location));
        assertTrue(PermissionPlugin.IsNeverAskAgainTickedForLocationPermission());
        rationale(location, true);
        assertFalse(AndroidUtils.IsNeverAskAgainTicked(location));

        // Permissions not named in the alias list share the storage counter.
        assertTrue(PermissionPlugin.IsFirstTimeAskingForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // READ_CALENDAR is not in the alias list, so marking it as asked also marks storage as
        // asked.
        AndroidUtils.SetFirstTimeAskingForPermission(Manifest.permission.READ_CALENDAR);
        assertFalse(PermissionPlugin.IsFirstTimeAskingForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void permissionsMessageWaitsForItsAnswerAndBlocksOtherRequests() throws Exception {
        for (int round = 0; round < 2; round++) {
            // showPermissionsMessage blocks its thread until a button is pressed, so it runs on
            // the engine thread.
            Future<?> shown = engine.submit(() -> PermissionPlugin.showPermissionsMessage(
                    R.string.PERMISSION_STORAGE_INITIAL_TITLE, R.string.request_sms_permission_message, false));
            AlertDialog d = dialog(R.string.request_sms_permission_message);
            assertTrue(PermissionPlugin.IsDialogShown());
            // The second round starts with the first round's answer still stored.
            assertFalse(shown.isDone());
            // While the message is up, another permission request returns 0 at once without a
            // dialog.
            assertEquals(0, PermissionPlugin.requestSMSPermission(false));
            click(d, DialogInterface.BUTTON_POSITIVE, R.string.UTILS_SKB_RETRY);
            // The call returns only after the looper has run the button's handler, and that clears
            // the dialog flag.
            Loop.until("the dialog to return", shown::isDone);
            assertFalse(PermissionPlugin.IsDialogShown());
        }
    }
}
