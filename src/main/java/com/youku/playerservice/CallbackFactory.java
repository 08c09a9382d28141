/*
 * Hands out a SourceCallback for each play request, which then resolves that request's source.
 */
package com.youku.playerservice;

public interface CallbackFactory {

    SourceCallback createSourceCallback(VideoPlayInfo request);
}
