/*
 * Declares an empty callback interface for the system UI plugin.
 */
package com.youku.player2.plugin.systemui;

public interface SystemUiCallback {
}
