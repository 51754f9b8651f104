// Stand-in for the cast SDK (not served by any registry): see LelinkSourceSDK.
package com.hpplay.sdk.source.browse.api;

/** A receiver (a TV) on the network; each receiver is one object, so equals is identity. */
public class LelinkServiceInfo {
    private final String name;

    public LelinkServiceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
