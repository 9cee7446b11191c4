package app.common.core.util;

import android.content.Context;

/**
 * Holds the application context for the cache code; init runs in CartoolsApplication.onCreate.
 */
public class CacheManager {

    public static CacheManager instance;

    public Context context;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
