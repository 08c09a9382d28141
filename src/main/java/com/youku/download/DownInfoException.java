package com.youku.download;

/**
 * The exception passed to onError when a download cannot be prepared or run.
 */
public class DownInfoException extends Exception {
    public DownInfoException(String message) {
        super(message);
    }
}
