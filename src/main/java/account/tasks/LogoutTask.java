/*
 * Runs GlobalUserInfo.loadUserInfoFromDb off the main thread; it reports no result to anyone.
 */
package account.tasks;

import android.os.AsyncTask;

import com.prilalio.cartools.GlobalUserInfo;

public final class LogoutTask extends AsyncTask<Void, Void, Void> {

    @Override
    public Void doInBackground(Void... voidArr) {
        GlobalUserInfo.loadUserInfoFromDb();
        return null;
    }

}
