/*
 * Empty listener interface that declares no methods.
 */
package com.youku.player2.plugin.player3gTip;

public interface Play3gTipListener {
}
