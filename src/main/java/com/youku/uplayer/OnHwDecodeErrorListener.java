package com.youku.uplayer;

/**
 * Hardware decoding failed while decoding or while playing.
 */
public interface OnHwDecodeErrorListener {
    void OnHwDecodeError();

    void onHwPlayError();
}
