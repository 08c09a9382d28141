package com.youku.playerservice.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * A TextureView that keeps the player's surface texture: when the view is attached again it shows
 * the same texture instead of a new one, so the picture survives moving the view.
 */
public class CacheableTextureView extends TextureView {
    private SurfaceTexture cachedSurfaceTexture;

    public CacheableTextureView(Context context) {
        super(context);
    }

    public void setCacheSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.cachedSurfaceTexture = surfaceTexture;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cachedSurfaceTexture != null && getSurfaceTexture() != cachedSurfaceTexture) {
            setSurfaceTexture(cachedSurfaceTexture);
        }
    }
}
