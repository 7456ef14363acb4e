/*
 * Ties the three ADA DAOs to one database at schema version 1. createAllTables builds their
 * tables, and the constructor registers each DAO class so the base class holds a config for it in
 * daoConfigMap. newSession turns those configs into a DaoSession.
 */
package com.NortaNix.datamodels;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs (written in the form greenDAO's generator
 * gives).
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdaPathDao.createTable(db, ifNotExists);
        AdaPointDao.createTable(db, ifNotExists);
        AdaRouteDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdaPathDao.class);
        registerDaoClass(AdaPointDao.class);
        registerDaoClass(AdaRouteDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one object per key within the session, so loading the same row twice
        // gives the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here because onCreate runs only when the database is new, so no
            // table exists yet.
            createAllTables(db, false);
        }
    }

}
