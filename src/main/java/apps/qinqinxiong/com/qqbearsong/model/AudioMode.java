/*
 * Modes read by AudioPlaylist.next(): SEQUENCE advances and wraps, SINGLE repeats the current
 * item.
 */
package apps.qinqinxiong.com.qqbearsong.model;

public enum  AudioMode {
    SEQUENCE,
    SINGLE,
}
