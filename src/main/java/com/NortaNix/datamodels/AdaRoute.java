package com.NortaNix.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "ADA_ROUTE" (written in the form greenDAO's generator gives): one
 * accessible route of the ADA overlay, as read from the overlay JSON and stored for the map.
 * Type 1 is drawn as the purple line, any other type as the orange one. Its path is the to-many
 * relation of the AdaPath rows whose route_num is this route's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdaRoute {

    private Long id;
    private int type;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<AdaPath> path;

    public AdaRoute() {
    }

    public AdaRoute(Long id, int type) {
        this.id = id;
        this.type = type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** To-many relationship, resolved on first access. */
    public List<AdaPath> getPath() {
        if (path == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AdaPathDao targetDao = daoSession.getAdaPathDao();
            List<AdaPath> pathNew = targetDao._queryAdaRoute_Path(id);
            synchronized (this) {
                if (path == null) {
                    path = pathNew;
                }
            }
        }
        return path;
    }

    // KEEP METHODS - put your custom methods here

    /**
     * Takes the "path" array of the overlay JSON. Without it Jackson would fill the list through
     * getPath, which throws while the route is not yet stored.
     */
    public void setPath(List<AdaPath> path) {
        this.path = path;
    }
    // KEEP METHODS END

}
