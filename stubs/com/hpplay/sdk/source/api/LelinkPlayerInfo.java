// Stand-in for the cast SDK (not served by any registry): see LelinkSourceSDK.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/** What to cast: the media URL and type, the receiver, and the start position in seconds. */
public class LelinkPlayerInfo {
    String url;
    int type;
    LelinkServiceInfo serviceInfo;
    int startPosition;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
