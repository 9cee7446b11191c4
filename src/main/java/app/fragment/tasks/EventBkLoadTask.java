/*
 * Reads every saved PositionMapInfo row on a worker thread, then on the main thread replaces the
 * fragment's position map list with them and asks it to reload events. The list is cleared before
 * the null check, so a failed query leaves it empty rather than stale.
 */
package app.fragment.tasks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.bean.PositionMapInfo;
import com.prilalio.cartools.fragment.FragmentEventBk;

import java.sql.SQLException;
import java.util.List;

public class EventBkLoadTask extends AsyncTask<Void, Void, List<PositionMapInfo>> {

    public final FragmentEventBk fragment;

    public EventBkLoadTask(FragmentEventBk fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<PositionMapInfo> doInBackground(Void... params) {
        Dao<PositionMapInfo, Integer> dao = PositionMapInfo.getDao();
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after an SQLException, which has just been printed; null makes
        // onPostExecute leave the list empty.
        return null;
    }

    @Override
    public void onPostExecute(List<PositionMapInfo> list) {
        FragmentEventBk.getPositionMapList(fragment).clear();
        if (list != null) {
            FragmentEventBk.getPositionMapList(fragment).addAll(list);
        }
        FragmentEventBk.reloadEvents(fragment);
    }
}
