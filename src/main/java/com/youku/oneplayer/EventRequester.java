/*
 * Sends an event as a request on the context's bus and returns the body only for code 200,
 * otherwise null; the event is released in a finally block.
 */
package com.youku.oneplayer;

import com.youku.kubus.Event;
import com.youku.kubus.Response;

public class EventRequester {

	public static Object sendRequest(PlayerContext context, Event event){
		try {
			Response response = context.getEventBus().request(event);
			if(response.code!= 200){
				return null;
			}
			return response.body;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			context.getEventBus().release(event);
		}
		return null;
	}

}
