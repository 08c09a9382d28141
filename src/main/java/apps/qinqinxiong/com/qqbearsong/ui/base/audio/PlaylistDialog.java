/*
 * Dialog that lists the shared AudioPlaylist and lets the user jump to a track or queue a
 * download. Its inner adapter reads AudioPlaylist on every call and keeps no copy, so each redraw
 * shows the playlist as it is at that moment. The current track is drawn in the highlight colour.
 * Each row not yet downloaded gets a button that hands the track to MediaManager and starts a
 * FileDownloader task, which marks the database record on completion. The dialog listens on
 * EventBus only between onStart and onStop.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.audio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.bootstrap.AudioPlayer;
import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.database.MediaModelDao;
import apps.qinqinxiong.com.qqbearsong.model.AudioPlaylist;
import apps.qinqinxiong.com.qqbearsong.model.EventMessage;
import apps.qinqinxiong.com.qqbearsong.model.MediaManager;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.solmetec.apps.qqbearsong.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistDialog extends Dialog implements AdapterView.OnItemClickListener{

    private ListView playlistView;
    private PlaylistAdapter adapter;

    public PlaylistDialog(Context context) {
        super(context, R.style.QQXDialogAnimation);
    }

    /**
     * Redraws rows on play start, delete and download events, so the highlight and the download
     * icons stay current while the dialog is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        switch (message.getType()) {
            case E_PLAY_START:
            case E_AUDIO_DELETE:
            case E_AUDIO_DOWN:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.playlist_dialog);

        playlistView = (ListView)findViewById(R.id.list_playlist);

        adapter = new PlaylistAdapter();
        playlistView.setAdapter(adapter);
        playlistView.setOnItemClickListener(this);
        playlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                return false;
            }
        });
        playlistView.setDividerHeight(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so the tapped position is the playlist index itself.
        AudioPlaylist.getInstance().setIndex(position);
        MediaModel item = AudioPlaylist.getInstance().getCurrent();
        // If the playlist has no current item at that index, nothing is played.
        if (null == item) {
            return;
        }
        AudioPlayer.getInstance(App.getAppInstance()).play(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each show; the redraw picks up playlist changes made while the dialog was
        // hidden.
        EventBus.getDefault().register(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered on stop, so a hidden dialog receives no events and does not redraw.
        EventBus.getDefault().unregister(this);
    }

    private class PlaylistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is read from AudioPlaylist on each call, so it always matches the
            // playlist's current size.
            return AudioPlaylist.getInstance().getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return AudioPlaylist.getInstance().getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int pos) {
            return true;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so each row
            // gets fresh views and a fresh click listener.
            View row = LayoutInflater.from(App.getAppInstance()).inflate(R.layout.list_item_audio, null);
            TextView nameView = (TextView)row.findViewById(R.id.audio_name);
            TextView albumView = (TextView)row.findViewById(R.id.audio_album);
            ImageButton downButton = (ImageButton)row.findViewById(R.id.audio_down);

            final MediaModel media = (MediaModel) getItem(i);
            MediaModel current = AudioPlaylist.getInstance().getCurrent();
            // Rows are compared with the current item by nRid, so any entry with the same track id
            // is highlighted.
            if (null != current && current.nRid == media.nRid) {
                nameView.setTextColor(App.getAppInstance().getResources().getColor(R.color.seg_high_color));
            } else {
                nameView.setTextColor(App.getAppInstance().getResources().getColor(R.color.video_item_title));
            }

            // Numbering starts at 1: index 0 shows as "1. " followed by the track name.
            nameView.setText((i + 1) + ". " + media.strName);
            albumView.setText(media.strAlbum);

            // A track already downloaded gets a disabled button and no click listener.
            if (MediaManager.getInstance().isDownloaded(media.nRid)) {
                downButton.setImageResource(R.mipmap.download_suc);
                downButton.setEnabled(false);
            } else {
                downButton.setImageResource(R.mipmap.download);
                downButton.setEnabled(true);

                downButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageButton fv = (ImageButton)view;
                        // The button switches to the downloaded icon and is disabled at the moment
                        // of the tap, before any transfer finishes, so this row cannot queue the
                        // track a second time.
                        fv.setImageResource(R.mipmap.download_suc);
                        fv.setEnabled(false);

                        MediaManager.getInstance().download(media);
                        Toast.makeText(App.getAppInstance(), "成功加入下载列表", Toast.LENGTH_SHORT).show();

                        // The file is named after the track id: for nRid 42 it becomes 42.aac
                        // inside AppConfig.audioDownloadDir.
                        final String path = AppConfig.audioDownloadDir + File.separator + media.nRid + ".aac";
                        // setForceReDownload(true) makes FileDownloader fetch the file even when
                        // one already exists at that path.
                        FileDownloader.getImpl().create(media.strUrl).setPath(
                                AppConfig.audioDownloadDir + File.separator + media.nRid + ".aac")
                                .setForceReDownload(true).setListener(new FileDownloadListener() {
                                    @Override
                                    protected void completed(BaseDownloadTask task) {
                                        // update down status
                                        MediaModel media2 = App.getDatabase().queryBuilder(MediaModel.class).where(MediaModelDao.Properties.id.eq(media.nRid)).unique();
                                        if (null != media2) {
                                            media2.bDown = true;
                                            App.getDatabase().update(media2);
                                        }
                                    }

                                    @Override
                                    protected void warn(BaseDownloadTask task) {

                                    }

                                    @Override
                                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void error(BaseDownloadTask task, Throwable e) {

                                    }
                                }).start();
                    }
                });
            }
            return row;
        }
    }
}
