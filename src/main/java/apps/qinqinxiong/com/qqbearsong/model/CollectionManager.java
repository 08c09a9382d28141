/*
 * Single shared access point for collected items stored through App.getDatabase(), split by type:
 * 1 for the audio list and 2 for the video list. Each getter re-queries on every call and
 * overwrites its cached field, so the constructor's first load is soon replaced. Adding and
 * removing both post an E_COLLECT_FAVOR EventMessage on the default EventBus, and only the message
 * text differs.
 */
package apps.qinqinxiong.com.qqbearsong.model;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.database.CollectionModelDao;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CollectionManager {
    /**
     * Created when the class loads, so App.getDatabase() must already work the first time
     * getInstance() is called.
     */
    private static final CollectionManager INSTANCE = new CollectionManager();
    private List<CollectionModel> audioCollections = null;
    private List<CollectionModel> videoCollections = null;

    private CollectionManager() {
        /*Load collection data*/
        audioCollections = App
                .getDatabase()
                .queryBuilder(CollectionModel.class)
                .where(CollectionModelDao.Properties.type.eq(Integer.parseInt("1")))
                .list();

        videoCollections = App
                .getDatabase()
                .queryBuilder(CollectionModel.class)
                .where(CollectionModelDao.Properties.type.eq(Integer.parseInt("2")))
                .list();

    }

    public static CollectionManager getInstance() {
        return INSTANCE;
    }

    public void addCollection(CollectionModel item) {
        // insertOrReplace overwrites the stored row when an item with the same key already exists
        // instead of failing.
        App.getDatabase().insertOrReplace(item);
        EventBus.getDefault().post(new EventMessage(EventType.E_COLLECT_FAVOR, "Collect Favor"));
    }

    public boolean isCollected(long cid) {
        // unique() yields null when no row has this id, which is the not-collected case.
        CollectionModel collection = App.getDatabase()
                .queryBuilder(CollectionModel.class)
                .where(CollectionModelDao.Properties.id.eq(cid))
                .unique();

        if (collection == null) {
            return false;
        }

        return true;
    }

    public List<CollectionModel> getAudioCollections() {
        audioCollections = App.getDatabase()
                .queryBuilder(CollectionModel.class)
                .where(CollectionModelDao.Properties.type.eq(Integer.parseInt("1")))
                .list();
        return audioCollections;
    }

    public void removeCollection(final CollectionModel item) {
        // Deletes by nCid alone, so only the item's key matters here.
        App.getDatabase()
                .getCollectionModelDao()
                .deleteByKey(item.nCid);
        EventBus.getDefault().post(new EventMessage(EventType.E_COLLECT_FAVOR, "Collect UnFavor"));
    }

    public List<CollectionModel> getVideoCollections() {
        videoCollections = App.getDatabase()
                .queryBuilder(CollectionModel.class)
                .where(CollectionModelDao.Properties.type.eq(Integer.parseInt("2")))
                .list();
        return videoCollections;
    }
}
