/*
 * Keeps one shared audio playlist: the items, a current index and a mode that decides what next()
 * returns. setPlaylist swaps the items but keeps the old index, and setIndex is what moves it.
 * getItems returns the live internal list, so edits made through it change the playlist itself.
 */
package apps.qinqinxiong.com.qqbearsong.model;

import java.util.ArrayList;
import java.util.List;

public class AudioPlaylist {
    private static final AudioPlaylist INSTANCE = new AudioPlaylist();
    private AudioMode mode = AudioMode.SEQUENCE;
    private long playlistId = 0;
    private int index = 0;
    private List<MediaModel> items = new ArrayList<>(0);

    private AudioPlaylist() {

    }

    public static AudioPlaylist getInstance() {
        return INSTANCE;
    }

    public void setIndex(int newIndex) {
        if (items.size() == 0) {
            return;
        }

        if (newIndex < items.size() && newIndex >= 0) {
            index = newIndex;
        }
        else {
            // Out-of-range values wrap. With 5 items, -1 gives ((-1 % 5) + 5) % 5 = 4 and 7 gives
            // 2; the added size turns Java's negative remainder non-negative.
            index = ((newIndex % items.size()) + items.size()) % items.size();
        }
    }

    public void setMode(AudioMode newMode) {
        mode = newMode;
    }

    public void setPlaylist(final List<MediaModel> newItems, final long newId) {
        playlistId = newId;
        // Copies into the existing list instead of keeping newItems, so later changes to newItems
        // do not reach the playlist; the index is left unchanged.
        items.clear();
        items.addAll(newItems);
    }

    public List<MediaModel> getItems() {
        return items;
    }

    public MediaModel getCurrent() {
        MediaModel current = null;

        // Covers an empty list and an index left past the end after setPlaylist installed a
        // shorter list; both return null.
        if (items.size() == 0 || index >= items.size()) {
            return current;
        }

        current = items.get(index);
        return current;
    }

    public MediaModel next() {
        MediaModel next = null;

        switch (mode) {
            case SINGLE:
                // SINGLE returns the current item again and leaves the index unchanged.
                if (items.size() == 0 || index >= items.size()) {
                    break;
                }

                next = items.get(index);
                break;
            case SEQUENCE:
                if (items.size() == 0) {
                    break;
                }

                // Advances first, then reads. With 3 items and index 2, index becomes 0 and the
                // first item is returned.
                index = (index + 1) % items.size();
                next = items.get(index);
                break;
            default:
                break;
        }

        return next;
    }

    public int getIndex() {
        return index;
    }

    public AudioMode getMode() {
        return mode;
    }

}
