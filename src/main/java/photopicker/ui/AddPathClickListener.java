/*
 * Click handler that puts a stored path into the photo pager's path list at a stored position,
 * refreshes the adapter and smooth-scrolls to that position.
 */
package photopicker.ui;

import android.view.View;

import me.iwf.photopicker.PhotoPagerActivity;

public class AddPathClickListener implements View.OnClickListener {

    private final PhotoPagerActivity activity;
    private final int position;
    private final String path;

    public AddPathClickListener(
        final PhotoPagerActivity activity, 
        final int position,
        final String path){
        this.activity = activity;
        this.position = position;
        this.path = path;
    }

    @Override
    public void onClick(View v){
        // A non-empty list takes an insert at position, which List.add rejects with
        // IndexOutOfBoundsException unless 0 <= position <= size. An empty list appends, so the
        // path lands at index 0. Example: paths [a, b] with position 1 gives [a, path, b].
        if(PhotoPagerActivity.getPhotoPagerFragment(activity).getPaths().size() > 0){
            PhotoPagerActivity.getPhotoPagerFragment(activity).getPaths().add(position, path);
        } else {
            PhotoPagerActivity.getPhotoPagerFragment(activity).getPaths().add(path);
        }

        // The adapter is notified before setCurrentItem, so the pager reads the new page count
        // when it moves.
        PhotoPagerActivity.getPhotoPagerFragment(activity).getViewPager()
            .getAdapter().notifyDataSetChanged();

        PhotoPagerActivity.getPhotoPagerFragment(activity).getViewPager()
            .setCurrentItem(position, true);
    }

}
