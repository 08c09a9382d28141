/*
 * Configuration class for the DLNA device picker that declares no members.
 */
package com.youku.player2.plugin.dlnadevicepicker;

public class DlnaDevicePickerConfig {
}
