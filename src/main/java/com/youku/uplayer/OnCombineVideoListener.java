package com.youku.uplayer;

/**
 * Progress of combining video segments.
 */
public interface OnCombineVideoListener {
    void onCombineError(int code);

    void onCombineProgress(int progress);

    void onCombineVideoFinish();
}
