/*
 * Wires a delete view to the requester. delete passes the event and one shared callback to the
 * requester, and that callback forwards either success or the error text to the view. The view is
 * null-checked on every callback, so it can be set to null before a late reply arrives without
 * causing a crash.
 */
package app.event.presenter;

import com.prilalio.cartools.bean.EventInfo;

import app.event.request.EventDeleteRequester;
import app.event.request.EventDeleteRequesterImpl;
import app.event.view.EventDeleteView;

public class EventDeletePresenterImpl implements EventDeletePresenter {

    public EventDeleteView view;

    public EventDeleteRequester requester;

    public RequestResultCallback callback;

    public EventDeletePresenterImpl(EventDeleteView view) {
        this.view = view;
        requester = new EventDeleteRequesterImpl();
        callback = new RequestResultCallback();
    }

    @Override
    public void delete(EventInfo info) {
        this.requester.deleteEvent(info, callback);
    }

    private class RequestResultCallback implements EventDeleteRequester.DeleteCallback {

        @Override
        public void onSuccess() {
            if (EventDeletePresenterImpl.this.view != null) {
                EventDeletePresenterImpl.this.view.onDeleteSuccess();
            }
        }

        @Override
        public void onError(String error) {
            if (EventDeletePresenterImpl.this.view != null) {
                EventDeletePresenterImpl.this.view.onReqFailed(error);
            }
        }
    }
}
