package com.youku.upsplayer.module;

/**
 * The video UPS proposes to play after this one; the player only tests for its presence.
 */
public class AfterVideoInfo {
}
