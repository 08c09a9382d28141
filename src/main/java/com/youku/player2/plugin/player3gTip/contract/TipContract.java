/*
 * Empty interface that groups the tip contract and declares no members.
 */
package com.youku.player2.plugin.player3gTip.contract;

public interface TipContract {

}
