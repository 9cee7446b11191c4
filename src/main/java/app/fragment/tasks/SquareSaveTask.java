/*
 * Replaces cached square entries on a background thread. Rows for the callback fragment's current
 * order type are deleted first and the given list is added afterwards, so the cache for that order
 * holds only the latest list.
 */
package app.fragment.tasks;

import android.os.AsyncTask;

import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.cartools.fragment.FragmentSquare;

import app.dao.SquareDao;

import java.util.List;

public class SquareSaveTask extends AsyncTask<List<SquareInfo>, Void, Void> {

    public final FragmentSquare.SquareListCallback callback;

    public SquareSaveTask(FragmentSquare.SquareListCallback callback) {
        this.callback = callback;
    }

    @Override
    public Void doInBackground(List<SquareInfo>... params) {
        SquareDao.getInstance().delete(FragmentSquare.getOrderType(callback.square));
        List<SquareInfo> list = params[0];
        SquareDao.getInstance().add(list);
        return null;
    }

}
