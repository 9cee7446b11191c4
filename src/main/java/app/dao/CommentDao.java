/*
 * Stores, removes and lists comment rows through an ORMLite Dao taken from the shared
 * DatabaseHelper, and callers reach a single lazily built instance through getInstance. Each
 * operation catches SQLException and prints it rather than passing it on, so a caller sees a
 * failure only as a write that did not happen or a null result.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.bean.SquareInfo;

import app.util.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class CommentDao {

    public DatabaseHelper helper;
    public Dao<SquareInfo.Comment, Integer> dao;

    public static CommentDao instance;

    /**
     * If fetching the helper or the Dao throws, the trace is printed and dao remains null.
     */
    public CommentDao() {
        try {
            helper = DatabaseHelper.getInstance();
            dao = helper.getDao(SquareInfo.Comment.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CommentDao getInstance() {
        if (instance == null) {
            synchronized (SquareInfo.Comment.class) {
                if (instance == null) {
                    instance = new CommentDao();
                }
            }
        }
        return instance;
    }

    public void add(SquareInfo.Comment comment) {
        // A null comment is ignored rather than inserted.
        if (comment != null) {
            try {
                dao.create(comment);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete(SquareInfo.Comment comment) {
        try {
            dao.delete(comment);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<SquareInfo.Comment> query() {
        List<SquareInfo.Comment> list = null;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

}
