/*
 * Shows a list of songs as recycled rows: each row has its 1-based number and name, its album, a
 * highlight when it is the playlist's current item, and a download button. getView inflates
 * list_item_audio only when no row is handed back for reuse, caches the row's subviews in an
 * AudioViewHolder stored as the view tag, and passes it to bindItem to fill. Tapping the download
 * button of an item not yet downloaded disables the button and hands the item to MediaManager. It
 * also starts a FileDownloader task that writes <nRid>.aac into the audio download directory. When
 * that task completes, the matching database record gets bDown set to true.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.audio;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.database.MediaModelDao;
import apps.qinqinxiong.com.qqbearsong.model.AudioPlaylist;
import apps.qinqinxiong.com.qqbearsong.model.MediaManager;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;
import apps.qinqinxiong.com.qqbearsong.utils.BaseListAdapter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.solmetec.apps.qqbearsong.R;

import java.io.File;

public class AudioListAdapter extends BaseListAdapter<MediaModel>
{
    /**
     * Holds a row's subviews so a reused row skips findViewById; root is the row view itself, kept
     * so its background can be reset on every bind.
     */
    private static class AudioViewHolder
    {
        TextView title;
        TextView album;
        ImageButton downloadButton;
        View root;
    }

    public AudioListAdapter(Activity activity) {
        super(activity);
    }

    private void bindItem(int position, AudioViewHolder holder, MediaModel item)
    {
        // Rows are reused for other positions, so the background is reset on each bind rather than
        // assumed clean.
        holder.root.setBackgroundColor(Color.TRANSPARENT);
        holder.title.setText((position + 1) + ". " + item.strName);
        holder.album.setText(item.strAlbum);

        // The highlight compares nRid, not object identity, so a different MediaModel instance of
        // the same song still matches. With no current item, every row gets the normal title
        // colour.
        MediaModel current = AudioPlaylist.getInstance().getCurrent();
        if(null != current && current.nRid == item.nRid) {
            holder.title.setTextColor(App.getAppInstance().getResources().getColor(R.color.seg_high_color));
        } else {
            holder.title.setTextColor(App.getAppInstance().getResources().getColor(R.color.video_item_title));
        }

        // A final copy is needed because the anonymous click and download listeners below capture
        // it.
        final MediaModel media = item;
        // Download state is decided again on every bind. Downloaded items get the done icon and a
        // disabled button, so the listener left over from an earlier item on a reused row cannot
        // fire.
        if(MediaManager.getInstance().isDownloaded(item.nRid)) {
            holder.downloadButton.setImageResource(R.mipmap.download_suc);
            holder.downloadButton.setEnabled(false);
        } else {
            holder.downloadButton.setImageResource(R.mipmap.download);
            holder.downloadButton.setEnabled(true);
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and enabled state change at once, before the download has even
                    // started, so repeated taps on this row cannot queue the item again until the
                    // row is rebound.
                    ImageButton btn = (ImageButton)v;
                    btn.setImageResource(R.mipmap.download_suc);
                    btn.setEnabled(false);

                    MediaManager.getInstance().download(media);

                    Toast.makeText(App.getAppInstance(), "成功加入下载列表", Toast.LENGTH_SHORT).show();

                    String path = AppConfig.audioDownloadDir + File.separator + media.nRid + ".aac";

                    // setForceReDownload(true) tells the library to fetch the file again even if
                    // one already exists at <nRid>.aac.
                    FileDownloader.getImpl().create(media.strUrl)
                            .setPath(AppConfig.audioDownloadDir + File.separator + media.nRid + ".aac")
                            .setForceReDownload(true)
                            .setListener(new FileDownloadListener()
                                       {

                                           @Override
                                           protected void completed(BaseDownloadTask task)
                                           {
                                               Toast.makeText(App.getAppInstance(), "audio down end", Toast.LENGTH_SHORT)
                                                       .show();

                                               // Looks up the stored record whose id equals nRid.
                                               // If none is found, nothing is written, so only
                                               // songs already in the database are marked
                                               // downloaded.
                                               MediaModel mediaModel =
                                                       (MediaModel) App.getDatabase().queryBuilder(MediaModel.class)
                                                               .where(MediaModelDao.Properties.id.eq(media.nRid))
                                                               .unique();
                                               if(null != mediaModel) {
                                                   mediaModel.bDown = true;
                                                   App.getDatabase().update(mediaModel);
                                               }
                                           }

                                           @Override
                                           protected void warn(BaseDownloadTask task)
                                           {

                                           }

                                           @Override
                                           protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes)
                                           {

                                           }

                                           // A failure only shows a toast. The row keeps its
                                           // disabled done icon until it is bound again, and then
                                           // isDownloaded decides its state.
                                           @Override
                                           protected void error(BaseDownloadTask task, Throwable e)
                                           {
                                               Toast.makeText(App.getAppInstance(), "audio down error",
                                                       Toast.LENGTH_SHORT).show();
                                           }

                                           @Override
                                           protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes)
                                           {
                                               Toast.makeText(App.getAppInstance(), "audio down begin",
                                                       Toast.LENGTH_SHORT).show();
                                           }

                                           @Override
                                           protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes)
                                           {

                                           }
                                       })
                            .start();
                }
            });
        }
    }

    /**
     * Standard view-holder pattern: inflate and cache subviews only for a fresh row, otherwise
     * reuse the holder from the tag. Then bind the item for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        AudioViewHolder viewHolder;

		/*
         * createing a ViewHolder object for an eintry in a list
		 */
        final MediaModel audio = getItem(position);
        if(view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_audio, parent, false);
            viewHolder = new AudioViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.audio_name);
            viewHolder.album = (TextView) view.findViewById(R.id.audio_album);
            viewHolder.downloadButton = (ImageButton)view.findViewById(R.id.audio_down);
            viewHolder.root = view;
            view.setTag(viewHolder);
        } else {
            viewHolder = (AudioViewHolder) view.getTag();
        }

        bindItem(position, viewHolder, audio);

        return view;
    }

    /**
     * Every row reports itself enabled, so any row can be selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
