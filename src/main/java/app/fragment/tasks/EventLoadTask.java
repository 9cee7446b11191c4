/*
 * Reads every saved PositionMapInfo row on a worker thread, then on the main thread replaces the
 * fragment's address cache with them and triggers a refresh. The cache is cleared before the null
 * check, so a failed query leaves it empty rather than stale.
 */
package app.fragment.tasks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.bean.PositionMapInfo;
import com.prilalio.cartools.fragment.FragmentEvent;

import java.sql.SQLException;
import java.util.List;

public class EventLoadTask extends AsyncTask<Void, Void, List<PositionMapInfo>> {

    public final FragmentEvent fragment;

    public EventLoadTask(FragmentEvent fragment) {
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
        // onPostExecute leave the cache empty.
        return null;
    }

    @Override
    public void onPostExecute(List<PositionMapInfo> list) {
        FragmentEvent.getAddressCache(fragment).clear();
        if (list != null) {
            FragmentEvent.getAddressCache(fragment).addAll(list);
        }
        FragmentEvent.triggerRefresh(fragment);
    }
}
