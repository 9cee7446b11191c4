/*
 * Background task that saves the first DestinationLocation passed to execute through the class's
 * DAO, creating the row only if it doesn't already exist; the task returns no result.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.prilalio.cartools.activity.DestinationOrderSearchActivity;
import com.prilalio.cartools.bean.DestinationLocation;

import java.sql.SQLException;

// 异步插入目的地位置信息
public class LocationInsertTask extends AsyncTask<DestinationLocation, Void, Void> {
    public final DestinationOrderSearchActivity activity;

    public LocationInsertTask(DestinationOrderSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Void doInBackground(DestinationLocation... params) {
        // Null or empty varargs do nothing, and arguments after the first are ignored.
        if (null != params && params.length > 0) {
            try {
                DestinationLocation.getDao().createIfNotExists(params[0]);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
