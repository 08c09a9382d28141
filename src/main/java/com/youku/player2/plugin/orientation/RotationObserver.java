/*
 * Listens for changes to the auto-rotate setting it is registered on and re-syncs the owner's
 * DeviceOrientationHelper with the orientation the activity currently requests. The helper then
 * treats that orientation as already shown, so toggling auto-rotate does not make the next
 * matching sensor reading fire a callback for it.
 */
package com.youku.player2.plugin.orientation;

import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Handler;

import com.youku.player2.plugin.orientation.DeviceOrientationHelper.DeviceOrientation;

class RotationObserver extends ContentObserver {
    final ScreenOrientationControlImp owner;

    RotationObserver(ScreenOrientationControlImp owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Requested orientations not listed below, such as unspecified or full sensor, fall back
        // to portrait; nothing is set when the helper is missing or the activity is finishing.
        DeviceOrientation orientation = DeviceOrientation.ORIENTATION_PORTRAIT;
        if (owner.orientationHelper != null && !owner.activity.isFinishing()) {
            switch (owner.activity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    orientation = DeviceOrientation.ORIENTATION_LANDSCAPE;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    orientation = DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    orientation = DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    orientation = DeviceOrientation.ORIENTATION_PORTRAIT;
                    break;
            }
            owner.orientationHelper.setCurrentOrientation(orientation);
        }
    }
}
