// Stand-in for the ad SDK's DeviceInfoCallback: receives the device info for test mode.
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String deviceInfo);
}
