/*
 * Synchronous helpers that ask the player, over the kubus event bus, about embedded stream ads.
 * Each one builds a request event and releases it in a finally block, whether or not the request
 * succeeded. Each falls back to a default when the response code is not 200 or any exception
 * occurs, including a body of the wrong type for the cast.
 */
package com.youku.player2.plugin.embeddedstreamad;

import android.util.Log;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.kubus.Response;

import java.util.HashMap;

public class EmbeddedStreamAdUtil {

    private static final String TAG = "EmbeddedStreamAdUtil";

    public static int getAdNumber(EventBus eventBus) {
        Event event = new Event("kubus://player/request/get_adv_number");
        try {
            Response response = eventBus.request(event);
            // A failed request reports zero ads.
            if (response.code != 200) {
                return 0;
            }
            return (Integer)response.body;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            eventBus.release(event);
        }
        return 0;
    }

    public static int getRealPosition(EventBus eventBus, int progress, boolean isAd) {
        Event event = new Event("kubus://player/request/get_real_position");
        HashMap map = new HashMap();
        map.put("currentPosition", progress);
        map.put("is_embedded_stream_ad", isAd);
        try {
            Response response = eventBus.request(event, map);
            if (response.code != 200) {
                // The fallback is the position passed in: for progress 5000 and a non-200 reply,
                // the result stays 5000.
                return progress;
            }
            return (Integer)response.body;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            eventBus.release(event);
        }
        return progress;
    }

    public static boolean isPlayingEmbeddedStreamAd(EventBus eventBus, int progress) {
        Event event = new Event("kubus://player/request/is_playing_embedded_stream_ad");
        HashMap map = new HashMap();
        map.put("currentPosition", progress);
        try {
            Response response = eventBus.request(event, map);
            if (response.code != 200) {
                // Any failure counts as not playing an ad.
                return false;
            }
            return (Boolean)response.body;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            eventBus.release(event);
        }
        return false;
    }
}
