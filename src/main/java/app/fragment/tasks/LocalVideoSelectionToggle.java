package app.fragment.tasks;

import android.view.View;

import com.prilalio.cartools.fragment.FragmentLocalVideoManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LocalVideoSelectionToggle implements StickyListHeadersListView.OnHeaderClickListener {

    public final FragmentLocalVideoManager manager;

    public LocalVideoSelectionToggle(FragmentLocalVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView parent, View view, int position, long id, boolean pressed) {
        // Only the header id picks the branch: expand(id) runs when isHeaderCollapsed(id) is true, otherwise collapse(id).
        // Position, view and pressed are unused.
        if (FragmentLocalVideoManager.accessListView(manager).isHeaderCollapsed(id)) {
            FragmentLocalVideoManager.accessListView(manager).expand(id);
        } else {
            FragmentLocalVideoManager.accessListView(manager).collapse(id);
        }
    }
}
