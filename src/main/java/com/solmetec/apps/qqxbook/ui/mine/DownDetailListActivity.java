/*
 * Lists the tracks of one album handed over in the intent, taken from XmDownloadManager.U().R for
 * the album's nXid, and starts playback of that list when a row is tapped. PlayerEvents from
 * EventBus drive the rest of the screen: start events redraw the old and new current rows and the
 * player bar, progress events move the bar, and E_DOWN_DELETE or E_DOWN_SUC reload the list.
 * Events arrive only between the register call in onCreate and the unregister call in onDestroy.
 */
package com.solmetec.apps.qqxbook.ui.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmetec.apps.qqbearsong.R;
import com.solmetec.apps.qqxbook.App;
import com.solmetec.apps.qqxbook.model.PlayerEvent;
import com.solmetec.apps.qqxbook.model.QqxAlbum;
import com.solmetec.apps.qqxbook.player.AudioPlayer;
import com.solmetec.apps.qqxbook.ui.widgets.AudioPlayerControl;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownDetailListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private GridView listView;

    private QqxAlbum album;

    private DownloadTrackAdapter adapter;
    private AudioPlayerControl playControl;
    /**
     * Data id of the track last seen as current. It starts at 0 until the first start event, and
     * it lets the next start event redraw the row that stops being current.
     */
    private long currentTrackId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_detail_list);

        // The header layout supplies its own back button and title, so the action bar is hidden.
        getSupportActionBar().hide();

        this.adapter = new DownloadTrackAdapter(this);
        // Must be a QqxAlbum put as a Serializable under "album"; its strName and nXid are read
        // below, so a missing extra makes the title line throw.
        this.album = (QqxAlbum) getIntent().getSerializableExtra("album");

        View view_header = (View) findViewById(R.id.down_detail_header);

        backButton = (ImageButton) view_header.findViewById(R.id.btn_sec_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownDetailListActivity.this.finish();
            }
        });

        titleView = (TextView) view_header.findViewById(R.id.tv_title_sec);
        titleView.setText(this.album.strName);

        this.listView = (GridView) findViewById(R.id.down_detail_list_view);

        // Tablets get two columns, phones one.
        if(App.isPad()) {
            this.listView.setNumColumns(2);
        } else {
            this.listView.setNumColumns(1);
        }

        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });

        this.listView.setAdapter(this.adapter);

        playControl = (AudioPlayerControl) findViewById(R.id.down_list_play_control);
        playControl.refreshState();

        // Paired with unregister in onDestroy; from here on Event receives PlayerEvents on the
        // main thread.
        EventBus.getDefault().register(this);

        List<Track> list = XmDownloadManager.U().R(album.nXid, true);

        // A null result leaves the adapter empty.
        if(null != list) {
            this.adapter.setTracks(list);
            this.adapter.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //确定接受的线程，这里为主线程，不订阅的时候此方法不会执行
    public void Event(PlayerEvent event){

        switch (event.getType()) {
            case E_PLAY_READY:
            case E_PLAY_START: {
                // The previous current row is redrawn first and the new one after, so both rows
                // are rebound; with only the second call the row that stopped being current would
                // not be rebound.
                refreshTrackView(currentTrackId);

                Track current = AudioPlayer.getInstance(null).getCurrentTrack();
                // With no current track, the old row has been redrawn but currentTrackId and the
                // player bar keep their earlier state.
                if(null == current) {
                    return;
                }

                long cur_id = current.getDataId();

                refreshTrackView(cur_id);
                currentTrackId = cur_id;

                playControl.refreshState();
            }
            break;
            case E_PLAY_PROGRESS: {
                playControl.updateProgress(event.getProgress(), event.getDuration());
            }
            break;
            case E_DOWN_DELETE:
            case E_DOWN_SUC: {
                // After a deletion or a finished download the album's list is fetched again in
                // full and replaces the adapter's tracks.
                adapter.setTracks(XmDownloadManager.U().R(album.nXid, true));
                adapter.refresh();
            }
            break;
        }
    }

    /**
     * Rebinds one row in place without a full adapter refresh. Ids the adapter does not hold
     * (index -1) and rows above the first visible one are skipped. For the others the child index
     * is the position minus the first visible position; for example, position 7 with first visible
     * 5 uses child 2, whose view is passed to getView to be rebound.
     */
    private void refreshTrackView(long track_id) {
        int position = adapter.indexOfTrack(track_id);

        if(-1 != position) {
            int first_pos = listView.getFirstVisiblePosition();

            if(position >= first_pos) {
                View view = listView.getChildAt(position - first_pos);
                listView.getAdapter().getView(position, view, listView);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tapped position indexes the adapter's track list, which is handed whole to the
        // player together with the album.
        AudioPlayer.getInstance(null).playList(adapter.getTracks(), this.album, position);
    }
}
