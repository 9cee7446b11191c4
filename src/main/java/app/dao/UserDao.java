/*
 * Changes one column at a time in the stored user row whose id matches the logged-in user held by
 * GlobalUserInfo. Each update method builds an ORMLite UpdateBuilder, filters on userid, sets one
 * column and returns the number of rows changed.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.UserInfo;

import app.util.DatabaseHelper;

import java.sql.SQLException;

public class UserDao {

    public DatabaseHelper helper;
    public Dao<UserInfo, Integer> dao;

    public static UserDao instance;

    public UserDao() {
        try {
            helper = DatabaseHelper.getInstance();
            dao = helper.getDao(UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UserDao getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    instance = new UserDao();
                }
            }
        }
        return instance;
    }

    public int updateUnionId(String unionId) {
        // -1 marks an SQLException, while 0 means the statement ran but no row had the current
        // user's id.
        int rows = -1;
        try {
            UpdateBuilder<UserInfo, Integer> updateBuilder = dao.updateBuilder();
            Where<UserInfo, Integer> where = updateBuilder.where();
            where.eq("userid", GlobalUserInfo.getUserInfo().getUserid());
            updateBuilder.updateColumnValue("unionid", unionId);
            rows = updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public int updateUsername(String username) {
        // Uses the same -1 and row-count convention as updateUnionId, applied to the username
        // column.
        int rows = -1;
        try {
            UpdateBuilder<UserInfo, Integer> updateBuilder = dao.updateBuilder();
            Where<UserInfo, Integer> where = updateBuilder.where();
            where.eq("userid", GlobalUserInfo.getUserInfo().getUserid());
            updateBuilder.updateColumnValue("username", username);
            rows = updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

}
