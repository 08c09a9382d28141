/*
 * Mutable holder for one event's what code, two integer arguments and an optional payload object.
 */
package com.youku.playerservice;

public class PlaybackEvent {

	public int what;
	public int arg1;
	public int arg2;
	public Object payload;

	public PlaybackEvent(int what, int arg1, int arg2, Object payload) {
		this.what = what;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.payload = payload;
	}
}
