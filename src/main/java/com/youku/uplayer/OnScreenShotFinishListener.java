/*
 * Five callbacks report screenshot errors, progress and completion, plus preview changes and
 * preview end.
 */
package com.youku.uplayer;

/**
 * Screenshot and preview progress.
 */
public interface OnScreenShotFinishListener {
    void onScreenShotError(int errorCode);

    void onScreenShotFinished();

    void onScreenShotProgress(int progress);

    void onPreviewChange(Object obj);

    void onPreviewEnd();
}
