/*
 * Presenter contract for deleting a single event, given the event to delete.
 */
package app.event.presenter;

import com.prilalio.cartools.bean.EventInfo;

public interface EventDeletePresenter {

    void delete(EventInfo info);
}
