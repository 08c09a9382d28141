/*
 * Turns raw orientation-sensor angles into four orientation buckets and reports each move into a
 * new bucket to an OrientationCallback. The tracked bucket starts unknown. The first reading that
 * lands in a bucket seeds it, and setCurrentOrientation can overwrite it from outside, so the
 * orientation already on screen does not fire a callback. Angles between buckets, and the -1 the
 * platform reports when the device lies flat, change nothing, which leaves a dead zone between
 * each pair of orientations.
 */
package com.youku.player2.plugin.orientation;

import android.app.Activity;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class DeviceOrientationHelper extends OrientationEventListener {
    public enum DeviceOrientation {
        ORIENTATION_PORTRAIT,
        ORIENTATION_LANDSCAPE,
        ORIENTATION_REVERSE_PORTRAIT,
        ORIENTATION_REVERSE_LANDSCAPE,
        UNKONWN
    }

    private OrientationCallback listener;
    /**
     * Last bucket seen; a callback fires only when a reading lands in a bucket different from this
     * value.
     */
    private DeviceOrientation currentOrientation;
    /**
     * One-shot flag: the next reading in the portrait or landscape bucket clears it without firing
     * a callback, while reverse readings leave it set. It is public so the owner can clear it
     * directly.
     */
    public boolean skipNextChange = false;
    private boolean resumePending = false;
    private boolean sensorEnabled = true;

    public DeviceOrientationHelper(Activity activity, OrientationCallback cb) {
        super(activity, SensorManager.SENSOR_DELAY_NORMAL);
        currentOrientation = DeviceOrientation.UNKONWN;
        listener = cb;
    }

    public void ignoreNextChange() {
        skipNextChange = true;
    }

    public void setCurrentOrientation(DeviceOrientation orientation) {
        currentOrientation = orientation;
    }

    /**
     * Seeds currentOrientation from a raw angle using the same bucket ranges as
     * onOrientationChanged; an angle in a gap, such as 45, leaves it unchanged.
     */
    private void detectOrientation(int orientation) {
        if (orientation >= 0 && orientation <= 30 || orientation >= 330 && orientation <= 360) {
            currentOrientation = DeviceOrientation.ORIENTATION_PORTRAIT;
        } else if (orientation >= 60 && orientation <= 120) {
            currentOrientation = DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation >= 150 && orientation <= 210) {
            currentOrientation = DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT;
        } else if (orientation >= 240 && orientation <= 300) {
            currentOrientation = DeviceOrientation.ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Seeding first means the first reading never fires: with UNKONWN and an angle of 90, the
        // state becomes reverse landscape, and the branch below then sees no change.
        if (currentOrientation == DeviceOrientation.UNKONWN) {
            detectOrientation(orientation);
        }

        if (orientation >= 0 && orientation <= 30 || orientation >= 330 && orientation <= 360) {
            // device is in portrait
            if (skipNextChange || currentOrientation == DeviceOrientation.ORIENTATION_PORTRAIT || resumePending) {
                // A pending skip is consumed here even when the state is already portrait, so it
                // never carries past this reading.
                if (skipNextChange) skipNextChange = false;
                else if (resumePending) {
                    if (listener != null) {
                        listener.onSensorRestore();
                        resumePending = false;
                    }
                }
            } else {
                if (listener != null) listener.onSensorPortrait();
            }
            // The state is updated after the check, so only a move into this bucket fires a
            // callback and repeated readings inside it do not.
            currentOrientation = DeviceOrientation.ORIENTATION_PORTRAIT;

        } else if (orientation >= 60 && orientation <= 120) {
            // device is in reverse landscape
            if (currentOrientation != DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE) {
                if (listener != null) listener.onSensorReverseLandscape();
            }
            currentOrientation = DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE;

        } else if (orientation >= 150 && orientation <= 210) {
            // device is in reverse portrait
            if (currentOrientation != DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT) {
                if (listener != null) listener.onSensorReversePortrait();
            }
            currentOrientation = DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT;

        } else if (orientation >= 240 && orientation <= 300) {
            // device is in landscape
            if (skipNextChange || currentOrientation == DeviceOrientation.ORIENTATION_LANDSCAPE) {
                // Same one-shot skip as the portrait branch; the two reverse branches do not
                // consult it.
                if (skipNextChange) skipNextChange = false;
            } else {
                if (listener != null) listener.onSensorLandscape();
            }
            currentOrientation = DeviceOrientation.ORIENTATION_LANDSCAPE;
        }
    }
}
