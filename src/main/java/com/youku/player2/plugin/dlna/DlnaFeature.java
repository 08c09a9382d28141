/*
 * Empty marker interface with no members.
 */
package com.youku.player2.plugin.dlna;

public interface DlnaFeature {
}
