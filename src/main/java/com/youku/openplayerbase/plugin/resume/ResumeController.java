/*
 * Pauses playback when the activity pauses and restarts it on return, but only if it had been in
 * one of a set of player states. The state shared across callbacks is paused, hasWindowFocus and
 * needResume. tryResume starts the player only when not paused, the window has focus, and a resume
 * is pending. The class also runs as a player pre-callback task: while the activity is paused it
 * holds the task, and it finishes that task on resume instead of restarting playback. A sticky
 * lock event can keep playback running in the background and suppress the restart.
 */
package com.youku.openplayerbase.plugin.resume;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.VisibilityListener;
import com.youku.playerservice.PlayerController;
import com.youku.playerservice.TaskContext;

import java.util.Map;

public class ResumeController implements VisibilityListener, ResumeListener {
    private PlayerContext playerContext;
    /**
     * Holds at most one deferred task; a later task received while paused replaces the reference.
     */
    private TaskContext pendingTask;
    private boolean hasWindowFocus;
    private boolean needResume;
    private boolean paused;
    private final PlayerController player;

    public ResumeController(PlayerContext playerContext) {
        this.playerContext = playerContext;
        player = playerContext.getPlayerCallback();
        this.playerContext.getEventBus().register(this);
        // Window focus arrives separately from activity resume, and tryResume needs both, so it
        // runs from whichever of the two comes last.
        this.playerContext.getActivityCallbacks().addWindowFocusChangeListener(this);
        // Registers this object as a pre-callback, so the player passes tasks to execute before
        // going ahead.
        player.addPreCallback(this);
    }

    private void tryResume() {
        // All three conditions must hold. needResume is cleared after start so that one pause
        // leads to at most one restart.
        if (paused == false && hasWindowFocus && needResume == true) {
            player.start();
            needResume = false;
        }
    }

    private boolean isResumeLocked() {
        Event stickyEvent = playerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        // true means the audio lock asks for playback to continue in the background. A missing
        // event or false means no lock.
        return stickyEvent != null && (Boolean) stickyEvent.data;
    }

    @Override
    public void execute(TaskContext taskContext) {
        // While paused, the task is held and not finished. It is finished in onActivityResume.
        if (paused) {
            pendingTask = taskContext;
        } else {
            taskContext.finish();
        }
    }

    @Override
    public void onVisibilityChanged(boolean hasWindowFocus) {
        this.hasWindowFocus = hasWindowFocus;
        if (hasWindowFocus) {
            tryResume();
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_pause", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityPause(Event event) {
        paused = true;
        int state = player.getCurrentState();
        // 记录离开前的播放状态，回到前台时据此恢复
        if (state == 8 || state == 5 || state == 6 || state == 4 || state == 7) {
            needResume = true;
        }
        // Under the lock, playback keeps running, but paused is still set and needResume may still
        // be true.
        if (!isResumeLocked()) {
            player.pausePlayback();
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityResume(Event event) {
        paused = false;
        // A deferred task takes precedence: finishing it replaces tryResume on this resume, and
        // needResume is left untouched.
        if (pendingTask != null) {
            pendingTask.finish();
            pendingTask = null;
        } else if (!isResumeLocked()) {
            tryResume();
        } else {
            // When locked, playback was never paused, so any pending restart is dropped.
            needResume = false;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy")
    public void onPlayerDestroy(Event event) {
        // Only the event bus subscription is removed here.
        this.playerContext.getEventBus().unregister(this);
    }

    @Subscribe(eventType = "kubus://player/request/request_player_resume_play_change")
    public void setNeedResume(Event event) {
        Map value = (Map) event.data;
        if (value != null) {
            Boolean needResume = (Boolean) value.get("value");
            // A missing or false "value" gives false. A null map leaves needResume unchanged.
            this.needResume = needResume != null && needResume ? true : false;
        }
    }
}
