package app.fragment.tasks;

import android.view.View;

import com.prilalio.cartools.fragment.FragmentLocalPhotoManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LocalPhotoSelectionToggle implements StickyListHeadersListView.OnHeaderClickListener {

    public final FragmentLocalPhotoManager manager;

    public LocalPhotoSelectionToggle(FragmentLocalPhotoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView parent, View view, int position, long id, boolean pressed) {
        // Only the header id picks the branch: expand(id) runs when isHeaderCollapsed(id) is true, otherwise collapse(id).
        // Position, view and pressed are unused.
        if (FragmentLocalPhotoManager.accessListView(manager).isHeaderCollapsed(id)) {
            FragmentLocalPhotoManager.accessListView(manager).expand(id);
        } else {
            FragmentLocalPhotoManager.accessListView(manager).collapse(id);
        }
    }
}
