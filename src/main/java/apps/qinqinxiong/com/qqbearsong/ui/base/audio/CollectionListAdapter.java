/*
 * Shows collections as recycled rows from list_item_ac, each with a cover image, a 1-based
 * numbered name, a description and a song count. getView inflates only when no row is handed back
 * for reuse, caches the subviews in a CollectionViewHolder stored as the view tag, and passes it
 * to bindItem, which refills every field for the current position.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.audio;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.model.CollectionModel;
import apps.qinqinxiong.com.qqbearsong.utils.BaseListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.qqbearsong.R;

public class CollectionListAdapter extends BaseListAdapter<CollectionModel>
{
    private static class CollectionViewHolder
    {
        ImageView cover;
        TextView title;
        TextView desc;
        TextView count;
        View root;
    }

    public CollectionListAdapter(Activity activity) {
        super(activity);
    }

    private void bindItem(int position, CollectionViewHolder holder, CollectionModel item)
    {
        // Rows are reused, so the background is reset on every bind.
        holder.root.setBackgroundColor(Color.TRANSPARENT);

        String pic = item.strPic;

        // The cover is loaded through Universal Image Loader with the app's shared display options
        // rather than decoded here, so binding does not wait for the image.
        ImageLoader.getInstance().displayImage(pic, holder.cover, App.getImageOptions());

        // The number shown is position + 1; for example, position 0 shows "1. " followed by the
        // name.
        holder.title.setText((position + 1) + ". " + item.strName);
        holder.desc.setText(item.strDesc);
        // Wraps nCnt in a fixed prefix and suffix; for example, nCnt 12 shows 共12首.
        holder.count.setText("共"+item.nCnt+"首");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        CollectionViewHolder viewHolder;

		/*
         * createing a ViewHolder object for an eintry in a list
		 */
        final CollectionModel collection = getItem(position);
        if(view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_ac, parent, false);
            viewHolder = new CollectionViewHolder();
            viewHolder.cover = (ImageView) view.findViewById(R.id.iac_cover);
            viewHolder.title = (TextView) view.findViewById(R.id.ac_name);
            viewHolder.desc = (TextView) view.findViewById(R.id.ac_desc);
            viewHolder.count = (TextView) view.findViewById(R.id.ac_cnt);
            viewHolder.root = view;
            view.setTag(viewHolder);
        } else {
            viewHolder = (CollectionViewHolder) view.getTag();
        }

        bindItem(position, viewHolder, collection);

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
