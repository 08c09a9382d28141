package com.youku.playerservice.util.token;

/**
 * Supplies a token of type T to the player configuration.
 */
public interface TokenProvider<T> {
}
