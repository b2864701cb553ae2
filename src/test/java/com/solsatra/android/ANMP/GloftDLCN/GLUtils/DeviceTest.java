/*
 * Tests Device and SignatureChecker against a fresh application. The device id is expected to be a
 * lowercase UUID, stored encrypted through DataSharing, and rebuilt when the stored value is not
 * an id. After a reinstall it is expected to come back without the DataSharing database.
 * Reflection resets the private static caches that a new process would start without. Other tests
 * read carrier, SIM state, locale and user agent under an Indonesian-locale configuration, and
 * read certificate fingerprints from a package installed with a test certificate.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.solsatra.android.ANMP.GloftDLCN.DataSharing;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.SignatureChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * A lowercase UUID: 8-4-4-4-12 hex digits.
     */
    private static final String ID_PATTERN = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";

    @Before
    public void setUp() {
        AppTestSupport.freshApp();
    }

    /**
     * Clears the id cached in Device, so the next getHDIDFV has to read the store or generate an
     * id.
     */
    private static void forgetCachedId() throws Exception {
        Field field = Device.class.getDeclaredField("hdidfv");
        field.setAccessible(true);
        field.set(null, "");
    }

    @Test
    public void deviceIdComesFromTheGeneratorAndIsKeptEncrypted() throws Exception {
        forgetCachedId();
        // An empty stored value makes getHDIDFV generate a new id.
        DataSharing.setSharedValue("HDIDFV", "");
        String id = Device.getHDIDFV();
        assertTrue(id, id.matches(ID_PATTERN));
        assertEquals("1.0", Device.getHDIDFVVersion());
        String stored = DataSharing.getSharedValue("HDIDFV");
        // The stored form differs from the id. Decrypting it and trimming it gives the id back.
        assertNotEquals(id, stored);
        assertEquals(id, Encrypter.decrypt(stored).trim());
        // The id appears in the GLDID form as "hdidfv=" plus the id plus a trailing space.
        assertEquals("hdidfv=" + id + " ", Device.getGLDID());

        // The stored id is read back; a stored value that is no id is replaced by a new one.
        forgetCachedId();
        assertEquals(id, Device.getHDIDFV());
        forgetCachedId();
        // An encrypted value that does not match the pattern is rejected, and a different id is
        // generated.
        DataSharing.setSharedValue("HDIDFV", Encrypter.crypt("not-an-id"));
        String fresh = Device.getHDIDFV();
        assertTrue(fresh.matches(ID_PATTERN));
        assertNotEquals(id, fresh);
        assertEquals("", DataSharing.getSharedValue("never-set"));
    }

    // what a new process starts with: no store open, no id cached, no game folder chosen
    private static void newProcess() throws Exception {
        // The open database is closed before the field is nulled, so the file can be deleted and
        // reopened later.
        Field db = DataSharing.class.getDeclaredField("db");
        db.setAccessible(true);
        if (db.get(null) != null)
            ((SQLiteDatabase) db.get(null)).close();
        db.set(null, null);
        forgetCachedId();
        // With the folder cleared, the next startGame chooses the game folder again, as a new
        // process would.
        Field folder = MainActivity.class.getDeclaredField("sdFolder");
        folder.setAccessible(true);
        folder.set(null, "");
    }

    @Test
    public void aReinstallGetsTheDeviceIdBackFromTheGameFolder() throws Exception {
        newProcess();
        AppTestSupport.startGame();
        String id = Device.getHDIDFV();
        // DataSharing.db is deleted here, yet the same id is returned, so it is recovered from a
        // copy kept outside that database.
        newProcess();
        assertTrue(RuntimeEnvironment.getApplication().deleteDatabase("DataSharing.db"));
        AppTestSupport.startGame();
        assertEquals(id, Device.getHDIDFV());
    }

    /**
     * The in-rID qualifier runs this test in Indonesian with region ID, which the language, region
     * and country asserts read back.
     */
    @Test
    @Config(qualifiers = "in-rID")
    public void telephonyLocaleAndUserAgent() {
        Context context = SUtils.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator code is returned as the carrier, and readiness follows the SIM state
        // set on the shadow.
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("46000", Device.retrieveDeviceCarrier());
        assertTrue(Device.isSimReady());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(Device.isSimReady());

        assertEquals("id", Device.retrieveDeviceLanguage());
        assertTrue(Device.retrieveDeviceRegion().endsWith("_ID"));
        assertEquals("ID", Device.GetDeviceSettingsCountryCode());
        assertTrue(Device.isValidISOCountry("CN"));
        assertFalse(Device.isValidISOCountry("XX"));
        assertFalse(Device.getUserAgent().isEmpty());
    }

    @Test
    public void signatureFingerprintsAndInstaller() throws Exception {
        Context context = SUtils.getApplicationContext();
        // The certificate is installed as the package's only signature, and an installer package
        // is recorded for the fingerprint types checked below.
        byte[] cert = android.util.Base64.decode(CERT, android.util.Base64.DEFAULT);
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature(cert)};
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setInstallSourceInfo(context.getPackageName(), "com.store.installer", "com.store.installer");

        // Type 1 is expected to be the SHA1 digest of the certificate as uppercase hex with no
        // separators.
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(cert))
            sha1.append(String.format("%02X", b));
        assertEquals(sha1.toString(), SignatureChecker.getCertificate(context, 1));
        // Types 0 and 2 are hex strings of 32 and 64 characters, which is 16 and 32 digest bytes.
        assertEquals(32, SignatureChecker.getCertificate(context, 0).length());
        assertEquals(64, SignatureChecker.getCertificate(context, 2).length());
        // Type 3 is the plain Base64 of the certificate bytes, with no line breaks. Type 4 is the
        // installer's package name, and any other type gives "".
        assertEquals(java.util.Base64.getEncoder().encodeToString(cert), SignatureChecker.getCertificate(context, 3));
        assertEquals("com.store.installer", SignatureChecker.getCertificate(context, 4));
        assertEquals("", SignatureChecker.getCertificate(context, 5));
        // An unknown digest name gives the string "null", not a null reference.
        assertEquals("null", SignatureChecker.getCertificateFingerprint("NO-SUCH-DIGEST"));
    }

    // A self-signed test certificate (DER, Base64).
    private static final String CERT =
            "MIIBQjCB6aADAgECAggrJd3pINIeOjAKBggqhkjOPQQDAjAWMRQwEgYDVQQDEwt0ZXN0IHNpZ25lcjAeFw0yNjEy"
            + "MTYxOTU2NTdaFw0zNjEyMTMxOTU2NTdaMBYxFDASBgNVBAMTC3Rlc3Qgc2lnbmVyMFkwEwYHKoZIzj0CAQYIKoZI"
            + "zj0DAQcDQgAEYcgv8W1u2K3uHmKIrxsF0NRX4O5pquSQdtIlxPPV+PaAPzcmoHZHDumMUOpJ9eulxXKggXlSg1Vw"
            + "X6FCo4dciqMhMB8wHQYDVR0OBBYEFHGNklnLKrgRazi9YEMdfFBt+5C0MAoGCCqGSM49BAMCA0gAMEUCIQCe/FtC"
            + "QgGxGxUwd6typP9yro5saIzN9MN46d9OjSPt7wIgFEf/xDHK6vPKweud/7XKXnzjt5G1wladE5Me1w6suzo=";
}
