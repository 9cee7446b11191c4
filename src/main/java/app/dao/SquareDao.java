/*
 * Saves and loads squares together with their position and comments, spreading one SquareInfo over
 * three tables through this class, PositionDao and CommentDao. Writes go position first, then
 * square, then comments. Reads by order value refresh each square's position from its own table,
 * and deletes remove positions and comments before the square rows. Errors are printed and
 * swallowed, and a step that throws ends the method without undoing the steps already done.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.prilalio.cartools.bean.PositionInfo;
import com.prilalio.cartools.bean.SquareInfo;

import app.util.DatabaseHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class SquareDao {

    public DatabaseHelper helper;
    public Dao<SquareInfo, Integer> dao;

    public static SquareDao instance;

    public SquareDao() {
        try {
            helper = DatabaseHelper.getInstance();
            dao = helper.getDao(SquareInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SquareDao getInstance() {
        if (instance == null) {
            synchronized (SquareInfo.class) {
                if (instance == null) {
                    instance = new SquareDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the squares whose order column equals the argument, or null if the query or any
     * refresh throws.
     */
    public List<SquareInfo> queryByOrder(int order) {
        List<SquareInfo> list = null;
        try {
            QueryBuilder<SquareInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<SquareInfo, Integer> where = queryBuilder.where();
            where.eq("order", order);
            list = queryBuilder.query();
            for (SquareInfo squareInfo : list) {
                // The refresh reloads each square's position object from the position table, so it
                // carries its stored column values.
                helper.getDao(PositionInfo.class).refresh(squareInfo.getPos());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    public void addSquare(SquareInfo squareInfo) {
        try {
            // The position is stored before the square that refers to it, and the square is stored
            // before its comments, which link back to it through setSquareinfo.
            PositionDao.getInstance().add(squareInfo.getPos());
            dao.create(squareInfo);
            for (SquareInfo.Comment comment : squareInfo.getCommentlist()) {
                comment.setSquareinfo(squareInfo);
                CommentDao.getInstance().add(comment);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(List<SquareInfo> list) {
        for (SquareInfo squareInfo : list) {
            addSquare(squareInfo);
        }
    }

    /**
     * Removes each square's position and comments first, then every square row with this order
     * value. When the query fails there are no positions or comments to remove, but the square
     * rows are still deleted.
     */
    public void delete(int order) {
        List<SquareInfo> list = queryByOrder(order);
        // For example, if queryByOrder returns null, this loop runs zero times and execution goes
        // straight to the delete builder.
        for (SquareInfo squareInfo : list != null ? list : Collections.<SquareInfo>emptyList()) {
            if (squareInfo.getPos() != null) {
                PositionDao.getInstance().delete(squareInfo.getPos());
            }
            if (squareInfo.getCommentlist() != null) {
                for (SquareInfo.Comment comment : squareInfo.getCommentlist()) {
                    CommentDao.getInstance().delete(comment);
                }
            }
        }
        DeleteBuilder<SquareInfo, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            Where<SquareInfo, Integer> where = deleteBuilder.where();
            where.eq("order", order);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
