package com.youku.oneplayer.view;

/**
 * Told once a lazily inflated view has been inflated and shown for the first time.
 */
public interface OnInflateListener {

    void onInflate();
}
