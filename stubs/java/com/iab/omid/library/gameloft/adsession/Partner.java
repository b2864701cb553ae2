/* Stand-in for the ad measurement SDK: only what the ad web view calls. */
package com.iab.omid.library.gameloft.adsession;

/** Stand-in for the ad measurement SDK: the integrating partner, a name and a version. */
public final class Partner {
    final String name;
    final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        if (name == null || name.trim().isEmpty() || version == null || version.trim().isEmpty())
            throw new IllegalArgumentException("partner name and version are required");
        return new Partner(name, version);
    }
}
