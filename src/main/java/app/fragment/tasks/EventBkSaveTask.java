/*
 * Background task that stamps one PositionMapInfo with the current time and inserts it through its
 * dao, with nothing reported back to the fragment.
 */
package app.fragment.tasks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.bean.PositionMapInfo;
import com.prilalio.cartools.fragment.FragmentEventBk;

import java.sql.SQLException;

public class EventBkSaveTask extends AsyncTask<PositionMapInfo, Void, Void> {

    public final FragmentEventBk fragment;

    public EventBkSaveTask(FragmentEventBk fragment) {
        this.fragment = fragment;
    }

    @Override
    public Void doInBackground(PositionMapInfo... editBoxes) {
        // Only the first argument is used; execute must be given at least one, or this throws.
        PositionMapInfo info = editBoxes[0];
        info.setTimestamp(System.currentTimeMillis());
        Dao<PositionMapInfo, Integer> dao = PositionMapInfo.getDao();
        try {
            // createIfNotExists skips the insert when a row with the same id already exists. A SQL
            // failure is only printed.
            dao.createIfNotExists(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
