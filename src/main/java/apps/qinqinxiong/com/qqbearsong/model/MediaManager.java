/*
 * Single shared manager for downloaded media rows stored through App.getDatabase(), split by type
 * (1 audio, 2 video) and ordered by download time. download() records an item and, for video,
 * queues it with DownLoadManager. delete() removes the row plus the video task or the audio file.
 * Each posts an EventMessage on the default EventBus. Creating the instance also registers
 * MediaDownloadListener, whose finish callback marks the matching row as downloaded.
 */
package apps.qinqinxiong.com.qqbearsong.model;

import android.widget.Toast;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.database.MediaModelDao;
import apps.qinqinxiong.com.qqbearsong.utils.FileUtils;

import com.youku.cloud.download.DownLoadManager;
import com.youku.download.DownLoaderListener;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Date;
import java.util.List;

public class MediaManager {
    /**
     * Built when the class loads, so the database and DownLoadManager must be ready before the
     * first getInstance().
     */
    private static final MediaManager INSTANCE = new MediaManager();
    private List<MediaModel> audioList = null;
    private List<MediaModel> videoList = null;

    private MediaManager() {
        /*Load audio data*/
        audioList = App
                .getDatabase()
                .queryBuilder(MediaModel.class)
                .where(MediaModelDao.Properties.type.eq(Integer.parseInt("1")))
                .orderAsc(MediaModelDao.Properties.downTime)
                .list();

        /*Load video data*/
        videoList = App
                .getDatabase()
                .queryBuilder(MediaModel.class)
                .where(MediaModelDao.Properties.type.eq(Integer.parseInt("2")))
                .orderAsc(MediaModelDao.Properties.downTime)
                .list();

        /*set download listener*/
        DownLoadManager.getInstance().setDownLoaderListener(new MediaDownloadListener());
    }

    /**
     * Only onFinshed adds behaviour; every other override just calls the base class.
     */
    private class MediaDownloadListener extends DownLoaderListener {
        @Override
        public void onCancelled(String uri) {
            super.onCancelled(uri);
        }

        @Override
        public void onDelete(String uri) {
            super.onDelete(uri);
        }

        @Override
        public void onError(String uri, int code, Exception e) {
            super.onError(uri, code, e);
        }

        @Override
        public void onFinshed(String url) {
            super.onFinshed(url);

            // Finds the row by exact url, so a video row's strUrl must be the same string passed
            // to addNewTask; unique() returns null when no row matches, and the update is then
            // skipped.
            MediaModel mediaModel = App.getDatabase()
                    .queryBuilder(MediaModel.class)
                    .where(MediaModelDao.Properties.url.eq(url))
                    .unique();

            if (null != mediaModel) {
                // For videos this is the only place where bDown becomes true.
                mediaModel.bDown = true;
                App.getDatabase().update(mediaModel);
            }
        }

        @Override
        public void onProgress(String url, double process, double speed) {
            super.onProgress(url, process, speed);
        }

        @Override
        public void onStart(String uri) {
            super.onStart(uri);
        }

        @Override
        public void onTimeout(String uri) {
            super.onTimeout(uri);
        }
    }

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    public void download(MediaModel item) {
        // For audio only a database row and an event are produced: the current time becomes the
        // download time, the row is written and E_AUDIO_DOWN is posted.
        if (1 == item.nType) {
            /*Download audio*/
            Date date = new Date();
            // Milliseconds since the epoch; the lists sort ascending on it, so newer downloads
            // come last.
            item.lnDownTime = date.getTime();
            App.getDatabase().insertOrReplace(item);
            EventBus.getDefault().post(new EventMessage(EventType.E_AUDIO_DOWN, "Audio Download"));
        }
        else if (2 == item.nType) {
            /*Download video*/
            if (DownLoadManager.getInstance().addNewTask(item.strUrl, "", "", 0)) {
                Date date = new Date();
                item.lnDownTime = date.getTime();
                // Saved only after the task was accepted, so a row with this url exists for
                // onFinshed to look up.
                App.getDatabase().insertOrReplace(item);

                Toast.makeText(App.getAppInstance(), "成功加入下载列表", Toast.LENGTH_SHORT).show();
            } else {
                // Reached when addNewTask declines the url: no row is written, only this toast
                // shows, and E_VIDEO_DOWN is still posted below.
                Toast.makeText(App.getAppInstance(), "已加入下载列表", Toast.LENGTH_SHORT).show();
            }

            EventBus.getDefault().post(new EventMessage(EventType.E_VIDEO_DOWN, "Video Download"));
        }
    }

    /**
     * True whenever any row has this id, whatever its type or bDown, so a queued but unfinished
     * video already counts.
     */
    public boolean isDownloaded(long mid) {
        MediaModel item = App.getDatabase()
                .queryBuilder(MediaModel.class)
                .where(MediaModelDao.Properties.id.eq(mid))
                .unique();

        if (null == item) {
            return false;
        }

        return true;
    }

    /**
     * Re-queries on each call, so rows written since the constructor's load are included; the
     * cached field is overwritten too.
     */
    public List<MediaModel> getAudioList() {
        audioList = App.getDatabase()
                .queryBuilder(MediaModel.class)
                .where(MediaModelDao.Properties.type.eq(Integer.parseInt("1")))
                .orderAsc(MediaModelDao.Properties.downTime)
                .list();
        return audioList;
    }

    public void delete(MediaModel item) {
        /*Remove the entry in the db*/
        App.getDatabase().getMediaModelDao().deleteByKey(item.nRid);

        // The row is removed for every type; an item whose type is neither 1 nor 2 gets only that
        // deletion and the toast, with no event.
        if (2 == item.nType) {
            /*remove the video*/
            DownLoadManager.getInstance().deleteDownLoad(item.strUrl);
            EventBus.getDefault().post(new EventMessage(EventType.E_VIDEO_DELETE, "Video Delete"));
        }
        else if (1 == item.nType) {

            /*remove the audio*/
            String strAudioFile = AppConfig.audioDownloadDir + File.separator + item.nRid + ".aac";
            // The path joins the audio download directory and nRid with an .aac suffix, so nRid 42
            // maps to 42.aac there; deletion runs only when that file exists.
            if (FileUtils.fileExists(strAudioFile)) {
                FileUtils.deleteRecursively(strAudioFile);
            }

            EventBus.getDefault().post(new EventMessage(EventType.E_AUDIO_DELETE, "Audio Delete"));
        }

        // This toast is shown for every type, even when no event was posted.
        Toast.makeText(App.getAppInstance(), "成功删除", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same query as getAudioList, but for type 2.
     */
    public List<MediaModel> getVideoList() {
        videoList = App.getDatabase()
                .queryBuilder(MediaModel.class)
                .where(MediaModelDao.Properties.type.eq(Integer.parseInt("2")))
                .orderAsc(MediaModelDao.Properties.downTime)
                .list();
        return videoList;
    }
}
