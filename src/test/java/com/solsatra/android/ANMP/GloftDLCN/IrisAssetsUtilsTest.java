/*
 * Exercises IrisAssetsUtils against the PortalConfigServer and IrisAssetServer started before each
 * test: how Initialize picks a datacenter, asset and etag downloads, the environment list,
 * reachability checks and file reads and writes. Each test starts from a fresh MainActivity and an
 * empty saved datacenter choice. It also forgets the SUtils context, so nothing set up by an
 * earlier test decides the datacenter.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.IrisAssetServer;
import standin.PortalConfigServer;

@RunWith(RobolectricTestRunner.class)
public class IrisAssetsUtilsTest {
    /**
     * Client id used by most tests: Initialize resolves it to the beta-iris host, while the same
     * id ending in global resolves to bob-iris.
     */
    static final String CHINA = "3380:69757:6.3.2a:android:china";

    @Before
    public void start() throws Exception {
        // Clearing here as well as in @After drops a context left by any earlier test class that
        // never ran this class's @After.
        forgetContext();
        PortalConfigServer.start();
        IrisAssetServer.start();
        // setup runs the full create, start and resume cycle, so MainActivity.activity exists for
        // the tests that use its files dir and system services.
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the saved choice empty, Initialize follows the server unless a test sets a choice
        // itself.
        DataSharing.setSharedValue(SUtils.getGameName() + "_SELECTED_DC", "");
    }

    /** SUtils keeps the first application's context; each test has its own application. */
    @After
    public void forgetContext() {
        ReflectionHelpers.setStaticField(SUtils.class, "applicationContext", null);
    }

    @Test
    public void initializeChoosesTheDatacenterOfTheClient() {
        IrisAssetsUtils.Initialize(CHINA, true);
        assertEquals("https://beta-iris.example:443", IrisAssetsUtils.irisBaseUrl);
        IrisAssetsUtils.Initialize("3380:69757:6.3.2a:android:global", true);
        assertEquals("https://bob-iris.example:443", IrisAssetsUtils.irisBaseUrl);
        // a datacenter chosen before wins over the server's
        DataSharing.setSharedValue(SUtils.getGameName() + "_SELECTED_DC", "bob~beta");
        IrisAssetsUtils.Initialize("3380:69757:6.3.2a:android:global", true);
        assertEquals("https://beta-iris.example:443", IrisAssetsUtils.irisBaseUrl);
        // offline and nothing chosen: the main datacenter
        DataSharing.setSharedValue(SUtils.getGameName() + "_SELECTED_DC", "");
        // Removing the active network info is what makes HasNetworkConnection false, so Initialize
        // takes its offline branch; the result matches the beta host the china id gets online.
        shadowOf((ConnectivityManager) MainActivity.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(IrisAssetsUtils.HasNetworkConnection());
        IrisAssetsUtils.Initialize("3380:69757:6.3.2a:android:global", true);
        assertEquals("https://beta-iris.example:443", IrisAssetsUtils.irisBaseUrl);
    }

    @Test
    public void downloadsAnAssetAndItsEtag() {
        IrisAssetsUtils.Initialize(CHINA, true);
        assertTrue(IrisAssetsUtils.HasNetworkConnection());
        String data = IrisAssetsUtils.DownloadData("events.json");
        assertTrue(data, data.contains("\"asset\":\"events.json\"") && data.contains(CHINA) && data.contains("beta-iris.example"));
        // A null etag gives the same full body as the one-argument download.
        assertEquals(data, IrisAssetsUtils.DownloadData("events.json", null));
        String etag = IrisAssetsUtils.DownloadEtag("events.json");
        // Requiring more than two characters rules out an empty etag or a bare pair of quotes.
        assertTrue(etag, etag.length() > 2);
        assertNotEquals(etag, IrisAssetsUtils.DownloadEtag("offers.json"));
        // the version the game holds is current: the asset is not fetched again
        assertEquals("", IrisAssetsUtils.DownloadData("events.json", etag));
        // An etag that does not match the server's gets the full body again, the same text as the
        // first download.
        assertEquals(data, IrisAssetsUtils.DownloadData("events.json", "\"stale\""));
    }

    @Test
    public void environmentListsEveryDatacenter() throws Exception {
        IrisAssetsUtils.Initialize(CHINA, true);
        JSONArray all = new JSONArray(IrisAssetsUtils.GetEnvironment());
        // The china client sees all three datacenters, and the first entry is chn, marked
        // preferred.
        assertEquals(3, all.length());
        assertEquals("chn", all.getJSONObject(0).getString("name"));
        assertTrue(all.getJSONObject(0).getBoolean("preferred"));
    }

    @Test
    public void canReachOnlyAServerThatAnswers() {
        // A server that answers counts as reachable; on localhost port 1 the connection is
        // refused, so canReach returns false instead of throwing.
        assertTrue(IrisAssetsUtils.canReach("http://eve.example:20001/config/x/datacenters"));
        assertFalse(IrisAssetsUtils.canReach("http://localhost:1/"));
    }

    @Test
    public void writesAndReadsFilesMakingFolders() {
        File file = new File(MainActivity.activity.getFilesDir(), "iris/new/asset.txt");
        assertTrue(IrisAssetsUtils.WriteFile(file.getPath(), "asset data"));
        assertEquals("asset data", IrisAssetsUtils.ReadFile(file.getPath()));
        // The parent of this path is a regular file, so no folder can be made; WriteFile reports
        // false rather than throwing.
        assertFalse(IrisAssetsUtils.WriteFile(new File(file, "under-a-file.txt").getPath(), "asset data"));
        // A missing file reads as null, not as an empty string.
        assertNull(IrisAssetsUtils.ReadFile(new File(file.getParent(), "missing.txt").getPath()));
    }
}
