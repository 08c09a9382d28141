/*
 * Turns a horizontal drag into a seek position and reports it as seek start, changed and stop
 * notifications, each carrying the progress and a gesture flag. beginSeek must run first, because
 * it captures the current position and the duration from the player callback. adjustSeek then
 * moves the progress by a step scaled to the view width and clamps it to the range from 0 to
 * duration. endSeek reports the final position and resets progress to -1.
 */
package com.youku.player2.plugin.seek;

import android.view.View;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.oneplayer.PlayerContext;

import java.util.HashMap;

public class SeekController {
    private View view;
    /**
     * Starts at 5000 but is recomputed on every adjustSeek.
     */
    private int seekStep = 5000;
    private boolean enabled = true;
    private int progress = -1;
    private int duration;
    private GesturePlugin plugin;

    public SeekController(GesturePlugin plugin, View view) {
        this.plugin = plugin;
        this.view = view;
    }

    public PlayerContext getPlayerContext() {
        return plugin.getPlayerContext();
    }

    public void beginSeek() {
        if (enabled) {

            progress = getPlayerContext().getPlayerCallback().getCurrentPosition();
            duration = getPlayerContext().getPlayerCallback().getDuration();
            SeekController.postSeekStart(getPlayerContext().getEventBus(), progress, true);

        }
    }

    public void adjustSeek(float delta) {
        if (enabled) {

            // Integer division at each step, e.g. duration 600000 and width 1000 give 600 / 4 =
            // 150 per pixel of drag.
            seekStep = duration / view.getWidth() / 4;
            // delta is previous minus current x, so a drag to the right is negative and moves
            // forward, e.g. 60000 - 150 * -10 = 61500.
            progress = (int) (progress - seekStep * delta);
            if (progress > this.duration) {
                progress = this.duration;
            } else if (progress < 0) {
                progress = 0;
            }
            postSeekChanged(getPlayerContext().getEventBus(), progress, true);

        }
    }

    public void endSeek() {
        if (enabled) {

            postSeekStop(getPlayerContext().getEventBus(), progress, true);
            // -1 marks that no seek is in progress.
            progress = -1;
        }
    }


    /**
     * These helpers are static, so any caller holding an EventBus can post the same seek
     * notifications.
     */
    public static void postSeekStart(EventBus eventBus, int progress, boolean isGesture) {
        Event event = new Event("kubus://player/notification/on_seek_start");
        HashMap hashMap = new HashMap(4);
        hashMap.put("progress", progress);
        hashMap.put("is_gesture", isGesture);
        event.data = hashMap;
        eventBus.post(event);
    }

    public static void postSeekChanged(EventBus eventBus, int newProgress, boolean isGesture) {
        Event event = new Event("kubus://player/notification/on_seek_changed");
        HashMap hashMap = new HashMap(4);
        hashMap.put("progress", newProgress);
        hashMap.put("is_gesture", isGesture);
        event.data = hashMap;
        eventBus.post(event);
    }

    public static void postSeekStop(EventBus eventBus, int newProgress, boolean isGesture) {
        Event event = new Event("kubus://player/notification/on_seek_stop");
        HashMap hashMap = new HashMap(4);
        hashMap.put("progress", newProgress);
        hashMap.put("is_gesture", isGesture);
        event.data = hashMap;
        eventBus.post(event);
    }

}
