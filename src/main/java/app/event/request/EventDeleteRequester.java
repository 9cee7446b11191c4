/*
 * Contract for deleting one event on the server, with the result reported through DeleteCallback.
 */
package app.event.request;

import com.prilalio.cartools.bean.EventInfo;

public interface EventDeleteRequester {

    interface DeleteCallback {
        void onSuccess();

        void onError(String error);
    }

    void deleteEvent(EventInfo info, DeleteCallback callback);
}
