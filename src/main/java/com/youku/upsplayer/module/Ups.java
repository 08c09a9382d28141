package com.youku.upsplayer.module;

/**
 * The UPS answer's own part: the play session id and the client address the server saw.
 */
public class Ups {
    public String psid;
    public String ups_client_netip;
}
