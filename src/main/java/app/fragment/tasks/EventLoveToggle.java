/*
 * Dialog listener that, on confirm, asks the server to flip an event's loved flag and sends the
 * reply to the fragment's CollectionToggleCallback along with the event and its list position.
 */
package app.fragment.tasks;

import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.fragment.FragmentEvent;
import com.prilalio.cartools.widget.MGWarmDialog;

import app.net.ServerApi;

public class EventLoveToggle implements MGWarmDialog.MGWarmDialogListener {

    public final FragmentEvent fragment;
    public final EventInfo info;
    public final int position;

    public EventLoveToggle(FragmentEvent fragment, EventInfo info, int position) {
        this.fragment = fragment;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        // Only a stored value of 1 sends 0; 0 or any other value, such as 2, sends 1.
        ServerApi.loveEvent(info.getEventid(), info.getIsLoved() == 1 ? 0 : 1,
                fragment.new CollectionToggleCallback(info, position));
    }

    @Override
    public void onCancel() {
    }
}
