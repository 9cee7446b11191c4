/*
 * Header-click listener for the cloud video sticky list that toggles the collapsed state of a
 * section.
 */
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
     * Tapping a header toggles the rows under it: collapsed rows are expanded, shown rows are
     * collapsed.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView lv, View header, int headerId, long id, boolean currentlySticky) {

        // The id argument, not headerId, identifies the section for isHeaderCollapsed, expand and
        // collapse. The list view is fetched from the fragment on every call.
        if (FragmentCloudVideoManager.getListView(manager).isHeaderCollapsed(id)) {
            FragmentCloudVideoManager.getListView(manager).expand(id);
        } else {
            FragmentCloudVideoManager.getListView(manager).collapse(id);
        }

    }
}
