/*
 * Runnable that passes a surface-created event for the stored holder to the controller's
 * changeVideoSize handler. It keeps the controller and holder given at construction and checks
 * them only when run.
 */
package com.youku.playerservice;

import android.view.SurfaceHolder;

import com.youku.uplayer.MediaPlayerProxy;

class BasePlayerImpl$12 implements Runnable {

    final NativePlayerController nativePlayerController;
    final SurfaceHolder surfaceHolder;

    BasePlayerImpl$12(NativePlayerController nativePlayerController, SurfaceHolder surfaceHolder) {
        this.nativePlayerController = nativePlayerController;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void run() {
        // All three checks must pass: the handler exists, the uplayer is supported, and the holder
        // already has a surface. Otherwise the event is dropped.
        if (nativePlayerController.changeVideoSize != null && MediaPlayerProxy.isUplayerSupported() && surfaceHolder.getSurface() != null) {
            nativePlayerController.changeVideoSize.surfaceCreated(surfaceHolder);
        }
    }
}
