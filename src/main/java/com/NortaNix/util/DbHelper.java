package com.NortaNix.util;

import android.content.Context;

import com.NortaNix.datamodels.DaoMaster;

import org.greenrobot.greendao.AbstractDao;

/**
 * Opens the greenDAO database that keeps the ADA overlay (see MTSUMobile.getSession).
 */
public class DbHelper extends DaoMaster.OpenHelper {

    public DbHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Restarts the AUTOINCREMENT ids of the DAO's table, so rows inserted after deleteAll are
     * numbered from 1 again.
     *
     * @param context the caller's context; the helper already holds its own
     * @param dao     the DAO whose table is reset
     */
    public void resetIdSequence(Context context, AbstractDao dao) {
        getWritableDb().execSQL("DELETE FROM sqlite_sequence WHERE name = ?",
                new Object[]{dao.getTablename()});
    }
}
