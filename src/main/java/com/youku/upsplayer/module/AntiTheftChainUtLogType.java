package com.youku.upsplayer.module;

/**
 * The anti-theft-chain events logged to UT.
 */
public enum AntiTheftChainUtLogType {
    CKEYERROR, VODSTART, DOWNLOADSTART
}
