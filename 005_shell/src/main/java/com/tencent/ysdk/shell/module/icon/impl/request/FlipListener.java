package com.tencent.ysdk.shell.module.icon.impl.request;

/**
 * Told by FlipSensorManager when the device has been flipped over and back.
 */
public interface FlipListener {
    void onFlip();
}
