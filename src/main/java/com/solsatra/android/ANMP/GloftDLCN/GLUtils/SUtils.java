/*
 * Static helpers used across the app: reading and writing files and assets, copying an asset to
 * the external folder with progress tracking, zip extraction, key=value setting files, typed
 * SharedPreferences access, storage and connectivity queries, and toasts posted to the UI thread.
 * Most methods reach Android through getApplicationContext, which fetches FrameworkApplication's
 * context on first use and caches it in applicationContext. ReadFile(int) and runOnUiThread use
 * the activity stored by setActivity instead, so setActivity must be called before them.
 * copyAssets leaves its progress and outcome in copyPercentage and copyError, which another thread
 * can poll through getCopyFinalPercentage and getCopyError. nativeGetPreference and
 * nativeSetPreference unpack a Bundle of np* keys and pass the values to the typed preference
 * methods.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftDLCN.FrameworkApplication;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SUtils implements Config {
    /**
     * Progress of the running copyAssets call, from 0 to 100; copyAssets resets it to 0 and
     * copyFile raises it after each 512-byte chunk.
     */
    public static int copyPercentage = 0;
    /**
     * Outcome code of the last copyAssets call; it becomes 0 only after a copied output stream has
     * closed without error.
     */
    public static int copyError = 0;
    /**
     * Filled on first use by getApplicationContext; it is package-private, so code in this package
     * can also set it directly.
     */
    static Context applicationContext;
    /**
     * Set only through setActivity; ReadFile(int) throws and runOnUiThread does nothing while it
     * is still null.
     */
    private static Activity activity;
    private static String cachedText;
    private static String cachedValue;
    /**
     * One toast shared by ShowToastMessage calls, so a new message replaces the text of the old
     * one instead of stacking another toast.
     */
    private static Toast messageToast;
    /**
     * A separate reusable toast for showRestrictedMessage, kept apart so it does not replace the
     * text of messageToast.
     */
    private static Toast restrictedToast;
    /**
     * The result array of retrieveBarrels; each call zeroes and refills this same array, so a
     * caller holding an earlier result sees it change.
     */
    private static int[] signatureHashes = new int[4];

    /**
     * The result of mkdirs is not checked, so true means that no exception was thrown, not that
     * the directory exists; false comes only from an exception, such as a null path.
     */
    public static boolean CreateDirectoryIfNeccessary(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A random UUID in its 36-character hyphenated text form.
     */
    public static String GenerateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the four-letter text "null", not a null reference.
     */
    public static String GetSerialKey() {
        return "null";
    }

    /**
     * Reads a raw resource one byte at a time through the activity's resources and decodes it with
     * the platform default charset; an IOException part way through returns whatever was read
     * before it.
     */
    public static String ReadFile(int resourceId) {
        InputStream openRawResource = activity.getResources().openRawResource(resourceId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                int read = openRawResource.read();
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(read);
            }
            openRawResource.close();
        } catch (IOException ignored) {
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * The buffer is sized from File.length before reading; any exception, including a missing
     * file, gives null.
     */
    public static String ReadFile(String path) {
        try {
            File file = new File(path);
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(buffer);
            fileInputStream.close();
            return new String(buffer);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Same byte-by-byte raw resource read as ReadFile(int), but through the application context,
     * so it does not need setActivity; it returns the raw bytes.
     */
    public static byte[] ReadFileByte(int resourceId) {
        InputStream openRawResource = getApplicationContext().getResources().openRawResource(resourceId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                int read = openRawResource.read();
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(read);
            }
            openRawResource.close();
        } catch (IOException ignored) {
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Byte counterpart of ReadFile(String), returning null on any exception.
     */
    public static byte[] ReadFileByte(String path) {
        try {
            File file = new File(path);
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(buffer);
            fileInputStream.close();
            return buffer;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Looks the string resource up by name at runtime; an unknown name gives identifier 0 and
     * nothing is shown.
     */
    public static void ShowMessageFromID(String stringName, int duration) {
        int identifier = getApplicationContext().getResources().getIdentifier(stringName, "string", getApplicationContext().getPackageName());
        if (identifier != 0) {
            ShowToastMessage(getApplicationContext().getResources().getString(identifier), duration);
        }
    }

    /**
     * Returns at once: a new thread only posts the toast work through runOnUiThread. With no
     * activity set, the post is swallowed and no toast appears.
     */
    public static void ShowToastMessage(final String message, final int duration) {
        if (getApplicationContext() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The toast is created once, with the first message and the
                                // application context, and reused by later calls.
                                if (SUtils.messageToast == null) {
                                    SUtils.messageToast = Toast.makeText(SUtils.getApplicationContext(), message, duration);
                                }
                                SUtils.messageToast.setText(message);
                                SUtils.messageToast.setDuration(duration);
                                View view = SUtils.messageToast.getView();
                                // show is called only when the toast view is missing or not on
                                // screen; while it is visible, setText changes the message in
                                // place.
                                if (view == null || !view.isShown()) {
                                    SUtils.messageToast.show();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Creates missing parent directories and the file, ignoring failures there, then overwrites
     * the file with content in the platform default charset; returns false if opening or writing
     * throws.
     */
    public static boolean WriteFile(String path, String content) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
        } catch (Exception ignored) {
        }
        try {
            // Opening without the append flag truncates any existing content.
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.append(content);
            outputStreamWriter.flush();
            outputStreamWriter.close();
            fileOutputStream.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Binary counterpart of WriteFile(String, String), with the same directory creation and
     * overwrite, and false when the write throws.
     */
    public static boolean WriteFile(String path, byte[] data) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
        } catch (Exception ignored) {
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
            // A null data array throws here and is reported as false.
            dataOutputStream.write(data, 0, data.length);
            dataOutputStream.flush();
            dataOutputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Copies an asset into the SD folder. Returns 0 on success, -2 when there is not
     * enough free space and -1 otherwise; the detail is kept in copyError.
     */
    public static int copyAssets(String assetName) {
        // Reset before anything else, so a thread polling getCopyFinalPercentage sees the new copy
        // start from zero.
        copyPercentage = 0;
        // copyError keeps 4 if opening or copying the asset fails, 1 for a null stream, 3 for low
        // space and 2 if closing the output fails.
        copyError = 4;
        AssetManager assets = getApplicationContext().getAssets();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        // Stays -1 unless a branch below sets 0 or -2, so an IOException from open ends as -1 with
        // copyError 4.
        int result = -1;
        try {
            inputStream = assets.open(assetName);
            if (inputStream == null) {
                copyError = 1;
            } else {
                // The asset size from available() is turned into whole MB and a 5 MB margin is
                // added, and this must stay below the free MB. Example: a 30 MB asset needs at
                // least 36 MB free; with 35 MB free, 30 + 5 >= 35, so the copy is refused with -2.
                if (inputStream.available() / 1048576L + 5L >= getFreeSpace(MainActivity.getSDFolder())) {
                    result = -2;
                    copyError = 3;
                } else {
                    // The target keeps the asset's name under the SD folder; for a name with
                    // subfolders, those folders must already exist or the open throws.
                    outputStream = new FileOutputStream(new File(MainActivity.getSDFolder(), assetName));
                    copyFile(inputStream, outputStream);
                    result = 0;
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Success is confirmed only after the output closes; a close failure turns a finished
            // copy into -1 with copyError 2.
            if (outputStream != null) {
                try {
                    outputStream.close();
                    if (result == 0) {
                        copyError = 0;
                    }
                } catch (IOException e) {
                    copyError = 2;
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Copies in 512-byte chunks, flushing after each one, and computes progress from the
     * available() count taken before reading starts.
     */
    private static void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        int available = inputStream.available();
        byte[] buffer = new byte[512];
        int chunks = 0;
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return;
            }
            outputStream.write(buffer, 0, read);
            outputStream.flush();
            chunks++;
            // Progress counts whole chunks, so the last partial chunk can pass 100, which the
            // clamp below caps. Example: with 1200 bytes available, chunks 1, 2 and 3 give 42, 85
            // and then 128, which is clamped to 100.
            int percentage = chunks * 512 * 100 / available;
            if (percentage > 100) {
                percentage = 100;
            }
            copyPercentage = percentage;
        }
    }

    /**
     * A missing file is left alone, and the result of delete is not reported.
     */
    public static void deleteFile(String path) {
        File file = new File(path);

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Streams each entry of the archive into destinationFolder through a 4 KB buffer; returns true
     * after the last entry and false on any IOException, leaving files already written in place.
     */
    public static boolean genericUnzipArchive(String archivePath, String destinationFolder) {
        try {
            FileInputStream fileInputStream = new FileInputStream(archivePath);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            byte[] buffer = new byte[4096];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry != null) {
                    String name = nextEntry.getName();
                    // Entries with an absolute name or a ".." component are skipped without being
                    // written, so nothing is written above destinationFolder.
                    if (!isRelativeEntryName(name)) {
                        zipInputStream.closeEntry();
                    } else if (nextEntry.isDirectory()) {
                        // destinationFolder is joined to the entry name with no separator, so it
                        // has to end with one.
                        new File(destinationFolder + name).mkdirs();
                    } else {
                        // Parent folders of a file entry are not created here, so they must
                        // already exist or come from an earlier directory entry in the archive.
                        FileOutputStream fileOutputStream = new FileOutputStream(destinationFolder + name);
                        while (true) {
                            int read = zipInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                        fileOutputStream.close();
                        zipInputStream.closeEntry();
                    }
                } else {
                    zipInputStream.close();
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rejects names that start with a slash or a backslash, then splits on both separators and
     * rejects any segment equal to "..". Example: "data/../x" splits into data, .. and x and is
     * rejected, while "data/..x" is kept because "..x" is not exactly "..".
     */
    private static boolean isRelativeEntryName(String name) {
        if (name.startsWith("/") || name.startsWith("\\")) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * If FrameworkApplication still returns null, null is returned and the next call asks again.
     */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            applicationContext = FrameworkApplication.getContext();
        }
        return applicationContext;
    }

    /**
     * Returns the asset's bytes, not a String, or null on an IOException.
     */
    public static byte[] getAssetAsString(String assetName) {
        try {
            if (assetName.startsWith(".")) {
                assetName = assetName.substring(1);
            }
            // One leading '.' is removed from the name. The buffer is sized by available() and
            // filled with readFully.
            DataInputStream dataInputStream = new DataInputStream(getApplicationContext().getAssets().open(assetName, AssetManager.ACCESS_STREAMING));
            byte[] buffer = new byte[dataInputStream.available()];
            dataInputStream.readFully(buffer);
            dataInputStream.close();
            return buffer;
        } catch (IOException ignored) {
            return null;
        }
    }

    public static int getCopyError() {
        return copyError;
    }

    public static int getCopyFinalPercentage() {
        return copyPercentage;
    }

    /**
     * Free space in whole megabytes on the filesystem that holds path, or 0 on any exception.
     */
    public static long getFreeSpace(String path) {
        try {
            File file;
            // A path that contains the package name is cut just before it, so the query measures
            // the folder above it. Example: "/storage/emulated/0/Android/data/<package>/files"
            // becomes "/storage/emulated/0/Android/data/".
            if (path.contains(getApplicationContext().getPackageName())) {
                file = new File(path.substring(0, path.indexOf(getApplicationContext().getPackageName())));
            } else if (path.equals(getSDFolder())) {
                file = new File("/sdcard/");
            } else {
                file = new File(path);
            }
            // Creates the folder when it is missing, so StatFs gets an existing path; a StatFs
            // failure lands in the catch and gives 0.
            if (!file.exists()) {
                file.mkdirs();
            }
            StatFs statFs = new StatFs(file.getAbsolutePath());
            // getAvailableBytes exists from API 18; older devices multiply available blocks by
            // block size, and the long cast comes first so the product is computed in long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getAvailableBytes() / 1048576;
            }
            return (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / 1048576;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * MD5 of id followed by this package name without ".GLUtils", split into four big-endian
     * ints. If hashing fails, the array stays all zeros. getBytes uses the platform default
     * charset.
     */
    public static int[] getGLUID(String id) {
        int[] glUid = new int[4];
        try {
            String text = id + SUtils.class.getPackage().getName().replace(".GLUtils", "");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes());
            byte[] digest = md5.digest();
            // Bytes 0-3, 4-7, 8-11 and 12-15 of the 16-byte digest each become one int.
            glUid[0] = getInt(digest, 0);
            glUid[1] = getInt(digest, 4);
            glUid[2] = getInt(digest, 8);
            glUid[3] = getInt(digest, 12);
        } catch (Exception ignored) {
        }
        return glUid;
    }

    public static String getGameName() {
        try {
            String packageName = getPackage();
            if (packageName.indexOf("com.solsatra.android.") == -1) {
                return packageName;
            }
            // Strips the prefix by its length. Example: "com.solsatra.android.ANMP.GloftDLCN"
            // gives "ANMP.GloftDLCN".
            return packageName.substring("com.solsatra.android.".length());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Ignores context and returns empty text.
     */
    public static String getInjectedIGP(Context context) {
        return "";
    }

    /**
     * Scans an asset line by line for the first line that starts with key and returns the trimmed
     * text after its first '='; returns null when no line matches or the asset cannot be read.
     */
    public static String getInjectedOverriddenSettings(String assetName, String key) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getApplicationContext().getAssets().open(assetName)));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    bufferedReader.close();
                    return readLine;
                }
                // Matching is by prefix, so key "size" also matches a line "sizeMax=4", and the
                // first matching line wins. A matching line with no '=' returns the whole trimmed
                // line, because indexOf gives -1 and the substring starts at 0.
                if (readLine.startsWith(key)) {
                    String value = readLine.substring(readLine.indexOf("=") + 1).trim();
                    bufferedReader.close();
                    return value;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Ignores context and returns empty text.
     */
    public static String getInjectedSerialKey(Context context) {
        return "";
    }

    /**
     * Big-endian: the four bytes from offset form one int, with the first byte highest, and
     * masking with 255 stops sign extension. Example: bytes 0x01 0x02 0x03 0x04 give 0x01020304 =
     * 16909060. offset + 3 must lie inside the array.
     */
    public static int getInt(byte[] bytes, int offset) {
        return ((((((bytes[offset] & 255) << 8) + (bytes[offset + 1] & 255)) << 8) + (bytes[offset + 2] & 255)) << 8) + (bytes[offset + 3] & 255);
    }

    public static String getMetaDataValue(String key) {
        String value;
        try {
            // A missing key, an empty value or absent metadata all give "".
            ApplicationInfo applicationInfo = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Object metaDataValue = applicationInfo.metaData.get(key);
            if (metaDataValue != null) {
                value = metaDataValue.toString();
            } else {
                value = "";
            }
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            return value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Formats the last-modified time in the default time zone; a missing file has lastModified 0,
     * so the result is the epoch shown in that zone.
     */
    public static String getModifiedDate(String path) {
        File file = new File(path);
        Date date = new Date(file.lastModified());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * File counterpart of getInjectedOverriddenSettings, with the same prefix match and value
     * after the first '='; returns null if no line matches or the file cannot be read.
     */
    public static String getOverriddenSetting(String path, String key) {
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    bufferedReader.close();
                    fileReader.close();
                    return readLine;
                }
                if (readLine.startsWith(key)) {
                    String value = readLine.substring(readLine.indexOf("=") + 1).trim();
                    bufferedReader.close();
                    fileReader.close();
                    return value;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getOverriddenSettingBoolean(String path, String key) {
        String overriddenSetting = getOverriddenSetting(path, key);
        if (overriddenSetting == null || overriddenSetting.length() <= 0) {
            return false;
        }
        // Boolean.parseBoolean is true only for "true", ignoring case. Any other text gives false.
        return Boolean.parseBoolean(overriddenSetting);
    }

    public static String getPackage() {
        return getApplicationContext().getPackageName();
    }

    /**
     * Any exception returns false rather than defaultValue; the other typed getters below do not
     * catch exceptions.
     */
    public static boolean getPreferenceBoolean(Context context, String key, boolean defaultValue, String prefName) {
        try {
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultValue, String prefName) {
        return getPreferenceBoolean(getApplicationContext(), key, defaultValue, prefName);
    }

    public static int getPreferenceInt(Context context, String key, int defaultValue, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static int getPreferenceInt(String key, int defaultValue, String prefName) {
        return getPreferenceInt(getApplicationContext(), key, defaultValue, prefName);
    }

    public static long getPreferenceLong(Context context, String key, long defaultValue, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static long getPreferenceLong(String key, long defaultValue, String prefName) {
        return getPreferenceLong(getApplicationContext(), key, defaultValue, prefName);
    }

    /**
     * A missing key gives empty text.
     */
    public static String getPreferenceString(Context context, String key, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getPreferenceString(Context context, String key, String defaultValue, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static String getPreferenceString(String key, String prefName) {
        return getPreferenceString(getApplicationContext(), key, prefName);
    }

    public static String getPreferenceString(String key, String defaultValue, String prefName) {
        return getPreferenceString(getApplicationContext(), key, defaultValue, prefName);
    }

    /**
     * Returns null when the asset cannot be opened, so callers must check before reading.
     */
    public static InputStream getResourceAsStream(String assetName) {
        AssetManager assets = getApplicationContext().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open(assetName);
        } catch (IOException e) {
        }
        return inputStream;
    }


    /**
     * Uses the app's external files folder; when getExternalFilesDir returns null, it falls back
     * to a fixed /sdcard path.
     */
    public static String getSDFolder() {
        File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
        String absolutePath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : "";
        if (!absolutePath.isEmpty()) {
            return absolutePath;
        }
        return "/sdcard/solsatra/games/GloftDLCN";
    }

    /**
     * The internal files folder as text, or empty text if the context is missing or the call
     * throws.
     */
    public static String getSaveFolder() {
        try {
            return getApplicationContext().getFilesDir().toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Total size of the data partition in whole megabytes, or 0 on failure.
     */
    public static int getTotalSpace() {
        double blockCountMb;
        double blockSize;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The block count is divided by 1048576 first and then multiplied by the block
                // size, which gives megabytes as a double. Example: 3,000,000 blocks of 4096 bytes
                // give 2.861 * 4096 = 11718 MB.
                blockCountMb = statFs.getBlockCountLong() / 1048576.0d;
                blockSize = statFs.getBlockSizeLong();
            } else {
                blockCountMb = statFs.getBlockCount() / 1048576.0d;
                blockSize = statFs.getBlockSize();
            }
            int totalMb = (int) (blockCountMb * blockSize);
            if (totalMb >= 0) {
                return totalMb;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Uniform over min..max inclusive. nextDouble is below 1, so the top value is max. Example:
     * 1..6 gives range = 6, and 6*0.999 + 1 = 6.994 truncates to 6.
     */
    protected static int getUniqueCode(int min, int max) {
        double nextDouble = new Random().nextDouble();
        double range = max - min + 1;
        return (int) (range * nextDouble + min);
    }

    /**
     * The installed version name from the package manager; if the lookup throws, a fixed fallback
     * text is returned.
     */
    public static String getVersionInstalled() {
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "6.3.2";
        }
    }

    /**
     * Returns 1 when an active network exists and is connected, and 0 in every other case,
     * including a missing context or service.
     */
    public static int hasConnectivity() {
        if (getApplicationContext() == null) {
            return 0;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 0;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return 0;
        }
        return activeNetworkInfo.isConnected() ? 1 : 0;
    }

    /**
     * The body is empty, so enabling or disabling skip has no effect here.
     */
    public static void inGameVideoSetSkipEnabled(boolean enabled) {
    }

    public static void init() {
    }

    /**
     * Reads the system airplane setting; any nonzero value counts as on, and a missing setting
     * counts as off.
     */
    public static boolean isAirplaneModeOn() {
        return Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    protected static void logWindowMessage(Context context, String message) {
    }

    /**
     * npDataType picks the type: 0 int, 1 long, 2 boolean, 3 string. The result is stored in the
     * same bundle under npResult, and that bundle is returned; any other type leaves npResult
     * unset.
     */
    public static Bundle nativeGetPreference(Bundle bundle) {
        int dataType = bundle.getInt("npDataType");
        String key = bundle.getString("npKey");
        String prefName = bundle.getString("npPrefName");
        if (dataType == 0) {
            bundle.putInt("npResult", getPreferenceInt(getApplicationContext(), key, bundle.getInt("npDefaultValue"), prefName));
        } else if (dataType != 1) {
            if (dataType == 2) {
                bundle.putBoolean("npResult", getPreferenceBoolean(getApplicationContext(), key, bundle.getBoolean("npDefaultValue"), prefName));
            } else if (dataType == 3) {
                bundle.putString("npResult", getPreferenceString(getApplicationContext(), key, bundle.getString("npDefaultValue"), prefName));
            }
        } else {
            bundle.putLong("npResult", getPreferenceLong(getApplicationContext(), key, bundle.getLong("npDefaultValue"), prefName));
        }
        return bundle;
    }

    /**
     * Reverse of nativeGetPreference: npData is boxed according to npDataType and passed to
     * setPreference. An unknown type gives null, which matches no branch in setPreference, so only
     * an empty edit is applied.
     */
    public static void nativeSetPreference(Bundle bundle) {
        Object value;
        int dataType = bundle.getInt("npDataType");
        String key = bundle.getString("npKey");
        String prefName = bundle.getString("npPrefName");
        if (dataType == 0) {
            value = new Integer(bundle.getInt("npData"));
        } else if (dataType == 1) {
            value = new Long(bundle.getLong("npData"));
        } else if (dataType == 2) {
            value = new Boolean(bundle.getBoolean("npData"));
        } else if (dataType != 3) {
            value = null;
        } else {
            // new String copies npData, and a null npData throws NullPointerException here.
            value = new String(bundle.getString("npData"));
        }
        setPreference(getApplicationContext(), key, value, prefName);
    }

    /**
     * Each element is converted with toString, so a null element throws NullPointerException.
     */
    protected static String[] objectArrayToStringArray(Object[] objects) {
        String[] strings = new String[objects.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = objects[i].toString();
        }
        return strings;
    }

    /**
     * Implemented in native code; calling it before the library that defines it is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void onVideoFinished();

    /**
     * Decodes an asset with charsetName and splits it on '\n'; returns null if the asset is
     * missing or reading fails.
     */
    protected static String[] readTextFile(String assetName, String charsetName) {
        InputStream resourceAsStream = getResourceAsStream(assetName);
        String text = null;
        try {
            byte[] buffer = new byte[resourceAsStream.available()];
            resourceAsStream.read(buffer);
            text = new String(buffer, charsetName);
            resourceAsStream.close();
        } catch (Exception e) {
        }
        if (text == null) {
            return null;
        }
        Vector<String> lines = new Vector<>();
        String line = "";
        // '\r' stays in the lines, so CRLF text gives lines that end in '\r'. A trailing newline
        // adds no empty last line: "a\nb\n" gives {"a","b"}, while "a\n\nb" gives {"a","","b"}.
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            if (charAt == '\n') {
                lines.addElement(line);
                line = "";
            } else {
                line = line + charAt;
            }
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] lineArray = new String[lines.size()];
        lines.copyInto(lineArray);
        return lineArray;
    }

    public static boolean removeDirectoryRecursively(String path) {
        return removeFileDirectoryRecursively(new File(path));
    }

    /**
     * For a directory, its contents are deleted depth first and the result is that of deleting the
     * directory itself, which fails if any child remains. Failures on single children are not
     * reported.
     */
    public static boolean removeFileDirectoryRecursively(File file) {
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return true;
            }
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory()) {
                    removeFileDirectoryRecursively(listFiles[i]);
                } else {
                    listFiles[i].delete();
                }
            }
        }
        return file.delete();
    }

    /**
     * apply writes asynchronously and reports no error to the caller.
     */
    public static void removePreference(Context context, String key, String prefName) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        edit.remove(key);
        edit.apply();
    }

    public static void removePreference(String key, String prefName) {
        removePreference(getApplicationContext(), key, prefName);
    }

    /**
     * Fills the shared array with the hash codes of up to four signing certificates
     * of this package.
     */
    public static int[] retrieveBarrels() {
        // Zeroed first, so slots beyond the number of signatures, or all slots after a failure,
        // read 0.
        signatureHashes[3] = 0;
        signatureHashes[2] = 0;
        signatureHashes[1] = 0;
        signatureHashes[0] = 0;
        try {
            if (getApplicationContext() != null) {
                Signature[] signatureArr = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 64).signatures;
                // At most four signatures are read, and any beyond that are ignored.
                int length = signatureArr.length < 4 ? signatureArr.length : 4;
                for (int i = 0; i < length; i++) {
                    signatureHashes[i] = signatureArr[i].hashCode();
                }
            }
        } catch (Exception unused) {
        }
        return signatureHashes;
    }

    /**
     * Posts to the stored activity's UI thread; with no activity set, the NullPointerException is
     * swallowed and the runnable never runs.
     */
    public static void runOnUiThread(Runnable runnable) {
        try {
            activity.runOnUiThread(runnable);
        } catch (Exception ignored) {
        }
    }

    public static void setActivity(Activity newActivity) {
        activity = newActivity;
    }

    /**
     * Writes the airplane setting only when it differs from on, then broadcasts the change with a
     * state extra of 0 or 1; equal states return without writing.
     */
    public static void setAirplaneMode(boolean on) {
        boolean isAirplaneModeOn = isAirplaneModeOn();
        if (!(isAirplaneModeOn && on)) {
            if (isAirplaneModeOn != on) {
                if (isAirplaneModeOn && !on) {
                    Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
                    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                    intent.putExtra("state", 0);
                    getApplicationContext().sendBroadcast(intent);
                } else if (!isAirplaneModeOn && on) {
                    Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
                    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                    intent.putExtra("state", 1);
                    getApplicationContext().sendBroadcast(intent);
                }
            }
        }
    }

    public static void setOverriddenSetting(String path, String key, String value) {
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            // Set when the key is first found, so only the first matching line is replaced and the
            // choice between rewrite and append below can be made.
            String keyPart = null;
            StringBuilder lines = new StringBuilder();
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                if (keyPart == null && readLine.startsWith(key)) {
                    // The key's line takes the new value; every other line is kept.
                    keyPart = readLine.substring(0, readLine.indexOf("=") + 1).trim();
                    readLine = key + "=" + value;
                }
                lines.append(readLine).append('\n');
            }
            bufferedReader.close();
            fileReader.close();
            // When the key was found, the whole file is rewritten, with every line ending in '\n'.
            if (keyPart != null) {
                FileWriter fileWriter = new FileWriter(path);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(lines.toString());
                bufferedWriter.close();
                fileWriter.close();
                return;
            }
            // With the key absent, one newline is written and key=value is appended at the end
            // of the file.
            FileWriter fileWriter = new FileWriter(path, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.newLine();
            bufferedWriter.write(key + "=" + value);
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * The put method is chosen by the value's runtime class; any other type, including null,
     * writes nothing, but apply still runs.
     */
    public static void setPreference(Context context, String key, Object value, String prefName) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else {
            if (value instanceof Integer) {
                edit.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                edit.putLong(key, (Long) value);
            }
        }
        edit.apply();
    }

    public static void setPreference(String key, Object value, String prefName) {
        setPreference(getApplicationContext(), key, value, prefName);
    }

    /**
     * Same thread-to-UI-thread path as ShowToastMessage, but with a fixed string resource shown on
     * its own reusable toast.
     */
    public static void showRestrictedMessage(final int duration) {
        if (getApplicationContext() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (SUtils.restrictedToast == null) {
                                    SUtils.restrictedToast = Toast.makeText(SUtils.getApplicationContext(), R.string.Restricted_Message, duration);
                                }
                                SUtils.restrictedToast.setText(R.string.Restricted_Message);
                                SUtils.restrictedToast.setDuration(duration);
                                View view = SUtils.restrictedToast.getView();
                                if (view == null || !view.isShown()) {
                                    SUtils.restrictedToast.show();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
