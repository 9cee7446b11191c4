/*
 * Dialog listener that, on confirm, asks the server to flip an event's loved flag and sends the
 * reply to the fragment's LegacyActionListener along with the event and its list position.
 */
package app.fragment.tasks;

import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.fragment.FragmentEventBk;
import com.prilalio.cartools.widget.MGWarmDialog;

import app.net.ServerApi;

public class EventBkLoveToggle implements MGWarmDialog.MGWarmDialogListener {

    public final FragmentEventBk fragment;
    public final EventInfo info;
    public final int position;

    public EventBkLoveToggle(FragmentEventBk fragment, EventInfo info, int position) {
        this.fragment = fragment;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        // Only a stored value of 1 sends 0; 0 or any other value, such as 2, sends 1.
        ServerApi.loveEvent(info.getEventid(), info.getIsLoved() == 1 ? 0 : 1,
                fragment.new LegacyActionListener(info, position));
    }

    @Override
    public void onCancel() {
    }
}
