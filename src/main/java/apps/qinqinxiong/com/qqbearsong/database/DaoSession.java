/*
 * Holds one MediaModelDao and one CollectionModelDao for a single session over the master's
 * database. The constructor clones the master's configs so that each session gets its own identity
 * scope, builds the DAOs on those clones, and registers each DAO under its entity class. The base
 * session's generic entity calls then find the matching DAO.
 */
package apps.qinqinxiong.com.qqbearsong.database;

import apps.qinqinxiong.com.qqbearsong.model.CollectionModel;
import apps.qinqinxiong.com.qqbearsong.model.MediaModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mediaModelDaoConfig;
    private final DaoConfig collectionModelDaoConfig;
    private final MediaModelDao mediaModelDao;
    private final CollectionModelDao collectionModelDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap)
    {
        super(db);

        // Cloning keeps this session's identity scope apart from the master's config and from
        // other sessions. The scope is set up before the DAO is built, since the DAO takes the
        // config in its constructor.
        mediaModelDaoConfig = daoConfigMap.get(MediaModelDao.class).clone();
        mediaModelDaoConfig.initIdentityScope(type);
        collectionModelDaoConfig = daoConfigMap.get(CollectionModelDao.class).clone();
        collectionModelDaoConfig.initIdentityScope(type);

        mediaModelDao = new MediaModelDao(mediaModelDaoConfig, this);
        collectionModelDao = new CollectionModelDao(collectionModelDaoConfig, this);

        // The key is the entity class, so a call with a MediaModel instance is routed to
        // mediaModelDao.
        registerDao(MediaModel.class, mediaModelDao);
        registerDao(CollectionModel.class, collectionModelDao);
    }

    public MediaModelDao getMediaModelDao()
    {
        return mediaModelDao;
    }

    public CollectionModelDao getCollectionModelDao()
    {
        return collectionModelDao;
    }

}
