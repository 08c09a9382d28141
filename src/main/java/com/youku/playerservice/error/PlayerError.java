package com.youku.playerservice.error;

/**
 * Why a play request failed; listeners receive it when the video info cannot be obtained.
 */
public class PlayerError {
}
