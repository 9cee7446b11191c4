/*
 * Sends the event's id to ServerApi.deleteEvent. EventDeleteRequest then turns the reply into a
 * call on the given callback.
 */
package app.event.request;

import com.prilalio.cartools.bean.EventInfo;

import app.net.ServerApi;

public class EventDeleteRequesterImpl implements EventDeleteRequester {

    @Override
    public void deleteEvent(EventInfo info, DeleteCallback callback) {
        ServerApi.deleteEvent(info.getEventid(), new EventDeleteRequest(this, callback));
    }
}
