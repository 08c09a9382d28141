/*
 * Maps CollectionModel objects to rows of the COLLECTION_MODEL SQLite table for greenDAO's
 * AbstractDao, keyed by a long id. The ordinals in Properties, the column order in createTable,
 * the 1-based bind indexes in bindValues and the cursor offsets in readEntity all describe the
 * same ten columns. A column added or moved must therefore change every one of them together. The
 * base class calls bindValues to write, readKey and readEntity to read, and updateKeyAfterInsert
 * to copy a new row id back into the entity.
 */
package apps.qinqinxiong.com.qqbearsong.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import apps.qinqinxiong.com.qqbearsong.model.CollectionModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CollectionModelDao extends AbstractDao<CollectionModel, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "COLLECTION_MODEL";

    /**
     * Each Property gives ordinal, Java type, entity field name, primary-key flag and column name.
     * The ordinal is the column's position, so strDesc with ordinal 5 is read at cursor offset+5
     * and bound at statement index 6.
     */
    public static class Properties
    {
        public static final Property id = new Property(0, long.class, "nCid", true, "_id");
        public static final Property name = new Property(1, String.class, "strName", false, "STR_NAME");
        public static final Property pic = new Property(2, String.class, "strPic", false, "STR_PIC");
        public static final Property res = new Property(3, String.class, "strRes", false, "STR_RES");
        public static final Property cnt = new Property(4, int.class, "nCnt", false, "N_CNT");
        public static final Property desc = new Property(5, String.class, "strDesc", false, "STR_DESC");
        public static final Property album = new Property(6, String.class, "strAlbum", false, "STR_ALBUM");
        public static final Property tid = new Property(7, int.class, "nTid", false, "N_TID");
        public static final Property type = new Property(8, int.class, "nType", false, "N_TYPE");
        public static final Property playCnt = new Property(9, int.class, "nPlayCnt", false, "N_PLAY_CNT");
    }


    public CollectionModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false there is no IF NOT EXISTS clause, so running this against an
        // existing table raises an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String fields map to nullable TEXT, while every int field maps to INTEGER NOT NULL
        // because a Java primitive can never be null; an INTEGER PRIMARY KEY column is SQLite's
        // alias for the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: nCid
                "\"STR_NAME\" TEXT," + // 1: strName
                "\"STR_PIC\" TEXT," + // 2: strPic
                "\"STR_RES\" TEXT," + // 3: strRes
                "\"N_CNT\" INTEGER NOT NULL ," + // 4: nCnt
                "\"STR_DESC\" TEXT," + // 5: strDesc
                "\"STR_ALBUM\" TEXT," + // 6: strAlbum
                "\"N_TID\" INTEGER NOT NULL ," + // 7: nTid
                "\"N_TYPE\" INTEGER NOT NULL ," + // 8: nType
                "\"N_PLAY_CNT\" INTEGER NOT NULL );"); // 9: nPlayCnt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectionModel entity)         {
        // Clearing first resets every parameter to NULL. When the statement is reused, a null
        // string below is skipped rather than bound, so it stores NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
        // The key is a primitive long and is bound every time, so the row stores exactly the id
        // value the entity currently holds.
        stmt.bindLong(1, entity.getNCid());

        String strName = entity.getStrName();
        if (strName != null) {
            stmt.bindString(2, strName);
        }

        String strPic = entity.getStrPic();
        if (strPic != null) {
            stmt.bindString(3, strPic);
        }

        String strRes = entity.getStrRes();
        if (strRes != null) {
            stmt.bindString(4, strRes);
        }
        stmt.bindLong(5, entity.getNCnt());

        String strDesc = entity.getStrDesc();
        if (strDesc != null) {
            stmt.bindString(6, strDesc);
        }

        String strAlbum = entity.getStrAlbum();
        if (strAlbum != null) {
            stmt.bindString(7, strAlbum);
        }
        stmt.bindLong(8, entity.getNTid());
        stmt.bindLong(9, entity.getNType());
        stmt.bindLong(10, entity.getNPlayCnt());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectionModel entity)
    {
        // Same bindings as the DatabaseStatement overload, for Android's own SQLiteStatement; a
        // column change must be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getNCid());
 
        String strName = entity.getStrName();
        if (strName != null) {
            stmt.bindString(2, strName);
        }
 
        String strPic = entity.getStrPic();
        if (strPic != null) {
            stmt.bindString(3, strPic);
        }
 
        String strRes = entity.getStrRes();
        if (strRes != null) {
            stmt.bindString(4, strRes);
        }
        stmt.bindLong(5, entity.getNCnt());
 
        String strDesc = entity.getStrDesc();
        if (strDesc != null) {
            stmt.bindString(6, strDesc);
        }
 
        String strAlbum = entity.getStrAlbum();
        if (strAlbum != null) {
            stmt.bindString(7, strAlbum);
        }
        stmt.bindLong(8, entity.getNTid());
        stmt.bindLong(9, entity.getNType());
        stmt.bindLong(10, entity.getNPlayCnt());
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block; offset lets that block start
        // partway through a wider cursor row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public CollectionModel readEntity(Cursor cursor, int offset)
    {
        // Nullable TEXT columns are checked with isNull so that NULL becomes a Java null, while
        // the NOT NULL int columns are read directly; a row with STR_PIC NULL yields strPic null.
        CollectionModel entity = new CollectionModel
                ( //
                  cursor.getLong(offset + 0), // nCid
                  cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // strName
                  cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // strPic
                  cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // strRes
                  cursor.getInt(offset + 4), // nCnt
                  cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // strDesc
                  cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // strAlbum
                  cursor.getInt(offset + 7), // nTid
                  cursor.getInt(offset + 8), // nType
                  cursor.getInt(offset + 9)  // nPlayCnt
          );

        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollectionModel entity, int offset)
    {
        // Fills an existing entity in place rather than allocating one, using the same offsets as
        // the constructing overload.
        entity.setNCid(cursor.getLong(offset + 0));
        entity.setStrName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStrPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStrRes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNCnt(cursor.getInt(offset + 4));
        entity.setStrDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStrAlbum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNTid(cursor.getInt(offset + 7));
        entity.setNType(cursor.getInt(offset + 8));
        entity.setNPlayCnt(cursor.getInt(offset + 9));
    }

    @Override
     protected final Long updateKeyAfterInsert(CollectionModel entity, long rowId) {
         // Because _id is INTEGER PRIMARY KEY, the row id SQLite reports for the insert is the
         // stored key, so it is written into nCid and returned as the key.
         entity.setNCid(rowId);

         return rowId;
     }
       
    @Override
    public Long getKey(CollectionModel entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed.
        return entity != null ? entity.getNCid() : null;
    }

    @Override
    public boolean hasKey(CollectionModel entity)
    {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        return true;
    }

}
