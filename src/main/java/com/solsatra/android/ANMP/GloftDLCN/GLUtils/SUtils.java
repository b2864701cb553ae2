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
    public static int copyPercentage = 0;
    public static int copyError = 0;
    static Context applicationContext;
    private static Activity activity;
    private static String cachedText;
    private static String cachedValue;
    private static Toast messageToast;
    private static Toast restrictedToast;
    private static int[] signatureHashes = new int[4];

    /**
     * Returns true even when mkdirs fails. It returns false only if building the File throws, for
     * example on a null path.
     */
    public static boolean CreateDirectoryIfNeccessary(String str) {
        try {
            File file = new File(str);
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String GenerateUUID() {
        return UUID.randomUUID().toString();
    }

    public static String GetSerialKey() {
        return "null";
    }

    public static String ReadFile(int i) {
        // Uses the stored activity, so setActivity must run first. Bytes are decoded with the
        // default charset. On an IOException the bytes read so far are returned.
        InputStream openRawResource = activity.getResources().openRawResource(i);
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
        } catch (IOException unused) {
        }
        return byteArrayOutputStream.toString();
    }

    public static String ReadFile(String str) {
        try {
            File file = new File(str);
            // The buffer is sized from the file length. Any failure, including a missing file,
            // returns null. An empty file gives "".
            byte[] bArr = new byte[((int) file.length())];
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(bArr);
            fileInputStream.close();
            return new String(bArr);
        } catch (Exception unused) {
            return null;
        }
    }

    public static byte[] ReadFileByte(int i) {
        // Unlike ReadFile(int), this needs only the application context, not an activity.
        InputStream openRawResource = getApplicationContext().getResources().openRawResource(i);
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
        } catch (IOException unused) {
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] ReadFileByte(String str) {
        try {
            File file = new File(str);
            byte[] bArr = new byte[((int) file.length())];
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(bArr);
            fileInputStream.close();
            return bArr;
        } catch (Exception unused) {
            return null;
        }
    }

    public static void ShowMessageFromID(String str, int i) {
        int identifier = getApplicationContext().getResources().getIdentifier(str, "string", getApplicationContext().getPackageName());
        if (identifier != 0) {
            ShowToastMessage(getApplicationContext().getResources().getString(identifier), i);
        }
    }

    public static void ShowToastMessage(final String str, final int i) {
        if (getApplicationContext() != null) {
            // Display goes through runOnUiThread on the stored activity. Without setActivity, the
            // exception is swallowed and nothing appears.
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    SUtils.runOnUiThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            try {
                                // One Toast is reused. It is shown only when its view is not
                                // already visible, so rapid calls change the text instead of
                                // stacking. A null view counts as not visible.
                                if (SUtils.messageToast == null) {
                                    SUtils.messageToast = Toast.makeText(SUtils.getApplicationContext(), str, i);
                                }
                                SUtils.messageToast.setText(str);
                                SUtils.messageToast.setDuration(i);
                                View view = SUtils.messageToast.getView();
                                if (view == null || !view.isShown()) {
                                    SUtils.messageToast.show();
                                }
                            } catch (Exception unused) {
                            }
                        }
                    });
                }
            }).start();
        }
    }

    public static boolean WriteFile(String str, String str2) {
        try {
            // Missing parent directories and the file are created first. An existing file is
            // overwritten, not appended to.
            File file = new File(str);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
        } catch (Exception unused) {
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(str);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.append((CharSequence) str2);
            outputStreamWriter.flush();
            outputStreamWriter.close();
            fileOutputStream.close();
        } catch (Exception unused2) {
            return false;
        }
        return true;
    }

    public static boolean WriteFile(String str, byte[] bArr) {
        try {
            File file = new File(str);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
        } catch (Exception unused) {
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(str);
            DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
            dataOutputStream.write(bArr, 0, bArr.length);
            dataOutputStream.flush();
            dataOutputStream.close();
            fileOutputStream.close();
        } catch (Exception unused2) {
            return false;
        }
        return true;
    }

    /**
     * Copies an asset into the SD folder. Returns 0 on success, -2 when there is not
     * enough free space and -1 otherwise; the detail is kept in copyError.
     */
    public static int copyAssets(String str) {
        copyPercentage = 0;
        // copyError keeps 4 if opening or copying the asset fails, 1 for a null stream, 3 for low
        // space and 2 if closing the output fails.
        copyError = 4;
        AssetManager assets = getApplicationContext().getAssets();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        int i = -1;
        try {
            inputStream = assets.open(str);
            if (inputStream == null) {
                copyError = 1;
            } else {
                getFreeSpace(MainActivity.getSDFolder());
                // Free space is compared in whole megabytes, with available() taken as the asset
                // size and 5 MB kept in reserve. Example: a 30 MB asset with 34 MB free gives 30 +
                // 5 = 35 >= 34, so the copy is refused with -2. Integer division drops the
                // remainder, so a 1,500,000-byte asset counts as 1 MB.
                if (inputStream.available() / 1048576L + 5L >= getFreeSpace(MainActivity.getSDFolder())) {
                    i = -2;
                    copyError = 3;
                } else {
                    outputStream = new FileOutputStream(new File(MainActivity.getSDFolder(), str));
                    copyFile(inputStream, outputStream);
                    i = 0;
                }
            }
        } catch (IOException unused) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException unused2) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                    if (i == 0) {
                        copyError = 0;
                    }
                } catch (IOException unused3) {
                    copyError = 2;
                    i = -1;
                }
            }
        }
        return i;
    }

    private static void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        // The total for progress is taken once, before reading starts. Each chunk is flushed so
        // the written bytes follow the progress value.
        int available = inputStream.available();
        byte[] bArr = new byte[512];
        int i = 0;
        while (true) {
            int read = inputStream.read(bArr);
            if (read == -1) {
                return;
            }
            outputStream.write(bArr, 0, read);
            outputStream.flush();
            i++;
            // Progress counts every read as a full 512-byte chunk, so the last partial chunk can
            // push the value past 100; it is clamped below. Example: available 2048, after 3
            // chunks 3*512*100/2048 = 75.
            int i2 = ((i * 512) * 100) / available;
            copyPercentage = i2;
            if (i2 > 100) {
                i2 = 100;
            }
            copyPercentage = i2;
        }
    }

    public static void deleteFile(String str) {
        File file = new File(str);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean genericUnzipArchive(String str, String str2) {
        try {
            FileInputStream fileInputStream = new FileInputStream(str);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            byte[] bArr = new byte[4096];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry != null) {
                    String name = nextEntry.getName();
                    // Entries with an absolute name or a ".." component are skipped without being
                    // written, so nothing is written above str2.
                    if (!isRelativeEntryName(name)) {
                        zipInputStream.closeEntry();
                    } else if (nextEntry.isDirectory()) {
                        // str2 is joined to the entry name with no separator, so it has to end
                        // with one.
                        new File(str2 + name).mkdirs();
                    } else {
                        FileOutputStream fileOutputStream = new FileOutputStream(str2 + name);
                        while (true) {
                            int read = zipInputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(bArr, 0, read);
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
     * True only when the name has no leading slash or backslash and no component equal to "..",
     * with both slash kinds as separators. Example: "a/../b" gives false, "a/..b" gives true.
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

    public static Context getApplicationContext() {
        // The context is fetched from FrameworkApplication on first use and cached.
        if (applicationContext == null) {
            applicationContext = FrameworkApplication.getContext();
        }
        return applicationContext;
    }

    public static byte[] getAssetAsString(String str) {
        try {
            if (str.startsWith(".")) {
                str = str.substring(1);
            }
            // One leading '.' is removed from the name. Mode 2 is AssetManager.ACCESS_STREAMING.
            // The buffer is sized by available() and filled with readFully.
            DataInputStream dataInputStream = new DataInputStream(getApplicationContext().getAssets().open(str, 2));
            byte[] bArr = new byte[dataInputStream.available()];
            dataInputStream.readFully(bArr);
            dataInputStream.close();
            return bArr;
        } catch (IOException unused) {
            return null;
        }
    }

    public static int getCopyError() {
        return copyError;
    }

    public static int getCopyFinalPercentage() {
        return copyPercentage;
    }

    public static long getFreeSpace(String str) {
        try {
            File file;
            // For a path containing the package name, the directory just before the package name
            // is measured. Example: "/x/Android/data/<package>/files" measures "/x/Android/data/".
            // The result is in MB, and 0 on any failure.
            if (str.contains(getApplicationContext().getPackageName())) {
                file = new File(str.substring(0, str.indexOf(getApplicationContext().getPackageName())));
            } else if (str.equals(getSDFolder())) {
                file = new File("/sdcard/");
            } else {
                file = new File(str);
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            StatFs statFs = new StatFs(file.getAbsolutePath());
            // getAvailableBytes needs API 18. The older branch multiplies as longs so the product
            // does not overflow int.
            if (Build.VERSION.SDK_INT >= 18) {
                return statFs.getAvailableBytes() / 1048576;
            }
            return (((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize())) / 1048576;
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * MD5 of str followed by this package name without ".GLUtils", split into four big-endian
     * ints. If hashing fails, the array stays all zeros. getBytes uses the platform default
     * charset.
     */
    public static int[] getGLUID(String str) {
        int[] iArr = new int[4];
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(SUtils.class.getPackage().getName().replace(".GLUtils", ""));
            String sb2 = sb.toString();
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(sb2.getBytes());
            byte[] digest = instance.digest();
            iArr[0] = getInt(digest, 0);
            iArr[1] = getInt(digest, 4);
            iArr[2] = getInt(digest, 8);
            iArr[3] = getInt(digest, 12);
        } catch (Exception unused) {
        }
        return iArr;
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
        } catch (Exception unused) {
            return "";
        }
    }

    public static String getInjectedIGP(Context context) {
        return "";
    }

    public static String getInjectedOverriddenSettings(String str, String str2) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getApplicationContext().getAssets().open(str)));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    bufferedReader.close();
                    return readLine;
                }
                // The key is a prefix match on the line, so "abc" also matches "abcd=1". The value
                // is everything after the first '=', trimmed. With no '=', indexOf gives -1 + 1 =
                // 0 and the whole line is returned. Null means not found or unreadable.
                if (readLine.startsWith(str2)) {
                    String trim = readLine.substring(readLine.indexOf("=") + 1).trim();
                    bufferedReader.close();
                    return trim;
                }
            }
        } catch (Exception unused) {
            return null;
        }
    }

    public static String getInjectedSerialKey(Context context) {
        return "";
    }

    /**
     * Reads four bytes as a big-endian int. The & 255 keeps negative bytes from sign-extending.
     * Example: {0x01,0x02,0x03,0x04} gives 0x01020304 = 16909060. A first byte of 0x80 or more
     * gives a negative result.
     */
    public static int getInt(byte[] bArr, int i) {
        return ((((((0 + (bArr[i] & 255)) << 8) + (bArr[i + 1] & 255)) << 8) + (bArr[i + 2] & 255)) << 8) + (bArr[i + 3] & 255);
    }

    public static String getMetaDataValue(String str) {
        String str2;
        try {
            // 128 is PackageManager.GET_META_DATA. A missing key, an empty value or absent
            // metadata all give "".
            ApplicationInfo applicationInfo = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), 128);
            Object obj = applicationInfo.metaData.get(str);
            if (obj != null) {
                str2 = obj.toString();
            } else {
                str2 = "";
            }
            if (TextUtils.isEmpty(str2)) {
                return "";
            }
            return str2;
        } catch (Exception unused) {
            return "";
        }
    }

    public static String getModifiedDate(String str) {
        File file = new File(str);
        Date date = new Date(file.lastModified());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    public static String getOverriddenSetting(String str, String str2) {
        try {
            FileReader fileReader = new FileReader(str);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    bufferedReader.close();
                    fileReader.close();
                    return readLine;
                }
                // Same line rule as getInjectedOverriddenSettings, but read from a file path
                // instead of an asset.
                if (readLine.startsWith(str2)) {
                    String trim = readLine.substring(readLine.indexOf("=") + 1).trim();
                    bufferedReader.close();
                    fileReader.close();
                    return trim;
                }
            }
        } catch (Exception unused) {
            return null;
        }
    }

    public static boolean getOverriddenSettingBoolean(String str, String str2) {
        String overriddenSetting = getOverriddenSetting(str, str2);
        if (overriddenSetting == null || overriddenSetting.length() <= 0) {
            return false;
        }
        // Boolean.valueOf is true only for "true", ignoring case. Any other text gives false.
        return Boolean.valueOf(overriddenSetting).booleanValue();
    }

    public static String getPackage() {
        return getApplicationContext().getPackageName();
    }

    public static boolean getPreferenceBoolean(Context context, String str, boolean z, String str2) {
        try {
            // Any failure, including a stored value of another type, returns false instead of the
            // given default. The int, long and string getters do not catch, so a type mismatch
            // there throws.
            return context.getSharedPreferences(str2, 0).getBoolean(str, z);
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean getPreferenceBoolean(String str, boolean z, String str2) {
        return getPreferenceBoolean(getApplicationContext(), str, z, str2);
    }

    public static int getPreferenceInt(Context context, String str, int i, String str2) {
        return context.getSharedPreferences(str2, 0).getInt(str, i);
    }

    public static int getPreferenceInt(String str, int i, String str2) {
        return getPreferenceInt(getApplicationContext(), str, i, str2);
    }

    public static long getPreferenceLong(Context context, String str, long j, String str2) {
        return Long.valueOf(context.getSharedPreferences(str2, 0).getLong(str, j)).longValue();
    }

    public static long getPreferenceLong(String str, long j, String str2) {
        return getPreferenceLong(getApplicationContext(), str, j, str2);
    }

    public static String getPreferenceString(Context context, String str, String str2) {
        return context.getSharedPreferences(str2, 0).getString(str, "");
    }

    public static String getPreferenceString(Context context, String str, String str2, String str3) {
        return context.getSharedPreferences(str3, 0).getString(str, str2);
    }

    public static String getPreferenceString(String str, String str2) {
        return getPreferenceString(getApplicationContext(), str, str2);
    }

    public static String getPreferenceString(String str, String str2, String str3) {
        return getPreferenceString(getApplicationContext(), str, str2, str3);
    }

    public static InputStream getResourceAsStream(String str) {
        AssetManager assets = getApplicationContext().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open(str);
        } catch (IOException e) {
        }
        return inputStream;
    }

    public static String getSDFolder() {
        // Uses the app's external files directory. When that is null, the fixed path below is
        // used.
        File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
        String absolutePath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : "";
        if (!absolutePath.isEmpty()) {
            return absolutePath;
        }
        return "/sdcard/solsatra/games/GloftDLCN";
    }

    public static String getSaveFolder() {
        try {
            return getApplicationContext().getFilesDir().toString();
        } catch (Exception unused) {
            return "";
        }
    }

    public static int getTotalSpace() {
        double d;
        double blockSize;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            if (Build.VERSION.SDK_INT >= 18) {
                // The result is in MB of the data partition. The block count is divided by 1048576
                // as a double before multiplying by the block size. Example: 1,000,000 blocks of
                // 4096 bytes give 3906.25, truncated to 3906. A negative int after the cast is
                // returned as 0.
                d = ((double) statFs.getBlockCountLong()) / 1048576.0d;
                blockSize = (double) statFs.getBlockSizeLong();
            } else {
                d = ((double) statFs.getBlockCount()) / 1048576.0d;
                blockSize = (double) statFs.getBlockSize();
            }
            int i = (int) (d * blockSize);
            if (i >= 0) {
                return i;
            }
            return 0;
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Uniform over i..i2 inclusive. nextDouble is below 1, so the top value is i2. Example: 1..6
     * gives d = 6, and 6*0.999 + 1 = 6.994 truncates to 6.
     */
    protected static int getUniqueCode(int i, int i2) {
        double nextDouble = new Random().nextDouble();
        double d = (double) (i2 - i + 1);
        return (int) ((d * nextDouble) + ((double) i));
    }

    public static String getVersionInstalled() {
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 128);
            return packageInfo.versionName;
        } catch (Exception unused) {
            // This fixed version string is returned when the package info cannot be read.
            return "6.3.2";
        }
    }

    public static int hasConnectivity() {
        if (getApplicationContext() == null) {
            return 0;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService("connectivity");
        if (connectivityManager == null) {
            return 0;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return 0;
        }
        // 1 when the active network is connected, 0 in every other case, including a missing
        // context.
        return activeNetworkInfo.isConnected() ? 1 : 0;
    }

    public static void inGameVideoSetSkipEnabled(boolean z) {
    }

    public static void init() {
    }

    public static boolean isAirplaneModeOn() {
        return Settings.System.getInt(getApplicationContext().getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    protected static void logWindowMessage(Context context, String str) {
    }

    public static Bundle nativeGetPreference(Bundle bundle) {
        // npDataType selects the type: 0 int, 1 long, 2 boolean, 3 string. Any other value returns
        // the bundle unchanged, with no npResult.
        int i = bundle.getInt("npDataType");
        String string = bundle.getString("npKey");
        String string2 = bundle.getString("npPrefName");
        if (i == 0) {
            bundle.putInt("npResult", getPreferenceInt(getApplicationContext(), string, bundle.getInt("npDefaultValue"), string2));
        } else if (i != 1) {
            if (i == 2) {
                bundle.putBoolean("npResult", getPreferenceBoolean(getApplicationContext(), string, bundle.getBoolean("npDefaultValue"), string2));
            } else if (i == 3) {
                bundle.putString("npResult", getPreferenceString(getApplicationContext(), string, bundle.getString("npDefaultValue"), string2));
            }
        } else {
            bundle.putLong("npResult", getPreferenceLong(getApplicationContext(), string, bundle.getLong("npDefaultValue"), string2));
        }
        return bundle;
    }

    public static void nativeSetPreference(Bundle bundle) {
        Object obj;
        int i = bundle.getInt("npDataType");
        String string = bundle.getString("npKey");
        String string2 = bundle.getString("npPrefName");
        if (i == 0) {
            obj = new Integer(bundle.getInt("npData"));
        } else if (i == 1) {
            obj = new Long(bundle.getLong("npData"));
        } else if (i == 2) {
            obj = new Boolean(bundle.getBoolean("npData"));
        } else if (i != 3) {
            // An unknown type passes null, and setPreference then writes nothing.
            obj = null;
        } else {
            obj = new String(bundle.getString("npData"));
        }
        setPreference(getApplicationContext(), string, obj, string2);
    }

    protected static String[] objectArrayToStringArray(Object[] objArr) {
        String[] strArr = new String[objArr.length];
        for (int i = 0; i < strArr.length; i++) {
            // A null element throws a NullPointerException.
            strArr[i] = objArr[i].toString();
        }
        return strArr;
    }

    public static native void onVideoFinished();

    protected static String[] readTextFile(String str, String str2) {
        InputStream resourceAsStream = getResourceAsStream(str);
        String str3 = null;
        try {
            byte[] bArr = new byte[resourceAsStream.available()];
            resourceAsStream.read(bArr);
            str3 = new String(bArr, str2);
            resourceAsStream.close();
        } catch (Exception e) {
        }
        if (str3 == null) {
            return null;
        }
        Vector vector = new Vector();
        String str4 = "";
        for (int i = 0; i < str3.length(); i++) {
            char charAt = str3.charAt(i);
            // Lines end at '\n' only, so a '\r' stays in the line.
            if (charAt == 10) {
                vector.addElement(str4);
                str4 = "";
            } else {
                str4 = str4 + charAt;
            }
        }
        if (str4.length() > 0) {
            vector.addElement(str4);
        }
        String[] strArr = new String[vector.size()];
        vector.copyInto(strArr);
        return strArr;
    }

    public static boolean removeDirectoryRecursively(String str) {
        return removeFileDirectoryRecursively(new File(str));
    }

    public static boolean removeFileDirectoryRecursively(File file) {
        // Directories are emptied depth-first before their own delete. The result reflects only
        // the delete of the top-level path.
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

    public static void removePreference(Context context, String str, String str2) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str2, 0).edit();
        edit.remove(str);
        edit.apply();
    }

    public static void removePreference(String str, String str2) {
        removePreference(getApplicationContext(), str, str2);
    }

    /**
     * Fills the shared array with the hash codes of up to four signing certificates
     * of this package.
     */
    public static int[] retrieveBarrels() {
        // The shared array is cleared first, so slots past the signer count, or all slots after a
        // failure, read 0. Every call returns and overwrites the same array.
        signatureHashes[3] = 0;
        signatureHashes[2] = 0;
        signatureHashes[1] = 0;
        signatureHashes[0] = 0;
        try {
            if (getApplicationContext() != null) {
                // 64 is PackageManager.GET_SIGNATURES.
                Signature[] signatureArr = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 64).signatures;
                // At most four hashes are kept, matching the array size.
                int length = signatureArr.length < 4 ? signatureArr.length : 4;
                for (int i = 0; i < length; i++) {
                    signatureHashes[i] = signatureArr[i].hashCode();
                }
            }
        } catch (Exception unused) {
        }
        return signatureHashes;
    }

    public static void runOnUiThread(Runnable runnable) {
        try {
            activity.runOnUiThread(runnable);
        } catch (Exception unused) {
        }
    }

    public static void setActivity(Activity activity2) {
        activity = activity2;
    }

    public static void setAirplaneMode(boolean z) {
        boolean isAirplaneModeOn = isAirplaneModeOn();
        // A write and broadcast happen only when the requested state differs from the current one.
        if (!(isAirplaneModeOn && z)) {
            if (isAirplaneModeOn != z) {
                if (isAirplaneModeOn && !z) {
                    Settings.System.putInt(getApplicationContext().getContentResolver(), "airplane_mode_on", 0);
                    Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                    intent.putExtra("state", 0);
                    getApplicationContext().sendBroadcast(intent);
                } else if (!isAirplaneModeOn && z) {
                    Settings.System.putInt(getApplicationContext().getContentResolver(), "airplane_mode_on", 1);
                    Intent intent2 = new Intent("android.intent.action.AIRPLANE_MODE");
                    intent2.putExtra("state", 1);
                    getApplicationContext().sendBroadcast(intent2);
                }
            }
        }
    }

    public static void setOverriddenSetting(String str, String str2, String str3) {
        int i;
        try {
            FileReader fileReader = new FileReader(str);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String str4 = null;
            i = 0;
            StringBuilder lines = new StringBuilder();
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                if (str4 == null && readLine.startsWith(str2)) {
                    // The key's line takes the new value; every other line is kept.
                    str4 = readLine.substring(0, readLine.indexOf("=") + 1).trim();
                    readLine = str2 + "=" + str3;
                }
                lines.append(readLine).append('\n');
            }
            bufferedReader.close();
            fileReader.close();
            if (str4 != null) {
                FileWriter fileWriter = new FileWriter(str);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(lines.toString());
                bufferedWriter.close();
                fileWriter.close();
                return;
            }
            // With the key absent, i is 0, so one newline is written and key=value is appended at
            // the end of the file.
            FileWriter fileWriter2 = new FileWriter(str, true);
            BufferedWriter bufferedWriter2 = new BufferedWriter(fileWriter2);
            for (int i3 = i; i3 >= 0; i3--) {
                bufferedWriter2.newLine();
            }
            bufferedWriter2.write(str2 + "=" + str3);
            bufferedWriter2.close();
            fileWriter2.close();
        } catch (Exception unused) {
        }
    }

    public static void setPreference(Context context, String str, Object obj, String str2) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str2, 0).edit();
        // Only String, Integer, Boolean and Long are stored. Null or any other type leaves the
        // editor empty. apply() writes asynchronously.
        if (obj instanceof String) {
            edit.putString(str, (String) obj);
        } else {
            if (obj instanceof Integer) {
                edit.putInt(str, ((Integer) obj).intValue());
            } else if (obj instanceof Boolean) {
                edit.putBoolean(str, ((Boolean) obj).booleanValue());
            } else if (obj instanceof Long) {
                edit.putLong(str, ((Long) obj).longValue());
            }
        }
        edit.apply();
    }

    public static void setPreference(String str, Object obj, String str2) {
        setPreference(getApplicationContext(), str, obj, str2);
    }

    public static void showRestrictedMessage(final int i) {
        if (getApplicationContext() != null) {
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    SUtils.runOnUiThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            try {
                                // Same reuse rule as messageToast, with a separate Toast so both
                                // messages can coexist.
                                if (SUtils.restrictedToast == null) {
                                    SUtils.restrictedToast = Toast.makeText(SUtils.getApplicationContext(), R.string.Restricted_Message, i);
                                }
                                SUtils.restrictedToast.setText(R.string.Restricted_Message);
                                SUtils.restrictedToast.setDuration(i);
                                View view = SUtils.restrictedToast.getView();
                                if (view == null || !view.isShown()) {
                                    SUtils.restrictedToast.show();
                                }
                            } catch (Exception unused) {
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
