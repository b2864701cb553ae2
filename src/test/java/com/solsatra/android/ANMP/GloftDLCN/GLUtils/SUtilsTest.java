/*
 * Tests the SUtils helpers against a fresh application and its files folder. They cover writing,
 * reading and unzipping files, typed preferences and the Bundle form the engine uses, overridden
 * KEY=VALUE setting files, and asset reading and copying against a faked free-space figure. They
 * also cover toasts, identity values, connectivity and airplane mode. Tests that need the game
 * folder start the game first.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SUtilsTest {
    private File dir;

    @Before
    public void setUp() {
        AppTestSupport.freshApp();
        dir = SUtils.getApplicationContext().getFilesDir();
    }

    @Test
    public void filesAreWrittenReadUnzippedAndRemoved() throws Exception {
        String path = dir + "/a/b/file.txt";
        // WriteFile creates the missing a/b folders. The byte overload overwrites the same file.
        assertTrue(SUtils.WriteFile(path, "hello"));
        assertEquals("hello", SUtils.ReadFile(path));
        SUtils.WriteFile(path, new byte[]{1, 2});
        assertArrayEquals(new byte[]{1, 2}, SUtils.ReadFileByte(path));
        // A missing file reads as null, not as "".
        assertNull(SUtils.ReadFile(dir + "/missing"));
        File file = new File(path);
        file.setLastModified(new GregorianCalendar(2023, Calendar.NOVEMBER, 14, 21, 30, 15).getTimeInMillis());
        // The modified time is formatted as year-month-day, an underscore, then
        // hours:minutes:seconds.
        assertEquals("2023-11-14_21:30:15", SUtils.getModifiedDate(path));

        File zip = new File(dir, "pack.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The archive holds a folder entry, a file inside it, and an entry whose name climbs above
        // the target.
        for (String name : new String[]{"sub/", "sub/in.txt", "../evil.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            if (!name.endsWith("/")) out.write(name.getBytes());
            out.closeEntry();
        }
        out.close();
        String target = dir + "/unz/";
        SUtils.CreateDirectoryIfNeccessary(target);
        // The unzip still succeeds, but the climbing entry is not written into the files folder
        // above the target.
        assertTrue(SUtils.genericUnzipArchive(zip.getPath(), target));
        assertEquals("sub/in.txt", SUtils.ReadFile(target + "sub/in.txt"));
        assertFalse(new File(dir, "evil.txt").exists());
        // A missing archive returns false.
        assertFalse(SUtils.genericUnzipArchive(dir + "/none.zip", target));

        // under a file no folder can be made, and the write says so
        assertFalse(SUtils.WriteFile(path + "/x", "hello"));
        assertFalse(SUtils.WriteFile(path + "/x", new byte[]{1, 2}));

        // The whole a/b tree is removed, file included.
        assertTrue(SUtils.removeDirectoryRecursively(dir + "/a"));
        assertFalse(new File(dir, "a").exists());
    }

    @Test
    public void preferencesAndTheirNativeBundleForm() {
        SUtils.setPreference("s", "text", "P");
        SUtils.setPreference("i", 7, "P");
        SUtils.setPreference("b", true, "P");
        SUtils.setPreference("l", 9L, "P");
        SUtils.setPreference("x", 1.5f, "P");
        assertEquals("text", SUtils.getPreferenceString("s", "P"));
        assertEquals(7, SUtils.getPreferenceInt("i", 0, "P"));
        assertTrue(SUtils.getPreferenceBoolean("b", false, "P"));
        // A string read as a boolean gives false, even with true as the default. A float read as a
        // string gives the default instead.
        assertFalse(SUtils.getPreferenceBoolean("s", true, "P"));
        assertEquals(9L, SUtils.getPreferenceLong("l", 0L, "P"));
        assertEquals("none", SUtils.getPreferenceString("x", "none", "P"));
        SUtils.removePreference("s", "P");
        // A removed key reads as "" through the overload without a default.
        assertEquals("", SUtils.getPreferenceString("s", "P"));

        Bundle set = new Bundle();
        // npDataType 1 carries its value as a long under npData. Reading it back returns the value
        // under npResult.
        set.putInt("npDataType", 1);
        set.putString("npKey", "n");
        set.putString("npPrefName", "P");
        set.putLong("npData", 42L);
        SUtils.nativeSetPreference(set);
        Bundle get = new Bundle();
        get.putInt("npDataType", 1);
        get.putString("npKey", "n");
        get.putString("npPrefName", "P");
        assertEquals(42L, SUtils.nativeGetPreference(get).getLong("npResult"));
        Bundle unknown = new Bundle();
        unknown.putInt("npDataType", 9);
        // An unknown data type returns a bundle with no npResult.
        assertFalse(SUtils.nativeGetPreference(unknown).containsKey("npResult"));
    }

    @Test
    public void overriddenSettingsKeepTheOtherLines() {
        String path = dir + "/qa.txt";
        SUtils.WriteFile(path, "A=1\nKEY=old\nB=2\n");
        // Only the matching line is rewritten in place. The other lines and their order stay.
        SUtils.setOverriddenSetting(path, "KEY", "new");
        assertEquals("A=1\nKEY=new\nB=2\n", SUtils.ReadFile(path));
        // A key that is not in the file is added, and can be read back as true.
        SUtils.setOverriddenSetting(path, "C", "true");
        assertEquals("new", SUtils.getOverriddenSetting(path, "KEY"));
        assertEquals("2", SUtils.getOverriddenSetting(path, "B"));
        assertTrue(SUtils.getOverriddenSettingBoolean(path, "C"));
        // An absent key, or an absent file, gives null.
        assertNull(SUtils.getOverriddenSetting(path, "D"));
        assertNull(SUtils.getOverriddenSetting(dir + "/none.txt", "A"));
    }

    @Test
    public void assetsAreReadAndCopiedWhenThereIsRoom() throws Exception {
        assertEquals("beta", SUtils.getInjectedOverriddenSettings("injected.txt", "SERVER"));
        assertNull(SUtils.getInjectedOverriddenSettings("injected.txt", "NONE"));
        // The asset's bytes come back as one string, while readTextFile splits the same text into
        // lines.
        assertEquals("line one\nline two", new String(SUtils.getAssetAsString(".lines.txt")));
        assertArrayEquals(new String[]{"line one", "line two"}, SUtils.readTextFile("lines.txt", "UTF-8"));

        AppTestSupport.startGame();
        String sd = MainActivity.getSDFolder();
        // Free space is faked for the storage root, taken as the part of the game folder's path
        // before the package name, or "/sdcard/" if the package name is not in it.
        String root = sd.contains(SUtils.getPackage()) ? sd.substring(0, sd.indexOf(SUtils.getPackage())) : "/sdcard/";
        new File(sd).mkdirs();
        ShadowStatFs.registerStats(new File(root).getAbsolutePath(), 10, 10, 10);
        // Ten blocks are too little for the asset: -2 is returned, with copy error 3.
        assertEquals(-2, SUtils.copyAssets("lines.txt"));
        assertEquals(3, SUtils.getCopyError());
        ShadowStatFs.registerStats(new File(root).getAbsolutePath(), 100000, 100000, 100000);
        assertEquals(0, SUtils.copyAssets("lines.txt"));
        assertEquals(100, SUtils.getCopyFinalPercentage());
        assertEquals("line one\nline two", SUtils.ReadFile(sd + "/lines.txt"));
        // A missing asset returns -1, with copy error 4.
        assertEquals(-1, SUtils.copyAssets("missing.bin"));
        assertEquals(4, SUtils.getCopyError());
        // the disk fills up during the copy
        new File(sd, "lines.txt").delete();
        // The target becomes a link to /dev/full, which fails every write for lack of space. The
        // copy then fails the same way as for a missing asset.
        Files.createSymbolicLink(new File(sd, "lines.txt").toPath(), new File("/dev/full").toPath());
        assertEquals(-1, SUtils.copyAssets("lines.txt"));
        assertEquals(4, SUtils.getCopyError());
    }

    @Test
    public void toastsIdentityAndConnectivity() throws Exception {
        MainActivity activity = AppTestSupport.startGame().get();
        // The toast is posted to the main looper and may come from another thread. The loop sleeps
        // and idles the looper up to 100 times, about two seconds, until it appears.
        SUtils.ShowToastMessage("note", Toast.LENGTH_SHORT);
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("note", ShadowToast.getTextOfLatestToast());

        assertEquals("ANMP.GloftDLCN", SUtils.getGameName());
        // A 36-character UUID made of lowercase hex digits and dashes.
        assertTrue(SUtils.GenerateUUID().matches("[0-9a-f-]{36}"));
        assertEquals("1.0", SUtils.getVersionInstalled());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network gives 1, and no active network gives 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, SUtils.hasConnectivity());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, SUtils.hasConnectivity());
        // Airplane mode reads back whatever was last set.
        SUtils.setAirplaneMode(true);
        assertTrue(SUtils.isAirplaneModeOn());
        SUtils.setAirplaneMode(false);
        assertFalse(SUtils.isAirplaneModeOn());
    }
}
