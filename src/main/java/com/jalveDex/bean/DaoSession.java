/*
 * greenDAO session that builds the single FavoriteBean DAO from a cloned config and registers it
 * against its entity class. clear empties that config's identity scope, dropping cached entity
 * instances.
 */
package com.jalveDex.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favoriteBeanDaoConfig;
    private final FavoriteBeanDao favoriteBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>> , DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the config in the shared map; the
        // map must hold an entry for FavoriteBeanDao or this throws.
        favoriteBeanDaoConfig = daoConfigMap.get(FavoriteBeanDao.class).clone();
        favoriteBeanDaoConfig.initIdentityScope(type);

        favoriteBeanDao = new FavoriteBeanDao(favoriteBeanDaoConfig, this);

        registerDao(FavoriteBean.class, favoriteBeanDao);
    }
    
    public void clear() {
        favoriteBeanDaoConfig.clearIdentityScope();
    }

    public FavoriteBeanDao getFavoriteBeanDao() {
        return favoriteBeanDao;
    }

}
