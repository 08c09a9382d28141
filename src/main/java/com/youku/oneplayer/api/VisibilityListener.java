/*
 * Single callback that reports a visibility change as a boolean.
 */
package com.youku.oneplayer.api;

public interface VisibilityListener {
    public void onVisibilityChanged(boolean visible);
}
