/*
 * Checks that starting MainActivity installs a ProxySelectorWrapper only when a proxy is set
 * through the JVM's http.proxy properties. It also checks that clearing a web view's proxy writes
 * through those same properties. Both the properties and the default ProxySelector are JVM-wide,
 * so restore resets them after each test to keep them out of later tests.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdBlockerPluginTest {
    /**
     * JUnit makes a new instance for each test, so this captures the default selector as it stood
     * before that test changed anything.
     */
    private final ProxySelector original = ProxySelector.getDefault();

    @After
    public void restore() {
        for (String key : new String[] { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" }) {
            System.clearProperty(key);
        }
        ProxySelector.setDefault(original);
    }

    @Test
    public void aSetProxyIsDetectedAndBypassed() {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "3128");
        // getProxyDetails reads the set host and port back as strings; the third entry is null
        // here.
        assertArrayEquals(new String[] { "localhost", "3128", null }, AdBlockerPlugin.getProxyDetails());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ProxySelector installed = ProxySelector.getDefault();
        assertTrue(installed instanceof ProxySelectorWrapper);
        List<Proxy> proxies = installed.select(URI.create("http://portal-config.example:20001/"));
        // The wrapper lists NO_PROXY before the configured HTTP proxy on port 3128, so a direct
        // connection is tried first.
        assertEquals(Proxy.NO_PROXY, proxies.get(0));
        assertEquals(Proxy.Type.HTTP, proxies.get(1).type());
        assertEquals(3128, ((InetSocketAddress) proxies.get(1).address()).getPort());
        // Resuming does not wrap the wrapper again.
        controller.pause().resume();
        // assertSame checks identity: a second resume must keep the installed wrapper rather than
        // wrap it again.
        assertSame(installed, ProxySelector.getDefault());

        // The web view's proxy is cleared through the system properties.
        assertTrue(AdBlockerPlugin.setProxyForWebview(new WebView(controller.get())));
        // Clearing sets the host to an empty string and the port to "0" instead of removing the
        // properties.
        assertEquals("", System.getProperty("http.proxyHost"));
        assertEquals("0", System.getProperty("https.proxyPort"));
    }

    @Test
    public void withoutAProxyNothingIsInstalled() {
        // With no proxy property set, getProxyDetails returns null and the activity leaves the
        // original selector in place.
        assertNull(AdBlockerPlugin.getProxyDetails());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(original, ProxySelector.getDefault());
    }
}
