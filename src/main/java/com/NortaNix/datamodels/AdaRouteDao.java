/*
 * Maps AdaRoute rows to and from the two-column ADA_ROUTE table through greenDAO. The DAO keeps
 * its session so that attachEntity can give it to each route it attaches, which is what lets
 * AdaRoute.getPath reach the path DAO. The path list itself has no column here.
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
 * DAO for table "ADA_ROUTE" (written in the form greenDAO's generator gives).
 */
public class AdaRouteDao extends AbstractDao<AdaRoute, Long> {

    public static final String TABLENAME = "ADA_ROUTE";

    /**
     * Properties of entity AdaRoute.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
    }

    /**
     * The session this DAO was built by; it is handed to each attached route.
     */
    private DaoSession daoSession;

    public AdaRouteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADA_ROUTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL );"); // 1: type
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdaRoute entity) {
        // Clearing makes a null id read as NULL, so SQLite assigns the id; TYPE is a primitive and
        // is always bound.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
    }

    /**
     * Must match the DatabaseStatement overload slot for slot.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdaRoute entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
    }

    @Override
    protected final void attachEntity(AdaRoute entity) {
        // The base attach runs first, then the session is set. A route that never passes through
        // here keeps a null session, and its getPath throws unless a path list was set on it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdaRoute readEntity(Cursor cursor, int offset) {
        // There are only two columns: _id may be NULL, and TYPE is NOT NULL and read with getInt.
        AdaRoute entity = new AdaRoute( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdaRoute entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdaRoute entity, long rowId) {
        // Path rows must carry this assigned id as their route_num for getPath to find them.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdaRoute entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdaRoute entity) {
        // Throws NullPointerException on a null entity, where getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
