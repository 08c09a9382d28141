/*
 * Adapter that renders one row per media item in the video list, reusing recycled rows through a
 * ViewHolder stored in the view's tag. getView inflates or reuses a row and bindView fills it with
 * the cover image, a numbered title and a download button. The button's look and behaviour come
 * from MediaManager's downloaded state for the item's nRid, and clicking it starts the download
 * through MediaManager.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.model.MediaManager;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.utils.BaseListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.qqbearsong.R;

public class MediaListAdapter extends BaseListAdapter<MediaModel> {
    private Context context;

    public MediaListAdapter(Activity activity) {
        super(activity);
        context = activity;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final MediaModel media = getItem(i);
        ViewHolder vh;
        // A new row is inflated and its child views are looked up once only when no recycled view
        // is offered; otherwise the holder saved in the tag is reused.
        if (null == view) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_video, viewGroup, false);
            vh = new ViewHolder();
            vh.cover = (ImageView) view.findViewById(R.id.iv_cover);
            vh.title = (TextView) view.findViewById(R.id.v_name);
            vh.download = (ImageButton) view.findViewById(R.id.v_down);
            vh.itemView = view;
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        bindView(i, vh, media);
        return view;
    }

    private void bindView(final int i, ViewHolder vh, final MediaModel media) {
        // Rows are recycled, so the background is reset on every bind rather than kept from the
        // item the row showed before.
        vh.itemView.setBackgroundColor(0);
        String url = media.strPic;
        ImageLoader.getInstance().displayImage(url, vh.cover, App.getImageOptions());
        // The number shown is one-based: position 0 with name "abc" shows "1. abc".
        vh.title.setText(i+1 + ". " + media.strName);
        // Both branches set the image and the enabled flag, because a recycled row may still carry
        // the other item's state.
        if (MediaManager.getInstance().isDownloaded(media.nRid)) {
            vh.download.setImageResource(R.mipmap.download_suc);
            vh.download.setEnabled(false);
        }else {
            vh.download.setImageResource(R.mipmap.download);
            vh.download.setEnabled(true);
            // The button is switched to the done icon and disabled before the download is
            // requested, so repeated taps on the same row send no second request.
            vh.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageButton b = (ImageButton) view;
                    b.setImageResource(R.mipmap.download_suc);
                    b.setEnabled(false);
                    /*下载视频*/
                    MediaManager.getInstance().download(media);
                }
            });
        }
    }

    /**
     * Caches a row's child views and the row itself so that binding needs no findViewById calls.
     */
    private static class ViewHolder {
        ImageView cover;
        TextView title;
        ImageButton download;
        View itemView;
    }
}
