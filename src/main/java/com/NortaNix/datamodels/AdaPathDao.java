/*
 * Maps AdaPath vertices to and from the ADA_PATH table through greenDAO. createTable builds the
 * table, and the two bindValues overloads write an entity into statement slots 1 to 4. readKey and
 * the readEntity methods read the cursor columns back from an offset in the same order.
 * Properties, the CREATE statement, the bindings and the reads must all keep that column order.
 * _queryAdaRoute_Path loads one route's vertices for AdaRoute.getPath.
 */
package com.NortaNix.datamodels;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "ADA_PATH" (written in the form greenDAO's generator gives).
 */
public class AdaPathDao extends AbstractDao<AdaPath, Long> {

    public static final String TABLENAME = "ADA_PATH";

    /**
     * Properties of entity AdaPath.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal (0 to 3) is the column's position: bindValues uses ordinal plus one as the
         * slot, and readEntity reads offset plus ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lat = new Property(1, int.class, "lat", false, "LAT");
        public final static Property Lng = new Property(2, int.class, "lng", false, "LNG");
        public final static Property Route_num = new Property(3, Long.class, "route_num", false, "ROUTE_NUM");
    }

    /**
     * Built on the first _queryAdaRoute_Path call and then reused for every route; building it is
     * guarded by the lock on this DAO.
     */
    private Query<AdaPath> adaRoute_PathQuery;

    public AdaPathDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE fails in SQLite if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADA_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LAT\" INTEGER NOT NULL ," + // 1: lat
                "\"LNG\" INTEGER NOT NULL ," + // 2: lng
                "\"ROUTE_NUM\" INTEGER);"); // 3: route_num
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdaPath entity) {
        // Clearing is needed because a null id or route_num skips its bind. Without it, a reused
        // statement would keep the previous entity's value in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving slot 1 unbound stores NULL, so SQLite assigns the next row id, which
        // updateKeyAfterInsert writes back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLat());
        stmt.bindLong(3, entity.getLng());

        Long route_num = entity.getRoute_num();
        if (route_num != null) {
            stmt.bindLong(4, route_num);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdaPath entity) {
        // Same bindings as the DatabaseStatement overload, for Android's own statement type; the
        // two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLat());
        stmt.bindLong(3, entity.getLng());

        Long route_num = entity.getRoute_num();
        if (route_num != null) {
            stmt.bindLong(4, route_num);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdaPath readEntity(Cursor cursor, int offset) {
        // Only id and route_num are checked for null; LAT and LNG are NOT NULL, so getInt reads
        // them directly.
        AdaPath entity = new AdaPath( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // lat
            cursor.getInt(offset + 2), // lng
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // route_num
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdaPath entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLat(cursor.getInt(offset + 1));
        entity.setLng(cursor.getInt(offset + 2));
        entity.setRoute_num(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdaPath entity, long rowId) {
        // For example, a new row given id 42 leaves entity.getId() at 42, so later updates and
        // deletes find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdaPath entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdaPath entity) {
        // Unlike getKey there is no null check, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "path" to-many relationship of AdaRoute. */
    public List<AdaPath> _queryAdaRoute_Path(Long route_num) {
        // The lock covers only building the shared query; the list call runs outside it, on the
        // copy that forCurrentThread gives this thread.
        synchronized (this) {
            if (adaRoute_PathQuery == null) {
                QueryBuilder<AdaPath> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Route_num.eq(null));
                // Ordering by _id returns a route's vertices in the order they were inserted.
                queryBuilder.orderRaw("T.'_id' ASC");
                adaRoute_PathQuery = queryBuilder.build();
            }
        }
        Query<AdaPath> query = adaRoute_PathQuery.forCurrentThread();
        // Parameter 0 is the Route_num condition added above; it is set on this thread's copy
        // only.
        query.setParameter(0, route_num);
        return query.list();
    }

}
