/*
 * Background task that writes the first DestinationLocation passed to execute through the class's
 * DAO update call, away from the UI thread.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.prilalio.cartools.activity.DestinationOrderSearchActivity;
import com.prilalio.cartools.bean.DestinationLocation;

import java.sql.SQLException;

// 异步更新目的地位置
public class LocationUpdateTask extends AsyncTask<DestinationLocation, Void, Void> {
    public final DestinationOrderSearchActivity activity;

    public LocationUpdateTask(DestinationOrderSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Void doInBackground(DestinationLocation... params) {
        // Null or empty arguments do nothing and extra arguments are ignored; a SQLException is
        // only printed, so the caller gets no failure signal.
        if (null != params && params.length > 0) {
            try {
                DestinationLocation.getDao().update(params[0]);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
