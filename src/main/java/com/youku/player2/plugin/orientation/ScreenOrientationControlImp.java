/*
 * Drives the player's screen mode from two inputs: event-bus requests and lock events that set the
 * activity's requested orientation, and DeviceOrientationHelper callbacks that request a new
 * orientation after a 500 ms debounce. A resulting configuration change returns through
 * onConfigurationChanged into handleConfigurationChange. That method picks full screen, vertical
 * full screen or normal layout, sets the window full-screen flag and the container size, and posts
 * the mode. The orientationLocked and verticalFullScreen flags carry state between these paths.
 * The sensor stays off until an orientation_enable event.
 */
package com.youku.player2.plugin.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.ConfigurationListener;
import com.youku.player.util.PlayerLog;

import java.util.ArrayList;
import java.util.List;

public class ScreenOrientationControlImp implements ConfigurationListener, OrientationCallback {

    /**
     * Package-private so RotationObserver can read the requested orientation.
     */
    Activity activity;
    /**
     * Package-private for RotationObserver; created and immediately disabled in the constructor.
     */
    DeviceOrientationHelper orientationHelper;
    final PlayerContext player;
    private final Context context;
    /**
     * Set by lockToLandscape and cleared by applyScreenUnlock; the delayed sensor runnables read
     * it, and so does enterLandscapeFullScreen to choose fixed rather than sensor landscape.
     */
    boolean orientationLocked;
    /**
     * Shared by all sensor callbacks: each one clears every pending message before posting, so
     * within delayMillis only the latest sensor direction is applied. It is bound to the
     * constructing thread, which also receives RotationObserver callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Debounce in milliseconds: a reading into landscape followed within 500 ms by one back into
     * portrait cancels the landscape request.
     */
    private int delayMillis = 500;
    private ViewGroup videoContainer;
    /**
     * When the configuration is not full-screen landscape, selects vertical full screen (true) or
     * the normal layout (false).
     */
    private boolean verticalFullScreen;
    /**
     * Mode posted on the event bus: 0 small, 1 full, 2 vertical full screen, matching the request
     * codes in onScreenModeChange.
     */
    private int screenMode = 0;
    /**
     * Value handed to ScreenModeListeners; only enterLandscapeFullScreen sets it true, so small
     * and vertical modes both report false.
     */
    private boolean fullScreenMode;
    private List<ScreenModeListener> listeners = new ArrayList<>();
    private ContentObserver rotationObserver;

    public ScreenOrientationControlImp(PlayerContext player) {
        rotationObserver = new RotationObserver(this, handler);
        this.player = player;
        this.context = player.getAppContext();
        this.activity = player.getActivity();
        if (player.getActivityCallbacks() != null) {
            player.getActivityCallbacks().addConfigurationChangeListener(this);
        }
        player.getEventBus().register(this);
        videoContainer = player.getRootContainer();
        // Needs activity and videoContainer assigned above; it starts the container at a 16:9
        // height of the display width.
        applyAspectRatioLayout();
        orientationHelper = new DeviceOrientationHelper(activity, this);
        // The sensor stays off until an orientation_enable event calls enableOrientationSensor.
        orientationHelper.disable();
        // Watches the auto-rotate setting so RotationObserver can re-sync the helper when it
        // changes; onActivityDestroy unregisters it.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
    }

    @Override
    public void onSensorPortrait() {
        // Sensor changes are dropped while the player callback reports state 0, 10 or 11; nothing
        // is cancelled in that case, so an earlier pending request still runs.
        if (player.getPlayerCallback() != null && (player.getPlayerCallback().getCurrentState() == 0 || player.getPlayerCallback().getCurrentState() == 10 || player.getPlayerCallback().getCurrentState() == 11))
            return;
        // Cancels any request posted by an earlier reading that has not run yet.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!orientationLocked) {
                    try {
                        // If portrait is already requested, nothing happens. From reverse portrait
                        // the flip is made even with auto-rotate off; from any other orientation,
                        // such as landscape, only when auto-rotate is on. Exceptions are
                        // swallowed.
                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                if (isAutoRotateEnabled(player.getAppContext())) {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, delayMillis);

    }

    @Override
    public void onSensorLandscape() {
        if (player.getPlayerCallback() != null && (player.getPlayerCallback().getCurrentState() == 0 || player.getPlayerCallback().getCurrentState() == 10 || player.getPlayerCallback().getCurrentState() == 11))
            return;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A lock only keeps reverse landscape in place; from any other requested
                    // orientation the switch runs as if unlocked.
                    if (orientationLocked &&
                            activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                        return;
                    switch (activity.getRequestedOrientation()) {
                        // Reverse or sensor landscape become fixed landscape regardless of
                        // auto-rotate, and fixed landscape stays; anything else, such as portrait,
                        // rotates only with auto-rotate on.
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                            break;
                        default:
                            if (isAutoRotateEnabled(player.getAppContext())) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            break;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, delayMillis);
    }

    @Override
    public void onSensorReverseLandscape() {
        if (player.getPlayerCallback() != null && (player.getPlayerCallback().getCurrentState() == 0 || player.getPlayerCallback().getCurrentState() == 10 || player.getPlayerCallback().getCurrentState() == 11))
            return;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While locked, an already reversed landscape is kept. Otherwise plain landscape
                // is requested.
                if (orientationLocked) {
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    // Mirror of onSensorLandscape: reverse landscape stays, landscape or sensor
                    // landscape flip to reverse without checking auto-rotate, and other
                    // orientations need auto-rotate on.
                    switch (activity.getRequestedOrientation()) {
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        default:
                            if (isAutoRotateEnabled(player.getAppContext())) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }
                            break;
                    }
                }
            }
        }, delayMillis);
    }

    @Override
    public void onSensorReversePortrait() {
        if (player.getPlayerCallback() != null && (player.getPlayerCallback().getCurrentState() == 0 || player.getPlayerCallback().getCurrentState() == 10 || player.getPlayerCallback().getCurrentState() == 11))
            return;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Mirror of onSensorPortrait, except that the lock blocks it entirely: from
                // portrait the flip to reverse portrait ignores auto-rotate, and from other
                // orientations it needs auto-rotate on.
                if (!orientationLocked) {
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else {
                            if (isAutoRotateEnabled(player.getAppContext())) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            }
                        }
                    }
                }
            }
        }, delayMillis);

    }

    public void enterPortraitFullScreen() {
        fullScreenMode = false;
        // Flags are set before the layout is applied so handleConfigurationChange takes the
        // vertical path.
        verticalFullScreen = true;
        // When the configuration is already portrait, the layout is applied directly here instead
        // of through onConfigurationChanged.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            handleConfigurationChange(activity.getResources().getConfiguration());
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Armed after handleConfigurationChange, which clears the flag, so it survives and the
        // next portrait or landscape reading fires no callback.
        orientationHelper.ignoreNextChange();
    }

    /**
     * Same sequence as enterPortraitFullScreen, but with verticalFullScreen false, so
     * handleConfigurationChange restores the normal layout.
     */
    public void enterSmallScreen() {
        fullScreenMode = false;
        verticalFullScreen = false;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            handleConfigurationChange(activity.getResources().getConfiguration());
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientationHelper.ignoreNextChange();

    }

    @Override
    public void onSensorRestore() {

    }

    public void enterLandscapeFullScreen() {
        // Unlocked, SENSOR_LANDSCAPE lets the system follow either landscape side; locked, fixed
        // landscape is requested.
        if (!orientationLocked) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        verticalFullScreen = false;
        fullScreenMode = true;
        // When the configuration is already landscape, the full-screen layout is applied directly
        // instead of through onConfigurationChanged.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handleConfigurationChange(activity.getResources().getConfiguration());
        }
        orientationHelper.ignoreNextChange();

    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        // Stops sensor readings, drops pending delayed orientation requests and unregisters the
        // auto-rotate observer registered in the constructor.
        orientationHelper.disable();
        handler.removeCallbacksAndMessages(null);
        context.getContentResolver().unregisterContentObserver(rotationObserver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        handleConfigurationChange(newConfig);
    }


    @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenLockStateChange(Event event) {
        // The payload is unboxed directly, so it must be a non-null Boolean; unlocking passes
        // true, which requests sensor landscape at once.
        Boolean isLocked = (Boolean) event.data;
        if (isLocked) {
            lockToLandscape();
        } else {
            applyScreenUnlock(true);
        }
    }

    @Subscribe(eventType = "kubus://player/request/screen_mode_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        Integer screenMode = (Integer) event.data;
        if (screenMode == null) {
            return;
        }
        // 0: small screen, 1: full screen, 2: vertical full screen
        switch (screenMode) {
            // Each case returns early when ModeManager reports the player already in the requested
            // mode; values other than 0, 1 and 2 are ignored.
            case 1:
                if (ModeManager.isFullScreen(player)) {
                    return;
                }
                enterLandscapeFullScreen();
                break;
            case 0:
                if (ModeManager.isSmallScreen(player)) {
                    return;
                }
                enterSmallScreen();
                break;
            case 2:
                if (ModeManager.isVerticalFullScreen(player)) {
                    return;
                }
                enterPortraitFullScreen();
                break;
        }
    }


    /**
     * Makes the container fill its parent; without layout params nothing changes.
     */
    private void resetLayoutMatchParent() {
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContainer.requestLayout();
        }
    }

    /**
     * Sizes the container to the display width with a 16:9 height rounded up: a width of 1080
     * gives 9720 / 16 = 607.5, so 608. Skipped without layout params.
     */
    private void applyAspectRatioLayout() {
        if (videoContainer.getLayoutParams() == null)
            return;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        videoContainer.getLayoutParams().width = width;
        videoContainer.getLayoutParams().height = (int) Math.ceil((width * 9) / (float) 16);
        videoContainer.requestLayout();
    }

    /**
     * Layout for normal mode. The landscape branch runs only when isLandscape holds, which
     * requires multi-window; otherwise width stays 0 and height is the 16:9 height of the display
     * width.
     */
    private void applyPlayerLayout() {
        if (videoContainer.getLayoutParams() == null)
            return;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        int height = (int) Math.ceil((wm.getDefaultDisplay().getWidth() * 9) / (float) 16);
        int screenWidth = getScreenWidth();
        int visibleHeight = 0;
        if (isLandscape()) {
            // A visible frame within 100 px of the screen width means the window spans the screen,
            // so landscape full screen is entered instead and no layout is set here.
            if ((screenWidth - getVisibleFrameWidth()) < 100) {
                getStatusBarHeight();
                enterLandscapeFullScreen();
                return;
            }
            // Otherwise the width follows the visible frame and the height starts from the full
            // display height.
            visibleHeight = getVisibleFrameTop();
            width = getVisibleFrameWidth();
            height = ((WindowManager) videoContainer.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            // Devices whose brand contains OPPO subtract the status bar height when the gap
            // exceeds 100 px; others have the window made full screen instead, and a gap of
            // exactly 100 also takes that second path.
            if ((screenWidth - getVisibleFrameWidth()) > 100 && getDeviceBrand().contains("OPPO")) {
                height -= getStatusBarHeight();
            } else {
                if (activity != null) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    height -= visibleHeight;
                }
            }

            screenWidth = getScreenWidth();
            // On models whose name contains X20, the width is raised to at least half the screen:
            // a screen of 2160 and a frame of 900 give 1080.
            if (getDeviceModel().contains("X20")) {
                if (width < screenWidth / 2) {
                    width = screenWidth / 2;
                }
            }

        }
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        // Width is set explicitly only in multi-window, using the frame width or, when that stayed
        // 0, the screen width; otherwise the container matches its parent.
        lp.width = isInMultiWindow() ? (width != 0 ? width : screenWidth) : ViewGroup.LayoutParams.MATCH_PARENT;
        videoContainer.getLayoutParams().height = height;
        videoContainer.requestLayout();
    }

    private void enterVerticalFullScreen() {
        // Shows the status bar again, fills the parent and reports mode 2.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resetLayoutMatchParent();
        screenMode = 2;
        notifyScreenModeChanged();
    }

    private void exitToNormalScreen() {
        // Shows the status bar, then sizes the container for normal mode with applyPlayerLayout in
        // multi-window landscape or the 16:9 layout otherwise, and reports mode 0.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (isLandscape()) {
            applyPlayerLayout();
        } else {
            applyAspectRatioLayout();

        }
        screenMode = 0;
        notifyScreenModeChanged();
    }

    private void enterFullScreen() {
        // Hides the status bar with the full-screen window flag, fills the parent and reports mode
        // 1.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resetLayoutMatchParent();
        screenMode = 1;
        notifyScreenModeChanged();
    }

    private void notifyScreenModeChanged() {
        // Posts screenMode as a sticky event, then tells each listener whether full-screen
        // landscape is active.
        Event mEvent = new Event();
        mEvent.type = "kubus://player/notification/on_screen_mode_changed";
        mEvent.data = screenMode;
        player.getEventBus().postSticky(mEvent);
        for (ScreenModeListener listener : listeners) {
            listener.onScreenModeChanged(fullScreenMode);
        }
    }

    protected void handleConfigurationChange(Configuration newConfig) {
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Full screen is chosen for landscape outside multi-window. In multi-window it is chosen
        // only when the visible frame is within 100 px of the display in both width and height;
        // every other case goes to the vertical or normal layout.
        if (isLandscape && !(isInMultiWindow() && (!isSplitScreenByWidth() || !isSplitScreenByHeight()))) {
            enterFullScreen();
        } else {
            if (!verticalFullScreen) {
                exitToNormalScreen();
            } else {
                enterVerticalFullScreen();
            }
            if (orientationHelper != null) {
                // Clears a pending skip so the next portrait or landscape reading can fire again;
                // the enter methods re-arm it after calling this.
                orientationHelper.skipNextChange = false;
            }
        }
    }

    public boolean isInMultiWindow() {
        // Returns false below API 24, without an activity, or if the query throws.
        boolean isInWindow = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (activity != null) {
                    isInWindow = activity.isInMultiWindowMode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInWindow;
    }

    private int getScreenWidth() {
        // Width in pixels from the activity's display metrics; 0 without an activity.
        int realwidth = 0;
        if (activity == null) {
            return realwidth;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point screenSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(screenSize);
            realwidth += activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            realwidth += metrics.widthPixels;
        }
        return realwidth;
    }

    private int getVisibleFrameWidth() {
        // Width of the decor view's visible display frame, the area not covered by system windows;
        // 0 without an activity.
        int width = 0;
        Rect outRect = new Rect();
        if (activity != null) {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            width = outRect.width();
            PlayerLog.debugWithTag("SPLIT_SCREEN", "getFrameWidth-width:" + width);
        }
        return width;
    }

    private int getVisibleFrameHeight() {
        // Height of the same visible frame; 0 without an activity.
        int height = 0;
        Rect outRect = new Rect();
        if (activity != null) {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            height = outRect.height();
        }
        return height;
    }

    private int getVisibleFrameTop() {
        // Top edge of the same visible frame; 0 without an activity.
        int top = 0;
        Rect outRect = new Rect();
        if (activity != null) {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            top = outRect.top;
        }
        return top;
    }

    /**
     * Returns the system status bar height, or -1 if the resource is missing.
     */
    private int getStatusBarHeight() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : -1;
    }

    private boolean isSplitScreenByHeight() {
        // True when the visible frame height is within 100 px of the display height: a display of
        // 1080 and a frame of 1040 differ by 40, so true, while a frame of 500 differs by 580, so
        // false. False without an activity.
        boolean flag = false;
        if (activity != null) {
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int distance = display.getHeight() - getVisibleFrameHeight();
            PlayerLog.debugWithTag("SPLIT_SCREEN", "isEqsFrameheight-height:" + display.getHeight());
            if (distance < 100) {
                flag = true;
            }
        }
        return flag;
    }

    private boolean isSplitScreenByWidth() {
        // Same test on width; for example, a display of 2160 and a frame of 2100 differ by 60, so
        // true.
        boolean flag = false;
        if (activity != null) {
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int distance = display.getWidth() - getVisibleFrameWidth();
            PlayerLog.debugWithTag("SPLIT_SCREEN", "isEqsFrameWidth-width:" + display.getWidth());
            if (distance < 100) {
                flag = true;
            }
        }
        return flag;
    }

    public boolean isLandscape() {
        // True only in multi-window mode with a landscape configuration; plain full-window
        // landscape returns false.
        return activity != null && activity.getResources() != null && activity.getResources().getConfiguration() != null
                && isInMultiWindow() && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getDeviceModel() {
        // Build model name, matched in applyPlayerLayout for a width adjustment.
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        // Build brand, matched in applyPlayerLayout for status bar handling.
        return Build.BRAND;
    }

    @Subscribe(eventType = "kubus://screen/notification/orientation_disable", priority = 1, threadMode = ThreadMode.POSTING)
    public void setOrientationDisable(Event event) {
        // Event-bus entry that stops sensor readings; setOrientationEnable below is its
        // counterpart.
        disableOrientationSensor();
    }


    @Subscribe(eventType = "kubus://screen/notification/orientation_enable", priority = 1, threadMode = ThreadMode.POSTING)
    public void setOrientationEnable(Event event) {
        enableOrientationSensor();
    }

    public void enableOrientationSensor() {
        if (orientationHelper != null) {
            orientationHelper.enable();
        }
    }

    public void disableOrientationSensor() {
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
    }

    public void applyScreenUnlock(boolean unlockNow) {
        // Clears the lock. With unlockNow, sensor landscape is requested at once; otherwise only
        // the helper's baseline is set to landscape, so a landscape reading fires no callback
        // while portrait or reverse readings still can.
        orientationLocked = false;
        if (unlockNow) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            orientationHelper.setCurrentOrientation(DeviceOrientationHelper.DeviceOrientation.ORIENTATION_LANDSCAPE);
        }
    }

    public void lockToLandscape() {
        // In a landscape configuration this fixes the side currently shown: rotation 0 or 90 maps
        // to landscape, 180 or 270 to reverse landscape. In any other configuration only the flag
        // is set, which the delayed sensor runnables honour.
        orientationLocked = true;
        Configuration conf = activity.getResources().getConfiguration();
        switch (conf.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Display display = activity.getWindowManager().getDefaultDisplay();
                int rotation = display.getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            default:
                break;
        }
    }

    public boolean isAutoRotateEnabled(Context context) {
        // Reads the auto-rotate system setting, treating a missing value as off; only 1 counts as
        // on, and any failure returns false.
        boolean enabled = false;
        try {
            enabled = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

}
