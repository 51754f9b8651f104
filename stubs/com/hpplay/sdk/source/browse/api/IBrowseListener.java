// Stand-in for the cast SDK (not served by any registry): see LelinkSourceSDK.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int result, List<LelinkServiceInfo> services);
}
