// Stand-in for the cast SDK (not served by any registry): see LelinkSourceSDK.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean result);
}
