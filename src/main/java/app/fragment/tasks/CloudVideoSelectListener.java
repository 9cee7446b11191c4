package app.fragment.tasks;

import android.view.View;

import com.prilalio.cartools.fragment.FragmentCloudVideoManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CloudVideoSelectListener implements StickyListHeadersListView.OnHeaderClickListener {
    public final FragmentCloudVideoManager manager;

    public CloudVideoSelectListener(FragmentCloudVideoManager manager) {
        this.manager = manager;
    }

    /**
     * Tapping a header toggles selection of the row id it is given: a selected id is deselected,
     * any other is selected.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView lv, View header, int headerId, long id, boolean currentlySticky) {

        if (FragmentCloudVideoManager.getListView(manager).isSelected(id)) {
            FragmentCloudVideoManager.getListView(manager).deselect(id);
        } else {
            FragmentCloudVideoManager.getListView(manager).select(id);
        }

    }
}
