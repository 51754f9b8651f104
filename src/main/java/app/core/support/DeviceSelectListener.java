/*
 * Callback by which a device-selection dialog hands over the cast receiver the user picked.
 */
package app.core.support;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.jallanor.sp1.DevicesSelectDialog;

public interface DeviceSelectListener {
    void onDeviceSelected(DevicesSelectDialog dialog, LelinkServiceInfo info);
}
