/*
 * Maps MediaModel objects to rows of the MEDIA_MODEL table for greenDAO's AbstractDao, keyed by
 * the long nRid stored in the _id column. Writes go through bindValues, which places the twelve
 * fields on a statement at 1-based indices 1 to 12. Reads go through readEntity, which takes them
 * from a cursor at offset plus 0 to 11. The Property ordinals, bind indices and cursor offsets all
 * follow the same column order, so a column added or moved must be changed in all of them
 * together. After an insert, updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.solmetec.apps.qqbearsong.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import apps.solmetec.com.qqbearsong.model.MediaModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEDIA_MODEL".
*/
public class MediaModelDao extends AbstractDao<MediaModel, Long> {

    public static final String TABLENAME = "MEDIA_MODEL";

    /**
     * Properties of entity MediaModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which equals its bind index minus one and
         * its cursor offset; only this property is flagged as primary key, and it maps to the _id
         * column.
         */
        public final static Property rid = new Property(0, long.class, "nRid", true, "_id");
        public final static Property name = new Property(1, String.class, "strName", false, "STR_NAME");
        public final static Property pic = new Property(2, String.class, "strPic", false, "STR_PIC");
        public final static Property res = new Property(3, String.class, "strRes", false, "STR_RES");
        public final static Property album = new Property(4, String.class, "strAlbum", false, "STR_ALBUM");
        public final static Property cid = new Property(5, int.class, "nCid", false, "N_CID");
        public final static Property vip = new Property(6, boolean.class, "bVip", false, "B_VIP");
        public final static Property playCnt = new Property(7, int.class, "nPlayCnt", false, "N_PLAY_CNT");
        public final static Property type = new Property(8, int.class, "nType", false, "N_TYPE");
        public final static Property url = new Property(9, String.class, "strUrl", false, "STR_URL");
        public final static Property down = new Property(10, boolean.class, "bDown", false, "B_DOWN");
        public final static Property downTime = new Property(11, long.class, "lnDownTime", false, "LN_DOWN_TIME");
    }


    public MediaModelDao(DaoConfig config) {
        super(config);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaModel entity) {
        // Null strings are skipped rather than bound, so clearing first makes those columns bind
        // as NULL instead of keeping a value from the entity this statement last wrote.
        stmt.clearBindings();
        // The key is a primitive long, so it is always bound, including when it is 0.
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
        // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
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

    /**
     * Same bindings as the DatabaseStatement version but for the platform SQLiteStatement; the two
     * bodies must keep identical indices and order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaModel entity) {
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
        // The key sits in the first of this entity's columns, at the offset itself.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MediaModel readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in the row: with offset 3, nRid
        // comes from column 3 and lnDownTime from column 14. Only the five string columns are
        // checked for NULL.
        MediaModel entity = new MediaModel( //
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
            cursor.getLong(offset + 11) // lnDownTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MediaModel entity, int offset) {
        // Fills an existing instance in place from the same column layout, so it must mirror the
        // constructor-based reader above.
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
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MediaModel entity, long rowId) {
        // The row id returned by the insert is written into nRid and also returned as the key.
        entity.setNRid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MediaModel entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getNRid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MediaModel entity) {
        // Any call throws UnsupportedOperationException, so callers cannot use this method to test
        // whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base DAO that entities of this type may be updated.
        return true;
    }
    
}
