/*
 * Requests and reads the player's screen state through sticky events on the player context's event
 * bus. A change request is posted as a sticky event, and the query methods read the latest sticky
 * notification for screen mode, DLNA or lock state. Screen mode 0 counts as small screen, 1 as
 * full screen and 2 as vertical full screen. Multi-window state is read from the activity
 * directly, not from the bus.
 */
package com.youku.oneplayer;

import android.os.Build;

import com.youku.kubus.Event;
import com.youku.kubus.Keep;

/**
 * 
 * 屏幕模式管理类<br>
 * 1.可以切换屏幕模式<br>
 * 2.可以获取当前屏幕模式<br>
 * 3.可以获取全屏/竖屏全屏/小屏的状态<br>
 * 4.可以获取分屏、DLNA、锁屏的状态<br>
 * 
 *
 */
@Keep
public class ModeManager {
	
	/**
     * 切换屏幕模式<br>
     * 
     * 发送粘性事件请求切换屏幕模式
     */
	public static void changeScreenMode(PlayerContext playerContext,int screenMode) {
		Event event = new Event();
		event.type = "kubus://player/request/screen_mode_change";
		event.data = screenMode;
		// Posting it sticky keeps the request on the bus after it is sent, the same way the
		// notifications read below stay available.
		playerContext.getEventBus().postSticky(event);
	}
	
	/**
     * 获取当前屏幕模式<br>
     * 
     * 
     * @return 当前屏幕模式，没有记录时为小屏
     */
	public static int getCurrentScreenState(PlayerContext playerContext) {
		Event event = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
		// With no screen-mode notification yet, the method reports 0, which matches the
		// small-screen default of isSmallScreen.
		if(event == null){
			return 0;
		} else {
			// The notification data must be an Integer screen mode; any other type throws
			// ClassCastException.
			return (Integer)event.data;
		}
	}
	/**
     * 当前是否为DLNA<br>
     * 
     * 
     * @return 当前是否为DLNA
     */
	public static boolean isDlna(PlayerContext playerContext){
		boolean isDlna = false;
		if(playerContext != null){
			Event event = playerContext.getEventBus().getStickyEvent("kubus://dlna/notification/on_dlna_mode_change");
			if(event != null){
				// The DLNA notification data must be a Boolean, and a null context or missing
				// notification leaves the result false.
				isDlna = (Boolean)event.data;
			}
		}
		return isDlna;
	}

	/**
     * 当前是否为横屏全屏模式<br>
     * 
     * 
     * @return 当前是否为横屏全屏模式
     */
	public static boolean isFullScreen(PlayerContext playerContext){
		boolean isFullScreen = false;
		if(playerContext != null){
			Event event = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
			if(event != null){
				// Only mode 1 gives true, and a null context or missing notification gives false.
				switch ((Integer)event.data) {
				case 1:
					isFullScreen = true;
					break;

				default:
					break;
				}
			}
		}
		return isFullScreen;
	}
	
	/**
     * 当前是否为竖屏的全屏模式<br>
     * 
     * 
     * @return 当前是否为竖屏的全屏模式
     */
	public static boolean isVerticalFullScreen(PlayerContext playerContext){
		boolean isVerticalFullScreen = false;
		if(playerContext != null){
			Event event = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
			if(event != null){
				// Only mode 2 gives true; modes 0 and 1 both give false.
				switch ((Integer)event.data) {
				case 2:
					isVerticalFullScreen = true;
					break;

				default:
					break;
				}
			}
		}
		return isVerticalFullScreen;
	}

	/**
	 * 当前是否为小屏模式<br>
	 * 
	 * @return 当前是否为小屏模式
	 */
	public static boolean isSmallScreen(PlayerContext playerContext){
		// It starts as true, so a null context or a missing notification both count as small
		// screen, and only a recorded mode other than 0, such as 1 or 2, gives false.
		boolean isSmallScreen = true;
		if(playerContext != null){
			Event event = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
			if(event != null){
				switch ((Integer)event.data) {
				case 0:
					isSmallScreen = true;
					break;
				default:
					isSmallScreen = false;
					break;
				}
			}
		}
		return isSmallScreen;
	}

	/**
	 * 是否是分屏模式<br>
	 * 
	 * 7.0及以上才支持分屏<br>
	 * 
	 * @return 是否是分屏模式
	 */
	public static boolean isInMultiWindowMode(PlayerContext playerContext) {
		if (playerContext != null //
				&& playerContext.getActivity() != null //
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.N //
				&& playerContext.getActivity().isInMultiWindowMode()) {
			return true;
		}
		return false;
	}

	/**
	 * 当前是否为锁定屏幕状态<br>
	 * 
	 * @return 当前是否为锁定屏幕状态
	 */
	public static boolean isLockScreen(PlayerContext playerContext){
		boolean isLockScreen = true;
		if(playerContext != null){
			Event event = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screen_lock_state_changed");
			if(event != null){
				isLockScreen = (Boolean)event.data;
			} else {
				// With no lock notification recorded yet, the screen counts as not locked.
				isLockScreen = false;
			}
		}
		return isLockScreen;
	}

}
