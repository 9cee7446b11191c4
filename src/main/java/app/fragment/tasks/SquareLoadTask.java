/*
 * Loads cached square entries for the fragment's current order type off the main thread. It then
 * replaces the fragment's list with them and triggers a refresh. Position and comment rows are
 * read only so that they can be logged.
 */
package app.fragment.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.prilalio.cartools.bean.PositionInfo;
import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.cartools.fragment.FragmentSquare;

import app.dao.CommentDao;
import app.dao.PositionDao;
import app.dao.SquareDao;

import java.util.ArrayList;
import java.util.List;

public class SquareLoadTask extends AsyncTask<Void, Void, List<SquareInfo>> {

    public final FragmentSquare square;

    public SquareLoadTask(FragmentSquare square) {
        this.square = square;
    }

    @Override
    public List<SquareInfo> doInBackground(Void... params) {
        SquareDao dao = SquareDao.getInstance();
        List<SquareInfo> list = dao.queryByOrder(FragmentSquare.getOrderType(square));
        // A failed query returns null: nothing cached is shown and the list is still refreshed.
        if (list == null) {
            list = new ArrayList<>();
        }

        for (SquareInfo info : list) {
            Log.d("SquareInfo", info.toString());
        }

        List<PositionInfo> query = PositionDao.getInstance().query();
        for (PositionInfo info : query) {
            Log.d("SquareInfo", info.toString());
        }

        List<SquareInfo.Comment> comments = CommentDao.getInstance().query();
        for (SquareInfo.Comment comment : comments) {
            Log.d("SquareInfo", comment.toString());
        }
        return list;
    }

    @Override
    public void onPostExecute(List<SquareInfo> squarelist) {
        // The list is cleared before addAll, so the cached rows replace what is shown rather than
        // being appended to it.
        FragmentSquare.getSquareList(square).clear();
        for (int i = 0; i < squarelist.size(); i++) {
            SquareInfo squareInfo = squarelist.get(i);
            // Gives each entry a new ArrayList built from its comment list. Later edits to that
            // array list therefore do not touch the collection the query returned.
            squareInfo.setCommentArrayList(new ArrayList<>(squareInfo.getCommentlist()));
        }
        FragmentSquare.getSquareList(square).addAll(squarelist);
        // Marks the footer as having more pages and redraws the list before the refresh starts.
        FragmentSquare.getFooterView(square).setHasMore(true);
        FragmentSquare.getAdapter(square).notifyDataSetChanged();
        FragmentSquare.triggerRefresh(square);
    }

}
