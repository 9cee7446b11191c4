/*
 * Keeps the photo pager activity's action bar title in step with the pager by refreshing it on
 * scroll events.
 */
package photopicker.ui;

import android.support.v4.view.ViewPager;

import me.iwf.photopicker.PhotoPagerActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final PhotoPagerActivity activity;

    public PageChangeListener(final PhotoPagerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(
        int position, float positionOffset, int positionOffsetPixels){

        // onPageScrolled fires repeatedly while a page moves, so the title is refreshed many times
        // per swipe, not once per selected page.
        activity.updateActionBarTitle();
    }

    @Override
    public void onPageSelected(int position){
        // pasa
    }

    @Override
    public void onPageScrollStateChanged(int state){
        // pasa
    }
}
