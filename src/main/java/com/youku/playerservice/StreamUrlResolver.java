/*
 * Turns a chosen stream selector into the URL string to play.
 */
package com.youku.playerservice;

import com.youku.playerservice.data.VideoStreamSelector;

public interface StreamUrlResolver {
  String resolveUrl(VideoStreamSelector streamSelector);
}
