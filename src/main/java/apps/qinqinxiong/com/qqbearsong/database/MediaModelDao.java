/*
 * Maps MediaModel objects to rows of MEDIA_MODEL for greenDAO's AbstractDao, keyed by a long id
 * stored in _id. Twelve columns are described four times: by Properties ordinals, by createTable's
 * column order, by 1-based bindValues indexes and by readEntity's cursor offsets, and these must
 * stay aligned. The two boolean fields are stored as 1 or 0 integers and turned back into booleans
 * on read. After an insert, updateKeyAfterInsert copies the row id into the entity.
 */
package apps.qinqinxiong.com.qqbearsong.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import apps.qinqinxiong.com.qqbearsong.model.MediaModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEDIA_MODEL".
 */
public class MediaModelDao extends AbstractDao<MediaModel, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "MEDIA_MODEL";

    /**
     * Each ordinal is the column's position, and the bind index is the ordinal plus one; strUrl
     * with ordinal 9 is bound at index 10 and read at cursor offset+9.
     */
    public static class Properties
    {
        public static final Property id = new Property(0, long.class, "nRid", true, "_id");
        public static final Property name = new Property(1, String.class, "strName", false, "STR_NAME");
        public static final Property pic = new Property(2, String.class, "strPic", false, "STR_PIC");
        public static final Property res = new Property(3, String.class, "strRes", false, "STR_RES");
        public static final Property album = new Property(4, String.class, "strAlbum", false, "STR_ALBUM");
        public static final Property cid = new Property(5, int.class, "nCid", false, "N_CID");
        public static final Property vip = new Property(6, boolean.class, "bVip", false, "B_VIP");
        public static final Property playCnt = new Property(7, int.class, "nPlayCnt", false, "N_PLAY_CNT");
        public static final Property type = new Property(8, int.class, "nType", false, "N_TYPE");
        public static final Property url = new Property(9, String.class, "strUrl", false, "STR_URL");
        public static final Property down = new Property(10, boolean.class, "bDown", false, "B_DOWN");
        public static final Property downTime = new Property(11, long.class, "lnDownTime", false, "LN_DOWN_TIME");
    }


    public MediaModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, creating the table when it already exists raises an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean type, so B_VIP and B_DOWN are INTEGER NOT NULL holding 1 or 0;
        // LN_DOWN_TIME holds the full long value.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: nRid
                "\"STR_NAME\" TEXT," + // 1: strName
                "\"STR_PIC\" TEXT," + // 2: strPic
                "\"STR_RES\" TEXT," + // 3: strRes
                "\"STR_ALBUM\" TEXT," + // 4: strAlbum
                "\"N_CID\" INTEGER NOT NULL ," + // 5: nCid
                "\"B_VIP\" INTEGER NOT NULL ," + // 6: bVip
                "\"N_PLAY_CNT\" INTEGER NOT NULL ," + // 7: nPlayCnt
                "\"N_TYPE\" INTEGER NOT NULL ," + // 8: nType
                "\"STR_URL\" TEXT," + // 9: strUrl
                "\"B_DOWN\" INTEGER NOT NULL ," + // 10: bDown
                "\"LN_DOWN_TIME\" INTEGER NOT NULL );"); // 11: lnDownTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaModel entity)         {
        // Resets all parameters to NULL, so the string fields skipped below as null cannot inherit
        // values bound for an earlier entity on a reused statement.
        stmt.clearBindings();
        // The primitive key is always bound, so the stored _id equals the entity's current nRid.
        stmt.bindLong(1, entity.getNRid());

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

        String strAlbum = entity.getStrAlbum();
        if (strAlbum != null) {
            stmt.bindString(5, strAlbum);
        }
        stmt.bindLong(6, entity.getNCid());
        // true binds 1 and false binds 0, matching the != 0 test used when reading.
        stmt.bindLong(7, entity.getBVip() ? 1L: 0L);
        stmt.bindLong(8, entity.getNPlayCnt());
        stmt.bindLong(9, entity.getNType());

        String strUrl = entity.getStrUrl();
        if (strUrl != null) {
            stmt.bindString(10, strUrl);
        }
        stmt.bindLong(11, entity.getBDown() ? 1L: 0L);
        stmt.bindLong(12, entity.getLnDownTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaModel entity)
    {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must change
        // together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getNRid());
 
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
 
        String strAlbum = entity.getStrAlbum();
        if (strAlbum != null) {
            stmt.bindString(5, strAlbum);
        }
        stmt.bindLong(6, entity.getNCid());
        stmt.bindLong(7, entity.getBVip() ? 1L: 0L);
        stmt.bindLong(8, entity.getNPlayCnt());
        stmt.bindLong(9, entity.getNType());
 
        String strUrl = entity.getStrUrl();
        if (strUrl != null) {
            stmt.bindString(10, strUrl);
        }
        stmt.bindLong(11, entity.getBDown() ? 1L: 0L);
        stmt.bindLong(12, entity.getLnDownTime());
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset within the
        // cursor row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MediaModel readEntity(Cursor cursor, int offset)
    {
        // Booleans are decoded with getShort != 0, so any nonzero stored value reads as true;
        // B_VIP 1 gives true and 0 gives false. Nullable TEXT columns go through isNull so that
        // NULL becomes a Java null.
        MediaModel entity = new MediaModel
                ( //
                  cursor.getLong(offset + 0), // nRid
                  cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // strName
                  cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // strPic
                  cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // strRes
                  cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // strAlbum
                  cursor.getInt(offset + 5), // nCid
                  cursor.getShort(offset + 6) != 0, // bVip
                  cursor.getInt(offset + 7), // nPlayCnt
                  cursor.getInt(offset + 8), // nType
                  cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // strUrl
                  cursor.getShort(offset + 10) != 0, // bDown
                  cursor.getLong(offset + 11)  // lnDownTime
          );

        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaModel entity, int offset)
    {
        // Reuses the given entity instead of constructing one; the offsets match the constructing
        // overload.
        entity.setNRid(cursor.getLong(offset + 0));
        entity.setStrName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStrPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStrRes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStrAlbum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNCid(cursor.getInt(offset + 5));
        entity.setBVip(cursor.getShort(offset + 6) != 0);
        entity.setNPlayCnt(cursor.getInt(offset + 7));
        entity.setNType(cursor.getInt(offset + 8));
        entity.setStrUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBDown(cursor.getShort(offset + 10) != 0);
        entity.setLnDownTime(cursor.getLong(offset + 11));
    }

    @Override
     protected final Long updateKeyAfterInsert(MediaModel entity, long rowId) {
         // _id is an INTEGER PRIMARY KEY, so SQLite's returned row id is the stored key and is
         // copied into nRid.
         entity.setNRid(rowId);

         return rowId;
     }
       
    @Override
    public Long getKey(MediaModel entity) {
        // Returns null for a null entity; otherwise the primitive id is boxed.
        return entity != null ? entity.getNRid() : null;
    }

    @Override
    public boolean hasKey(MediaModel entity)
    {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        return true;
    }

}
