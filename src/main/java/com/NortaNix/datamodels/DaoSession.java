/*
 * Builds one DAO per ADA entity from the master's configs and keeps them for the session's life.
 * Each config is cloned and given its own identity scope, and the DAOs are created with this
 * session. registerDao then links each entity class to its DAO for the base session's generic
 * calls.
 */
package com.NortaNix.datamodels;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAO of each entity (written in the form greenDAO's generator gives).
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig adaPathDaoConfig;
    private final DaoConfig adaPointDaoConfig;
    private final DaoConfig adaRouteDaoConfig;

    private final AdaPathDao adaPathDao;
    private final AdaPointDao adaPointDao;
    private final AdaRouteDao adaRouteDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for this DAO class, as DaoMaster's constructor
        // registers. Cloning leaves the master's shared config untouched, so each session's
        // identity cache is its own.
        adaPathDaoConfig = daoConfigMap.get(AdaPathDao.class).clone();
        adaPathDaoConfig.initIdentityScope(type);

        adaPointDaoConfig = daoConfigMap.get(AdaPointDao.class).clone();
        adaPointDaoConfig.initIdentityScope(type);

        adaRouteDaoConfig = daoConfigMap.get(AdaRouteDao.class).clone();
        adaRouteDaoConfig.initIdentityScope(type);

        // Passing this lets AdaRouteDao hand the session to routes, whose getPath then calls
        // getAdaPathDao.
        adaPathDao = new AdaPathDao(adaPathDaoConfig, this);
        adaPointDao = new AdaPointDao(adaPointDaoConfig, this);
        adaRouteDao = new AdaRouteDao(adaRouteDaoConfig, this);

        registerDao(AdaPath.class, adaPathDao);
        registerDao(AdaPoint.class, adaPointDao);
        registerDao(AdaRoute.class, adaRouteDao);
    }

    public AdaPathDao getAdaPathDao() {
        return adaPathDao;
    }

    public AdaPointDao getAdaPointDao() {
        return adaPointDao;
    }

    public AdaRouteDao getAdaRouteDao() {
        return adaRouteDao;
    }

}
