package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed by AdBlockerPlugin over the default selector when a proxy is set: connections go
 * direct first, and the proxies the wrapped selector gives are kept after it as fallbacks.
 */
public class ProxySelectorWrapper extends ProxySelector {

    private final ProxySelector wrapped;

    public ProxySelectorWrapper(ProxySelector wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }
        List<Proxy> proxies = new ArrayList<Proxy>();
        proxies.add(Proxy.NO_PROXY);
        if (wrapped != null) {
            List<Proxy> fallbacks = wrapped.select(uri);
            if (fallbacks != null) {
                for (Proxy proxy : fallbacks) {
                    if (proxy.type() != Proxy.Type.DIRECT) {
                        proxies.add(proxy);
                    }
                }
            }
        }
        return proxies;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException failure) {
        if (wrapped != null) {
            wrapped.connectFailed(uri, address, failure);
        }
    }
}
