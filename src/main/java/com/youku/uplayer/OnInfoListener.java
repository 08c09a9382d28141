/*
 * One callback delivers each engine event as a code plus four values.
 */
package com.youku.uplayer;

/**
 * Engine information events.
 */
public interface OnInfoListener {
    void onInfo(int what, int arg1, int arg2, Object obj, long value);
}
