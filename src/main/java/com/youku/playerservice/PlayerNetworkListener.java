/*
 * Forwards the native player's network reports to each stats listener on the controller as onInfo
 * events. Income arrives as code 60001, the speed info object as 60002 and speed updates as 2300.
 * The reported value goes in the first int argument or the object slot, with zeros and null
 * elsewhere.
 */
package com.youku.playerservice;

import com.youku.uplayer.OnNetworkSpeedPerMinute;

import java.util.Iterator;

class PlayerNetworkListener implements OnNetworkSpeedPerMinute {
	final NativePlayerController controller;

	PlayerNetworkListener(NativePlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onNetWorkIncome(int income) {
		// The list is walked with a raw Iterator, so each element is cast to StatsListener.
		Iterator iterator = this.controller.statsListeners.iterator();

		while (iterator.hasNext()) {
			StatsListener listener = (StatsListener) iterator.next();
			// For example, an income of 512 reaches listeners as onInfo(60001, 512, 0, null, 0).
			listener.onInfo(60001, income, 0, null, 0L);
		}

	}

	@Override
	public void onNetWorkSpeed(Object speedInfo) {
		Iterator iterator = this.controller.statsListeners.iterator();

		while (iterator.hasNext()) {
			StatsListener listener = (StatsListener) iterator.next();
			listener.onInfo(60002, 0, 0, speedInfo, 0L);
		}

	}

	@Override
	public void onSpeedUpdate(int speed) {
		Iterator iterator = this.controller.statsListeners.iterator();

		while (iterator.hasNext()) {
			StatsListener listener = (StatsListener) iterator.next();
			listener.onInfo(2300, speed, 0, null, 0L);
		}

	}
}
