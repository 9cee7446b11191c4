/*
 * Persists, deletes and lists PositionInfo rows through an ORMLite Dao taken from the shared
 * DatabaseHelper, and callers reach it as one lazily created instance. An SQLException from any
 * call is printed and swallowed, so a failed insert or delete has no effect and a failed query
 * returns null.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.bean.PositionInfo;

import app.util.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class PositionDao {

    public DatabaseHelper helper;
    public Dao<PositionInfo, Integer> dao;

    public static PositionDao instance;

    public PositionDao() {
        try {
            helper = DatabaseHelper.getInstance();
            dao = helper.getDao(PositionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PositionDao getInstance() {
        if (instance == null) {
            // The instance is checked again after taking the lock, so a thread that waited for the
            // lock finds the existing instance and does not build a second one.
            synchronized (PositionInfo.class) {
                if (instance == null) {
                    instance = new PositionDao();
                }
            }
        }
        return instance;
    }

    public void add(PositionInfo positionInfo) {
        if (positionInfo != null) {
            try {
                dao.create(positionInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete(PositionInfo positionInfo) {
        try {
            dao.delete(positionInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<PositionInfo> query() {
        List<PositionInfo> list = null;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns null, not an empty list, when queryForAll threw.
        return list;
    }

}
