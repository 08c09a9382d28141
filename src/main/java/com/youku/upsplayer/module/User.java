/*
 * Whether the viewer the UPS answer was made for is a VIP.
 */
package com.youku.upsplayer.module;

public class User {
    public boolean vip;
}
