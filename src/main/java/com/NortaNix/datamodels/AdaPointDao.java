/*
 * Maps AdaPoint rows to and from the ADA_POINT table through greenDAO. It has the same shape as
 * the path DAO, but with a text TYPE column in place of a route number and no relation query.
 * Table creation, the bindValues slots, the Properties ordinals and the readEntity offsets must
 * all keep the order id, lat, lng, type.
 */
package com.NortaNix.datamodels;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADA_POINT" (written in the form greenDAO's generator gives).
 */
public class AdaPointDao extends AbstractDao<AdaPoint, Long> {

    public static final String TABLENAME = "ADA_POINT";

    /**
     * Properties of entity AdaPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give the cursor column after the offset; the bind slot is one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lat = new Property(1, int.class, "lat", false, "LAT");
        public final static Property Lng = new Property(2, int.class, "lng", false, "LNG");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
    }

    public AdaPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, the CREATE fails in SQLite if the table is already present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADA_POINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LAT\" INTEGER NOT NULL ," + // 1: lat
                "\"LNG\" INTEGER NOT NULL ," + // 2: lng
                "\"TYPE\" TEXT);"); // 3: type
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdaPoint entity) {
        // Clearing matters because a null id or type is left unbound, and an unbound slot must
        // read as NULL rather than as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLat());
        stmt.bindLong(3, entity.getLng());

        // TYPE is nullable text, so a point with no kind is stored as NULL and read back as null.
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
    }

    /**
     * Same bindings as the overload above, for Android's own statement type; a change to one needs
     * the same change to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdaPoint entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLat());
        stmt.bindLong(3, entity.getLng());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdaPoint readEntity(Cursor cursor, int offset) {
        // Only id and type can be NULL and are checked; the NOT NULL LAT and LNG go straight to
        // getInt.
        AdaPoint entity = new AdaPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // lat
            cursor.getInt(offset + 2), // lng
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdaPoint entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLat(cursor.getInt(offset + 1));
        entity.setLng(cursor.getInt(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdaPoint entity, long rowId) {
        // Writes the id SQLite chose into the entity, so hasKey is true afterwards and later
        // updates target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdaPoint entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdaPoint entity) {
        // A null entity throws NullPointerException here, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
