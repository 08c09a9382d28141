/*
 * Receives orientation transitions from DeviceOrientationHelper, one method per orientation
 * bucket.
 */
package com.youku.player2.plugin.orientation;

public interface OrientationCallback {
    void onSensorPortrait();

    void onSensorLandscape();

    void onSensorReverseLandscape();

    void onSensorReversePortrait();

    void onSensorRestore();
}
