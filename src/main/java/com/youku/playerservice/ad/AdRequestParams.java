/*
 * Holds the values of one ad request (slot position, video id, play source and session id), and
 * toString prints them on one log line, with ps and sid as short labels.
 */
package com.youku.playerservice.ad;

public class AdRequestParams {
    public int position;
    public String vid;
    public int playSource;
    public String sessionId;

    @Override
    public String toString() {
        return "{AdRequestParams:" +
                "position = " + position +
                ",ps = " + playSource +
                ",vid = " + vid +
                ",sid = " + sessionId +
                "}";
    }
}
