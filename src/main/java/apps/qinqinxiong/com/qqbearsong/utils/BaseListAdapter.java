package apps.qinqinxiong.com.qqbearsong.utils;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Common methods for list adapters
 *
 * @param <T> Element type
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Activity activity;
    protected List<T> items;

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Get items
     */
    public final List<T> getItems() {
        return items;
    }

    /**
     * Called when item count changed
     *
     * @param size New size
     */
    public void onItemCountChanged(int size) {
    }

    /**
     * Replace items and refresh
     */
    public void setItems(List<T> items) {
        this.items = items;
        onItemCountChanged(items.size());
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
            refresh();
        }
    }

    /**
     * Get item count
     */
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Get an item
     */
    @Override
    final public T getItem(int index) {
        return items == null ? null : items.get(index);
    }

    /**
     * Get an item's ID, which is exactly the index
     */
    @Override
    final public long getItemId(int index) {
        return index;
    }
}
