/*
 * Binds CollectionModel items to list rows showing a cover image, a numbered title and an episode
 * count. getView reuses a recycled row and its ViewHolder when it gets one, or inflates a new row
 * and stores a ViewHolder in its tag, and then bindView fills the fields.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.video;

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

public class VideoCollectionAdapter extends BaseListAdapter<CollectionModel> {

    public VideoCollectionAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Keeps the child views so a reused row skips findViewById.
     */
    private static class ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView countView;
        View rootView;
    }

    private void bindView(int position, ViewHolder viewHolder, CollectionModel item) {
        // Reset on each bind because a recycled row can come back for any position.
        viewHolder.rootView.setBackgroundColor(Color.TRANSPARENT);

        String cover = item.strPic;

        ImageLoader.getInstance().displayImage(cover, viewHolder.coverView, App.getImageOptions());

        // Numbering starts at 1: position 0 shows "1. " before the name.
        viewHolder.titleView.setText((position + 1) + ". " + item.strName);
        // Puts nCnt between the two characters, e.g. 12 gives 共12集.
        viewHolder.countView.setText("共" + item.nCnt + "集");
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CollectionModel item = getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against parent so its layout params apply, but not attached; the
            // AdapterView adds the row itself.
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_vc, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.coverView = (ImageView) convertView.findViewById(R.id.ivc_cover);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.vc_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.vc_cnt);
            viewHolder.rootView = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(position, viewHolder, item);
        return convertView;
    }
}
