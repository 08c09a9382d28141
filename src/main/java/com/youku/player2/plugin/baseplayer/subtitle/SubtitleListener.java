/*
 * Declares a subtitle listener type with no methods.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

public interface SubtitleListener {
}
