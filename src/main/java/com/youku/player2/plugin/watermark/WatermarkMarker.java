/*
 * Declares an empty interface with no methods or constants.
 */
package com.youku.player2.plugin.watermark;

public interface WatermarkMarker {
}
