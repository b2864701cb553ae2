/*
 * Hosts the game in one full-screen activity. The static block loads the native library when the
 * class loads. When that load succeeds, onCreate builds a SurfaceView whose create, change and
 * destroy callbacks are forwarded to JNIBridge, and sets nativeReady so touch, key and motion
 * events go to TouchInputHandler. Setup also picks a storage folder: it scans the app's external
 * files path and sdcard mount points, measures free space for each, and registerReceivers later
 * fixes the choice and stores it. Network and battery receivers are registered on resume or focus
 * and unregistered on pause, with the connected flag keeping the two calls paired. Static helpers
 * expose the current instance, the storage folder and popups, and updateDlcIds with writeDlcTime
 * keeps a small record file.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.CrashlyticsUtils;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.CutoutHelper;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.LowProfileListener;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.TopLayer;
import com.solsatra.android.ANMP.GloftDLCN.GoogleFirebase.GoogleFirebaseUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.UtilsBatteryStateReceiver;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.UtilsNetworkStateReceiver;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.input.ActivityEventHandler;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.input.TouchInputHandler;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;
import com.solsatra.android.hpk.pn.PushNotificationManager;
import com.solsatra.ingamebrowser.InGameBrowser;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Vector;

/**
 * Every static field here is shared by all instances. A later onCreate that passes the task-root
 * check replaces activity, and when the native library is loaded it also replaces both receivers.
 */
public class MainActivity extends HpkActivity implements SurfaceHolder.Callback {
    /**
     * Empty until setupWindow stores the result of resolveSdFolder. If that result is empty,
     * registerReceivers fills it through selectSdFolder.
     */
    private static String sdFolder = "";
    private static UtilsNetworkStateReceiver networkReceiver;
    private static UtilsBatteryStateReceiver batteryReceiver;
    /**
     * Cleared in onKeyDown whenever the touch handler does not consume the key. isKeyHandled
     * reports it.
     */
    public static boolean keyHandled;
    public static String prefsName = "MainActivityPrefs";
    public static MainActivity activity;
    /**
     * Set each time ShowCustomPopupWithoutOK builds a dialog, so it always points to the latest
     * popup. CloseNoSupportPopup needs a popup to have been shown first, because the field starts
     * unset.
     */
    static AlertDialog noSupportDialog;
    private static AudioManager audioManager;
    private static String[] dataFileNames = new String[]{"Assets.swf", "data.bud", "DefaultEffects.bdae", "Dragon.bdae", "Dragon.dat", "Water.bdae", "DroidSansFallback.ttf", "Eye.bdae", "gameswf_effects.bdae", "game_dlc0.bud", "Google_Gift_Dragon.png", "Groboldov7.1Pro.ttf", "Loading.dat", "PalatinoSansArabic-Regular.ttf", "PTS75F.TTF", "Quark-Bold.otf", "setup.voxpack", "shaders.pak", "shaders_swf.pak", "Simple_Darken.bdae", "Simple_NoAlphaSplit.bdae", "SkinnedOneSided.bdae", "TextureAnim.bdae", "ui_textures.bud", "vertexAnim.bdae", "vxa_amb.vxa", "vxa_music.vxa"};
    /**
     * Set once by the static block. When false, onCreate builds no window and the lifecycle
     * callbacks return early.
     */
    private static boolean nativeLoaded;
    /**
     * Starts empty so the equals check in onActivityResult has a value before any result arrives.
     * A result without the extra keeps the last stored value.
     */
    public static String permissionType;

    /**
     * When true, both onResume and a focus gain skip registerReceivers. setupWindow resets it to
     * false.
     */
    public boolean resumeBlocked = false;
    public ScreenStateReceiver screenReceiver;
    /**
     * True while the network and battery receivers are registered. It stops registerReceivers from
     * registering them twice and stops onPause from unregistering receivers that were never
     * registered.
     */
    boolean connected = false;

    /**
     * Set by finishApp. restartOrKill reads it to decide whether to schedule a relaunch before the
     * process is killed.
     */
    private boolean finishRequested = false;

    private RelativeLayout rootLayout = null;
    private SurfaceView surfaceView = null;

    private TouchInputHandler touchHandler = null;
    private ActivityEventHandler inputHandler = null;
    /**
     * False from onCreate until setupWindow has run initGame, and set false again when onPause
     * sees the activity finishing. Input, result and surface callbacks check it because the two
     * handlers are null before initGame.
     */
    private boolean nativeReady;
    /**
     * Chooses between landscape and portrait when applyOrientation locks the orientation. onCreate
     * sets it.
     */
    boolean preferLandscape = false;
    /**
     * Rebuilt from the window insets each time they are applied on API 28 and up. It stays null
     * before the first inset pass and on older systems.
     */
    public CutoutHelper cutoutHelper = null;
    /**
     * Captured in onCreate from the starting intent, with launchHandled cleared alongside it.
     */
    public Intent launchIntent = null;
    public boolean launchHandled = false;
    /**
     * Guards the one-time storage and profile block in registerReceivers.
     */
    private boolean initialized = false;
    /**
     * True between onPause and onResume. While set, it stops resolution reports in
     * onConfigurationChanged and registration on focus gain.
     */
    private boolean paused = false;
    /**
     * True between surfaceDestroyed and the next surfaceCreated. While set, onConfigurationChanged
     * sends no resolution update.
     */
    private boolean surfaceLost = false;
    /**
     * Counts every updateDlcIds call, whether it adds or removes an id.
     */
    private int dlcCount = 0;
    /**
     * Dash-joined id list that starts at "0". Adding 5 and then 7 gives "0-5-7".
     */
    private String dlcIds = "0";
    /**
     * Screen size in dp last sent to native code. onCreate seeds it so an unchanged configuration
     * sends nothing.
     */
    private Point lastScreenSize;

    static {
        // Catches Throwable because a failed library load raises an Error, not an Exception. This
        // lets the activity start with nativeLoaded false instead of crashing.
        try {
            System.loadLibrary("DML");
            nativeLoaded = true;
        } catch (Throwable e) {
            nativeLoaded = false;
        }
        permissionType = "";
    }


    public static void CloseNoSupportPopup() {
        noSupportDialog.dismiss();
    }

    /**
     * Builds the popup on the UI thread, so it can be called from any thread. The dialog is 80% of
     * the display's long side wide and 80% of its short side tall. It cannot be cancelled by back
     * or an outside tap, so it stays until CloseNoSupportPopup runs. The title argument has no
     * effect, since the builder's title is set to null.
     */
    public static void ShowCustomPopupWithoutOK(final String title, final String message, final int icon) {
        getActivityContext().runOnUiThread(new Runnable() {
            public void run() {
                int dw, dh;
                Point displaysize = new Point();
                WindowManager wm = getActivityContext().getWindowManager();
                // API 11 and later read the size into a Point; older systems use the deprecated
                // width and height getters.
                if (Build.VERSION.SDK_INT >= 11) {
                    wm.getDefaultDisplay().getSize(displaysize);
                    dw = displaysize.x;
                    dh = displaysize.y;
                } else {
                    Display display = wm.getDefaultDisplay();
                    dw = display.getWidth();
                    dh = display.getHeight();
                }

                // make dw smaller than dh since we force landscape
                if (dh <= dw) {
                    int swap = dw;
                    dw = dh;
                    dh = swap;
                }

                // Example: a 2340 x 1080 display gives dw 1080 and dh 2340, so the popup is 1872
                // wide and 864 tall.
                int customPopupWidth = (int) ((float) dh * 0.8), customPopupHeight = (int) ((float) dw * 0.8);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
                builder.setTitle(null);
                // Returning false leaves every key to the dialog's default handling.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return false;
                    }
                });
                LayoutInflater inflater = LayoutInflater.from(getActivityContext());
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.gi_layout_no_support_mode, null, false);

                // set icon image
                ImageView imageview = (ImageView) layout.findViewById(R.id.imageView1);
                imageview.setImageResource(icon);
                // The icon takes a quarter of the popup width, 468 px in the 1872 px example.
                imageview.getLayoutParams().width = customPopupWidth / 4;

                // A zero resource id means no icon, so the image is removed from the layout.
                if (icon == 0)
                    imageview.setVisibility(View.GONE);

                // set text message
                final TextView text = (TextView) layout.findViewById(R.id.textMessage);
                text.setText(message);

                builder.setView(layout);
                // Kept in the static field so CloseNoSupportPopup can dismiss it later from
                // outside this runnable.
                noSupportDialog = builder.create();
                noSupportDialog.setCancelable(false);
                noSupportDialog.setCanceledOnTouchOutside(false);
                noSupportDialog.show();
                // The size is applied after show(), on the dialog's window.
                noSupportDialog.getWindow().setLayout(customPopupWidth, customPopupHeight);
            }
        });
    }

    /**
     * Joins the two message strings with a newline and shows them with a fixed icon through the
     * custom popup.
     */
    public static void ShowNoSupportPopup() {
        final String title = getActivityContext().getString(R.string.no_support_title);
        final String message = getActivityContext().getString(R.string.no_support_msg1) + "\n" + getActivityContext().getString(R.string.no_support_msg2);
        final int icon = R.drawable.npc_lisa;
        ShowCustomPopupWithoutOK(title, message, icon);
    }

    /**
     * Filled by resolveSdFolder with every search path, in search order, each paired with its free
     * space in MB. selectSdFolder reads it, so it must be filled first.
     */
    Vector<Pair<String, Long>> storageEntries;
    /**
     * Holds the first path seen for each distinct free-space value. For example, "/a" 500, "/b"
     * 500 and "/c" 32 keep only "/a" and "/c".
     */
    Vector<Pair<String, Long>> uniqueStorageEntries;

    /**
     * Keeps an already chosen folder. Otherwise it takes the first storageEntries path whose free
     * MB is at least highestSize. With 0, which is what registerReceivers passes, that is the
     * first measured path, because failed measurements count as 0 and still pass.
     */
    private void selectSdFolder(long highestSize) {
        if (!sdFolder.equals("")) {
            return; // we should already have the correct sdfolder
        }

        for (Pair<String, Long> element : storageEntries) {
            if (element.second >= highestSize) {
                sdFolder = element.first;
                break;
            }
        }
    }

    /**
     * Touches the view, so it must run on the UI thread after setupWindow has created surfaceView.
     * setKeepScreenOnAsync posts it there.
     */
    private void setKeepScreenOn(boolean keepOn) {
        surfaceView.setKeepScreenOn(keepOn);
    }

    long spaceCheckA = 0;
    /**
     * Holds the most recent measureFreeSpace result, shared between calls.
     */
    long freeSpaceMb = 0;
    long spaceCheckB = 0;

    /*
     * measure the free space (in MB) on the given path
     */
    @SuppressWarnings("deprecation")
    private long measureFreeSpace(String sDPath) {
        // StatFs needs an existing path, so a missing directory is created just for the
        // measurement and removed again below. Any failure returns 0, which callers cannot tell
        // apart from a full volume.
        try {
            File f = new File(sDPath + "/");
            boolean created = false;
            if (!f.exists()) {
                // create the folders
                f.mkdirs();
                created = true;
            }

            StatFs stats = new StatFs(sDPath);
            int size = stats.getBlockSize();
            int blocks = stats.getAvailableBlocks();
            // Free MB is block size times available blocks, divided by 1024*1024. For example,
            // 4096-byte blocks x 262144 free blocks gives 1024.
            freeSpaceMb = (int) ((long) size * blocks / (1024 * 1024));

            // discard the new folders if we created them
            if (created || f.list().length == 0) {
                // f.getAbsolutePath should end in /files, so we erase the whole directory
                if (f.getAbsolutePath().endsWith("/files") || f.getAbsolutePath().endsWith("/files/")) {
                    // File.delete only removes empty directories. So for ".../pkg/files" this
                    // removes "files" and then ".../pkg" only if nothing else is inside.
                    f.delete();
                    new File(f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf("/files"))).delete();
                } else
                    f.delete();
            }
        } catch (Exception e) {
            return 0;
        }
        return freeSpaceMb;
    }

    /**
     * Creates the folder and an empty .nomedia marker so media scanners skip the game data. A null
     * folder is ignored, and file errors are swallowed.
     */
    private void ensureNoMediaFolder(String sDFolder) {
        if (sDFolder == null)
            return;

        try {
            File nomediaFile = new File(sDFolder);
            if (!nomediaFile.exists())
                nomediaFile.mkdirs();
            nomediaFile = new File(sDFolder + "/.nomedia");
            if (!nomediaFile.exists())
                nomediaFile.createNewFile();
        } catch (Exception ierror) {
        }
    }

    /**
     * Returns the instance that last passed the task-root check in onCreate. It is null before
     * that happens.
     */
    public static Activity getActivityContext() {
        return activity;
    }

    public static String getSDFolder() {
        return sdFolder;
    }

    /**
     * Fetches the audio service on each call and overwrites the static audioManager field before
     * asking whether music is playing.
     */
    public static boolean isMusicActive() {
        Activity activityContext = getActivityContext();
        audioManager = (AudioManager) activityContext.getSystemService(AUDIO_SERVICE);
        return audioManager.isMusicActive();
    }

    /**
     * inputHandler is given rootLayout, so this must run after setupWindow has built the layout.
     */
    private void initInputHandlers() {
        touchHandler = new TouchInputHandler();
        inputHandler = new ActivityEventHandler();
        inputHandler.init(this, this.rootLayout);
    }

    private void initNative() {
        JNIBridge.NativeInit();
        JNIBridge.SetActivity(MainActivity.activity);
    }

    /**
     * Runs inside setupWindow before nativeReady is set, so no event reaches the handlers before
     * they exist.
     */
    private void initGame() {
        initInputHandlers();
        initNative();

        LowProfileListener.ActivateImmersiveMode(this);

        // A missing preference reads as -1 and is then stored as 1. Any launch that finds a stored
        // value stores 0, so the value is 1 only on the first launch.
        int vl = SUtils.getPreferenceInt("firstTimeLaunchGame", -1, "permissions");
        SUtils.setPreference("firstTimeLaunchGame", vl == -1 ? 1 : 0, "permissions");

    }

    /**
     * Builds the view tree, registers this activity as the surface callback, and runs initGame
     * before setting nativeReady. After that it adds thermal forwarding, the screen-state receiver
     * and the storage-folder lookup.
     */
    private void setupWindow() {
        rootLayout = new RelativeLayout(this);
        surfaceView = new SurfaceView(this);
        surfaceView.setEnabled(true);
        surfaceView.setFocusable(true);
        surfaceView.setFocusableInTouchMode(true);
        // The callback must be attached here so that surfaceCreated, surfaceChanged and
        // surfaceDestroyed reach this class.
        surfaceView.getHolder().addCallback(this);
        rootLayout.addView(surfaceView);
        setContentView(rootLayout);

        if (Build.VERSION.SDK_INT >= 28) {
            rootLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @TargetApi(Build.VERSION_CODES.P)
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    cutoutHelper = new CutoutHelper(insets.getDisplayCutout());
                    return insets;
                }
            });
        }

        TopLayer.SetContainer(rootLayout);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initGame();
        // Set only after initGame has created both handlers and initialized native code, since
        // every event callback dereferences them once this is true.
        nativeReady = true;
        if (Build.VERSION.SDK_INT >= 29) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            PowerManager.OnThermalStatusChangedListener listener = new PowerManager.OnThermalStatusChangedListener() {
                @Override
                public void onThermalStatusChanged(int status) {
                    JNIBridge.NativeOnThermalStatusChanged(status);
                }
            };

            // On API 29 and up, each thermal status change is passed straight to native code.
            pm.addThermalStatusListener(listener);
        }

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        resumeBlocked = false;
        connected = false;

        screenReceiver = new ScreenStateReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Receives screen on, screen off and user-present broadcasts. finishApp unregisters it.
        registerReceiver(screenReceiver, screenFilter);

        // The result may be empty when no search path already holds files. registerReceivers then
        // selects the first measured path.
        sdFolder = resolveSdFolder();

        String afRevisionString = null;
        // getOverriddenSetting returns null when the key is absent. Only the value "1" shows the
        // revision toast.
        if ((afRevisionString = SUtils.getOverriddenSetting(sdFolder + "/qaTestingConfigs.txt", "OUTPUT_AF_REVISION")) != null) {
            if (afRevisionString.equals("1")) {
                showToast("AF Revision", "5.3.5.25252");
            }
        }

    }

    /**
     * When a restart was requested, API 29 and up launch the launcher intent at once with
     * CLEAR_TOP. Older systems instead schedule the current intent through AlarmManager 900 ms
     * ahead, so it fires after this process is gone. Every path ends by killing the process.
     */
    private void restartOrKill() {
        if (this.finishRequested) {
            if (Build.VERSION.SDK_INT > 28) {
                Context context = getBaseContext();
                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            } else {
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // replaceExtras(null) drops the extras, so the relaunch does not repeat the
                // original launch data. CLEAR_TASK starts it in a fresh task.
                PendingIntent pintent = PendingIntent.getActivity(this, 0, new Intent(getIntent()).replaceExtras((Bundle) null).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK), 0);
                am.set(AlarmManager.RTC, System.currentTimeMillis() + 900, pintent);
            }
        }

        if (Build.VERSION.SDK_INT > 5) {
            // kill the process
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            System.exit(0);
        }
    }

    /**
     * The platform's external files path always comes first, so it is the default pick. After it
     * come the sdcard mount points found in /proc/mounts, excluding android_secure entries, each
     * extended with this package's files path. Errors are swallowed and whatever was collected so
     * far is returned.
     */
    private Vector<String> findStorageDirs() {
        Vector<String> searchPaths = new Vector<String>();

        try {
            String path = getExternalFilesDir(null).getAbsolutePath();
            if (path != null) {
                File directories = new File(path);
                searchPaths.add(path); // always return the API specified path

                if (directories.exists() || directories.list().length == 0) {
                    // remove the folder and the one above it if they are empty
                    directories.delete();
                    new File(directories.getAbsolutePath().substring(0, directories.getAbsolutePath().lastIndexOf("/files"))).delete();
                }
            }
        } catch (Exception e) {
        }

        //Search for anything else
        File currentDir = new File("/proc/mounts");
        FileInputStream fstream = null;
        DataInputStream in = null;
        BufferedReader br = null;
        try {
            fstream = new FileInputStream(currentDir);
            in = new DataInputStream(fstream);
            br = new BufferedReader(new InputStreamReader(in));

            // Read from the file
            String nLine = br.readLine();
            String fName;

            // Keeps only the sdcard mount lines
            while (nLine != null) {
                if ((nLine.contains("/mnt/sdcard") || nLine.contains("/storage/sdcard")) && !nLine.contains("android_secure")) {
                    // A mounts line lists device, mount point, type and options. For "/dev/x
                    // /mnt/sdcard vfat rw 0 0", this keeps "/mnt/sdcard vfat rw 0 0", and the next
                    // line cuts it to "/mnt/sdcard".
                    fName = nLine.substring(nLine.indexOf(' ') + 1);
                    String parsed = fName.substring(0, fName.indexOf(' ')) + "/Android/data/com.solsatra.android.ANMP.GloftDLCN/files";
                    searchPaths.add(parsed);
                }
                nLine = br.readLine();
            }

            br.close();
            in.close();
            fstream.close();
        } catch (Exception e) {
        }

        return searchPaths;
    }

    @SuppressWarnings("deprecation")
    private String resolveSdFolder() {
        if (Build.VERSION.SDK_INT >= 8) {
            String selectedPath = "";
            Vector<String> searchPaths;
            try {
                // Search for a valid path
                searchPaths = findStorageDirs();

                Iterator<String> i = searchPaths.iterator();
                while (i.hasNext()) {
                    String temp = i.next();
                    File tempDir = new File(temp);
                    // use the first path that already holds files
                    if (tempDir.exists() && tempDir.list().length > 0) {
                        selectedPath = temp;
                        break;
                    }
                }
            } catch (Exception e) {
                return "/sdcard/solsatra/games/GloftDLCN";
            }

            try {
                // measure all the paths
                storageEntries = new Vector<Pair<String, Long>>();
                uniqueStorageEntries = new Vector<Pair<String, Long>>();
                Iterator<String> i = searchPaths.iterator();
                while (i.hasNext()) {
                    String path = i.next();
                    // measureFreeSpace may create and delete the directory on each call. It is
                    // called again for the uniqueness check and again when adding to
                    // uniqueStorageEntries.
                    storageEntries.add(new Pair<String, Long>(path, measureFreeSpace(path)));

                    boolean unique = true;
                    for (Pair<String, Long> unEntry : uniqueStorageEntries) {
                        // Long.equals compares values, so two paths on the same volume, which
                        // report equal free MB, count as one entry.
                        if (unEntry.second.equals(measureFreeSpace(path))) {
                            unique = false;
                            break;
                        }
                    }

                    if (unique) {
                        uniqueStorageEntries.add(new Pair<String, Long>(path, measureFreeSpace(path)));
                    }
                }
            } catch (Exception e) {
                // An exception while measuring keeps the first-pass choice, or falls back to the
                // fixed path if nothing was chosen.
                if (selectedPath.equals(""))
                    return "/sdcard/solsatra/games/GloftDLCN";
                return selectedPath;
            }
            return selectedPath;
        }
        return "/sdcard/solsatra/games/GloftDLCN";
    }

    /**
     * Shows a centered long toast with a custom layout. A null title leaves the layout's default
     * title text. Any failure is swallowed, so no toast appears.
     */
    void showToast(String title, String message) {
        try {
            // Inflate the layout into a view and configure it the way you like
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.gi_layout_download_toast_message, (ViewGroup) findViewById(R.id.toast_layout));
            ((TextView) layout.findViewById(R.id.data_downloader_toast_message)).setText(message);
            if (title != null)
                ((TextView) layout.findViewById(R.id.data_downloader_toast_title)).setText(title);
            // Create a new toast and set your view
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * With "0-5-7", adding 9 gives "0-5-7-9". Removing 5 appends "-" to get "0-5-7-", replaces
     * "-5-" with "-" to get "0-7-", and strips the trailing dash to give "0-7". Only ids preceded
     * by a dash can be removed this way. A list with no dash, such as "0", becomes empty. Every
     * call rewrites the record file.
     */
    public void updateDlcIds(String addedId, boolean missing) {
        dlcCount++;

        if (missing) {
            int sidx = dlcIds.indexOf('-');
            if (sidx < 0)
                dlcIds = "";
            else
                dlcIds = (dlcIds + "-").replace("-" + addedId + "-", "-").replaceAll("-$", "");
        } else {
            dlcIds += "-" + addedId;
        }

        writeDlcTime();
    }

    /**
     * The flag is stored before the runnable is posted, so restartOrKill sees it when it runs. The
     * screen receiver is unregistered on the calling thread, possibly before finish() runs on the
     * UI thread.
     */
    public void finishApp(boolean withRestart) {
        finishRequested = withRestart;
        runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.this.finish();
                restartOrKill();
            }
        });
        if (screenReceiver != null)
            unregisterReceiver(screenReceiver);
    }

    /**
     * True when the device reports either the general telephony feature or the CDMA feature.
     */
    public boolean hasTelephony() {
        return (activity.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ||
                activity.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA));
    }

    /**
     * Any package lookup that fails with NameNotFoundException is reported as not installed.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pkManager = activity.getApplicationContext().getPackageManager();
        boolean app_installed = false;
        try {
            pkManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Starts from the deprecated display size. On API 19 and up it uses the real size, which
     * includes system bars. For example, 1080 x 2400 gives 2400.
     */
    public int getMaxDisplaySize() {
        Display display = getWindowManager().getDefaultDisplay();
        int size = Math.max(display.getWidth(), display.getHeight());
        if (Build.VERSION.SDK_INT >= 19) {
            Point p = new Point();
            display.getRealSize(p);
            size = Math.max(p.x, p.y);
        }
        return size;
    }

    /**
     * Sends the text to one fixed messaging package. If that package has no share target, it tries
     * the package's welcome screen instead. If that is also missing, nothing happens.
     */
    public void shareViaViber(String message) {
        Intent viberIntent = new Intent(android.content.Intent.ACTION_SEND);
        viberIntent.setType("text/plain");
        viberIntent.setPackage("com.viber.voip");
        viberIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        try {
            startActivity(viberIntent);
        } catch (android.content.ActivityNotFoundException e1) {
            Intent vtIntent = new Intent(Intent.ACTION_VIEW);
            vtIntent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
            try {
                startActivity(vtIntent);
            } catch (android.content.ActivityNotFoundException e2) {
            }
        }
    }

    /**
     * A locked request picks user or sensor landscape or portrait, following preferLandscape, with
     * the user variants on API 18 and up. An unlocked request pins the exact orientation the
     * display has right now, as computed by getScreenOrientation.
     */
    @TargetApi(23)
    public void applyOrientation(boolean locked){
        setRequestedOrientation(((locked) ?
                ((preferLandscape) ?
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) :
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                ) :
                getScreenOrientation()));
    }

    /**
     * Same as getMaxDisplaySize but returns the shorter side. For example, 1080 x 2400 gives 1080.
     */
    public int getMinDisplaySize() {
        Display display = getWindowManager().getDefaultDisplay();
        int size = Math.min(display.getWidth(), display.getHeight());
        if (Build.VERSION.SDK_INT >= 19) {
            Point p = new Point();
            display.getRealSize(p);
            size = Math.min(p.x, p.y);
        }
        return size;
    }

    public void setKeepScreenOnAsync(final boolean keep) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setKeepScreenOn(keep);
            }
        });
    }

    /**
     * Returns true only if a fixed package is enabled and packagename is installed. If the fixed
     * package is missing, packagename is never checked and the result is false.
     */
    public boolean isWhatsAppEnabled(String packagename) {
        PackageManager pkManager = MainActivity.activity.getApplicationContext().getPackageManager();
        boolean app_installed = false;
        boolean app_enabled = false;
        try {
            ApplicationInfo appInfo = pkManager.getApplicationInfo("com.whatsapp", 0);
            app_enabled = appInfo.enabled;
            pkManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return (app_installed && app_enabled);
    }

    /**
     * This runs on every resume that is not blocked and is paired with the unregister calls in
     * onPause, which run only when connected says the receivers are registered. The block below
     * runs once per instance and fixes sdFolder and the stored SDFolder preference.
     */
    public void registerReceivers() {
        // Repeated calls from onResume and onWindowFocusChanged stop here, so the receivers are
        // never registered twice.
        if (connected) return;
        connected = true;

        if (nativeReady) {
            // Only called once setupWindow has created inputHandler.
            inputHandler.onResume();
        }

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(batteryReceiver, UtilsBatteryStateReceiver.getIntentFilter());
        // Both receivers are static and created in onCreate, so they must exist before the first
        // resume.
        if (!initialized) {
            try {
                if (sdFolder == "") {
                    // pick the first measured storage path
                    selectSdFolder(0);
                    // Creates the chosen folder and its .nomedia marker.
                    ensureNoMediaFolder(sdFolder);
                }

                if (SUtils.getPreferenceString("SDFolder", "", prefsName).equals("")) {
                    // remember the selected folder if none is stored yet
                    SUtils.setPreference("SDFolder", sdFolder, prefsName);
                }

                // onStop sets PrepareForceClose to 1 and onRestart clears it. If a new instance
                // still finds it set while a profile change is pending, the previous stop never
                // reached onRestart, so ForceClose is recorded.
                int GFX = SUtils.getPreferenceInt("ChangeProfile", 0, "GFX");
                if (GFX == 1) {
                    if (SUtils.getPreferenceInt("PrepareForceClose", 0, "GFX") == 1) {
                        // a force close was prepared for the profile change
                        SUtils.setPreference("ForceClose", 1, "GFX");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            initialized = true;
        }
    }

    /**
     * Installed versions above the version threshold get the share intent. Older ones open the
     * package's store page through a market: URI. A missing package or handler does nothing.
     */
    public void shareViaWhatsApp(String message) {
        PackageManager pm = MainActivity.activity.getApplicationContext().getPackageManager();
        Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        waIntent.setPackage("com.whatsapp");
        waIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        try {
            PackageInfo pInfo = pm.getPackageInfo("com.whatsapp", 0);
            int versionCode = pInfo.versionCode;
            if (versionCode > 48213) {
                startActivity(waIntent);
                //Official client
            } else {
                Uri uri = Uri.parse("market://details?id=com.whatsapp");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                //We have outdated client
            }
        } catch (ActivityNotFoundException e) {
            //No activity can handle the intent
        } catch (PackageManager.NameNotFoundException e) {
            //App cant be found from package manager
        }
    }

    /**
     * Posted to the UI thread so callers on other threads can send the task to the background.
     */
    public void moveToBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moveTaskToBack(true);
            }
        });
    }

    /**
     * The smsto: URI has an empty recipient, so the messaging app asks for one. Having no SMS app
     * does nothing.
     */
    public void sendSms(String message) {
        try {
            Intent smsVIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", "", null));
            smsVIntent.putExtra("sms_body", message);
            startActivity(smsVIntent);
        } catch (ActivityNotFoundException e1) {
        }
    }

    /**
     * First works out whether the device's natural orientation is portrait: tall at rotation 0 or
     * 180, or wide at 90 or 270. Natural-portrait devices map rotation 90 to landscape.
     * Natural-landscape devices map rotation 0 to landscape and 90 to portrait. For example, a
     * tablet at rotation 0 with width 1280 and height 800 takes the second branch and gets
     * LANDSCAPE.
     */
    public int getScreenOrientation() {
        int orientation;
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    public boolean isKeyHandled() {
        return keyHandled;
    }

    /**
     * Always reports false.
     */
    public boolean isFeatureEnabled() {
        return false;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void writeDlcTime() {
        // Writes "seconds/count/ids", for example "<seconds>/2/0-7", into the DlcTime file under
        // the folder that SUtils reports.
        String timeString = String.format("%d/%d/%s", System.currentTimeMillis() / 1000, dlcCount, dlcIds);

        SUtils.WriteFile(SUtils.getSDFolder() + "/DlcTime", timeString);
    }

    public int getDlcCount() {
        return dlcCount;
    }

    public String getDlcIds() {
        return dlcIds;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (nativeReady) {
            inputHandler.onActivityResult(requestCode, resultCode, intent);
            if (requestCode == 700) {
                if (intent != null && intent.hasExtra("permissionType")) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        permissionType = extras.getString("permissionType");
                    }
                }
                if (permissionType.equals(Manifest.permission.GET_ACCOUNTS)) {
                    if (resultCode == 1) //permission granted
                    {
                        JNIBridge.NativeAutoLogin();
                    }
                }

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Point nDisplay = new Point(newConfig.screenWidthDp, newConfig.screenHeightDp);
        // The size is reported only when it changed, the surface exists and the activity is not
        // paused. lastScreenSize is not updated on a skipped change, so the next differing
        // configuration is still reported.
        if (!nDisplay.equals(lastScreenSize) && !surfaceLost && !paused) {
            lastScreenSize = nDisplay;
            JNIBridge.OnDeviceResolutionChanged(newConfig.screenWidthDp, newConfig.screenHeightDp);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameworkApplication.getContext(this);
        DataSharing.Init();

        if (PushNotificationManager.getInstance().getRegistrationId() == "fbopns") {
            PushNotificationManager.getInstance().register(this.getApplicationContext());
        }

        Configuration configuration = getResources().getConfiguration();
        lastScreenSize = new Point(configuration.screenWidthDp, configuration.screenHeightDp);

        launchIntent = getIntent();
        launchHandled = false;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A launcher or matching action that arrives in a task this activity does not root is
        // closed, so the existing task comes forward instead.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (action != null && (action.equals(Intent.ACTION_MAIN) || action.contains("com.facebook.application"))) {
                finish();
                return;
            }
        }
        activity = this;
        SUtils.setActivity(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Models whose name contains the checked string follow their current shape. Every other
        // model prefers landscape.
        if(Build.MODEL.contains("Chromebook"))
            preferLandscape = (width>height) ? true : false;
        else
            preferLandscape = true;
        // Locks the orientation at once, to user landscape on API 18 and up when preferLandscape
        // is set.
        applyOrientation(true);

        nativeReady = false;

        // Short-edges cutout mode on API 28 and 29, always mode on API 30 and up, so the surface
        // can draw into the cutout area.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            if (Build.VERSION.SDK_INT >= 30) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
            getWindow().setAttributes(lp);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        // google services initialize
        GoogleFirebaseUtils.Init(this);
        CrashlyticsUtils.Init(this);
        CrashlyticsUtils.SetDeviceModel(Build.MODEL);

        if (nativeLoaded) {
            // Created here, before setupWindow, so the first resume can register them.
            networkReceiver = new UtilsNetworkStateReceiver();
            batteryReceiver = new UtilsBatteryStateReceiver();

            setupWindow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A pending profile change is marked as a forced close when the activity is destroyed.
        int GFX = SUtils.getPreferenceInt("ChangeProfile", 0, "GFX");
        if (GFX == 1) {
            SUtils.setPreference("ForceClose", 1, "GFX");
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Events go to the touch handler only after native setup. Unconsumed ones fall back to the
        // platform.
        if (nativeReady && touchHandler.onGenericMotionEvent(event)) {
            return true;
        }

        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is passed to the low-profile listener first, even before native setup.
        LowProfileListener.onKeyDown(this, keyCode);
        if (nativeReady && touchHandler.onKeyDown(keyCode, event))
            return true;

        keyHandled = false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (nativeReady && touchHandler.onKeyUp(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Set before the native check so the flag is correct even when the library failed to load.
        paused = true;

        if (!nativeLoaded)
            return;

        if (nativeReady) {
            inputHandler.onPause();
        }

        // A finishing activity stops forwarding events and ends the process through restartOrKill.
        if (this.isFinishing()) {
            nativeReady = false;
            restartOrKill();
        }

        // Unregisters only what registerReceivers registered, then clears the flag so the next
        // resume registers again.
        if (connected) {
            unregisterReceiver(networkReceiver);
            unregisterReceiver(batteryReceiver);
        }
        connected = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning from a stop clears the marker that onStop set, so registerReceivers does not
        // treat this as a forced close.
        int GFX = SUtils.getPreferenceInt("ChangeProfile", 0, "GFX");
        if (GFX == 1) {
            SUtils.setPreference("PrepareForceClose", 0, "GFX");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;

        if (!nativeLoaded)
            return;

        // A browser still open on resume is closed at once.
        if (InGameBrowser.isOpen)
            InGameBrowser.forceExit();

        if (resumeBlocked)
            return;

        registerReceivers();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Marks a possible forced close while a profile change is pending. onRestart clears it
        // again if the activity comes back normally.
        int GFX = SUtils.getPreferenceInt("ChangeProfile", 0, "GFX");
        if (GFX == 1) {
            SUtils.setPreference("PrepareForceClose", 1, "GFX");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (nativeReady && touchHandler.onTouchEvent(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level to native code only when the library loaded.
        if (nativeLoaded)
            JNIBridge.NotifyTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!nativeLoaded)
            return;

        if (hasFocus) {
            // an unlock that came before the focus registered nothing
            if (!resumeBlocked && !paused)
                registerReceivers();
            // Immersive mode is applied again on every focus gain.
            LowProfileListener.ActivateImmersiveMode(this);
        } else {
            // On API 16 or 17, or on one listed model, losing focus requests a garbage collection.
            if (Build.VERSION.SDK_INT == 16 || Build.VERSION.SDK_INT == 17 || Build.MODEL.contains("Nexus 7")) {
                System.gc();
            }
        }
    }

    /* surface callback methods */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The platform calls this after surfaceCreated with the size. It is the only place the
        // live surface is passed to native code.
        if (nativeReady) {
            String model = Build.MODEL;
            // On two listed models, a manual native resume is sent before the surface.
            if (model.contains("ME302C") || model.contains("B1-A71")) {
                JNIBridge.NativeManualResume();
            }

            JNIBridge.NativeSurfaceChanged(holder.getSurface(), width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only clears the flag; the surface itself reaches native code in surfaceChanged.
        surfaceLost = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceLost = true;
        // A null surface with size 0 x 0 tells native code to stop using the old surface.
        if (nativeReady)
            JNIBridge.NativeSurfaceChanged(null, 0, 0);
    }
}
