/*
 * Builds the SQLite schema from the two DAO classes and hands out DaoSession objects that all
 * receive the same map of DAO configurations. The constructor registers both DAO classes so that
 * their configs land in daoConfigMap. SchemaOpenHelper creates every table on a new database.
 * DevOpenHelper handles a version change by dropping and recreating the tables.
 */
package apps.qinqinxiong.com.qqbearsong.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to the open helper; raising it makes the helper call onUpgrade when it opens an
     * existing database with a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists)
      {
        MediaModelDao.createTable(db, ifNotExists);
        CollectionModelDao.createTable(db, ifNotExists);
    }
       

    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper
    {
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db)
        {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false gives plain CREATE TABLE statements; onCreate runs on a database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }
       
    public DaoMaster(SQLiteDatabase db)
    {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db)
    {
        super(db, SCHEMA_VERSION);
        // A DAO class missing here would have no entry in daoConfigMap, and DaoSession's
        // constructor would then fail when it clones that entry.
        registerDaoClass(MediaModelDao.class);
        registerDaoClass(CollectionModelDao.class);
    }

    public static  void dropAllTables(Database db, boolean ifExists)
      {
        MediaModelDao.dropTable(db, ifExists);
        CollectionModelDao.dropTable(db, ifExists);
    }

    public static class DevOpenHelper extends SchemaOpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion)
        {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing on a missing table. Every stored row is
            // lost before onCreate rebuilds the tables at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }

    }

    public    DaoSession createSession()
    {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public   DaoSession createSession(IdentityScopeType type)
      {
        return new DaoSession(db, type, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession()
    {
        // The base-class entry points delegate here, so callers going through AbstractDaoMaster
        // still get a DaoSession.
        return createSession();
    }

    @Override 
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }

}
