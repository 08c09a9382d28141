/*
 * Single shared queue of MediaModel items with a position that previous() and next() move and then
 * read. setList stores the given list itself, not a copy, and resets the position to 0, so later
 * changes the caller makes to that list show through here.
 */
package apps.qinqinxiong.com.qqbearsong.model;

import java.util.ArrayList;
import java.util.List;

public class PlaybackQueue {
    private static final PlaybackQueue INSTANCE = new PlaybackQueue();
    private int position;
    private long playlistId;
    private List<MediaModel> list;

    private PlaybackQueue() {
        list = new ArrayList<>(0);
    }

    public static PlaybackQueue getInstance() {
        return INSTANCE;
    }

    public void setPosition(final int newPosition) {
        // Positions that are negative or past the end are ignored, and the old position stays.
        if (newPosition < list.size()){
            if (newPosition >= 0) {
                position = newPosition;
            }
        }
    }

    public void setList(final List<MediaModel> newList, final long newId) {
        playlistId = newId;
        list = newList;
        position = 0;
    }

    public MediaModel previous() {
        MediaModel current = null;

        if (list.size() == 0) {
            return current;
        }

        // At position 0 the position stays put, so previous() returns the first item again instead
        // of wrapping.
        if (position >= 1) {
            position -= 1;
        }

        current = list.get(position);
        return current;
    }

    public MediaModel next() {
        MediaModel current = null;

        if (list.size() == 0) {
            return current;
        }

        // Wraps to the start: with 4 items, position 3 moves to 0.
        position = (position + 1) % list.size();

        current = list.get(position);
        return current;
    }
}
