/*
 * Loads the next page in PersonFragment when a scroll state change leaves the list at its bottom.
 * The fragment's mode picks the branch: photo mode asks the presenter for images, and any other
 * mode asks for videos. A request is sent only if a user is logged in, the adapter shows the
 * matching footer, and the fragment's loading flag is clear. The page size is 10, and the flag is
 * set after each request.
 */
package app.person.listener;

import android.support.v7.widget.RecyclerView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.personpage.PersonFragment;

public class PersonScrollListener extends RecyclerView.OnScrollListener {
    public final PersonFragment fragment;

    public PersonScrollListener(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // No behaviour is added here; only the state-change callback does work.
        super.onScrolled(recyclerView, dx, dy);
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
        // 滑到底部时加载下一页
        if (PersonFragment.isPhotoMode(fragment))
        {
            // canScrollVertically(1) is false when no more content lies below, including when the
            // content is shorter than the view.
            if (!recyclerView.canScrollVertically(1) && GlobalUserInfo.getUserInfo() != null)
            {
                if(PersonFragment.getCustomAdapter(fragment) != null && PersonFragment.getCustomAdapter(fragment).isPhotoFooterVisible())
                {
                    if(!PersonFragment.isLoading(fragment)){
                        // Passes the adapter's current data list, the user's object id string, a
                        // page size of 10 and the fragment's photo page number.
                        PersonFragment.getPresenter(fragment).loadImageList(PersonFragment.getCustomAdapter(fragment).getData(), GlobalUserInfo.getUserInfo().getObjectidStr(), 10, PersonFragment.getPhotoPage(fragment));
                        // The flag is set right after the request, so later state changes skip
                        // further loads while it stays true.
                        PersonFragment.setLoading(fragment, true);
                    }
                }
            }
        }
        else
        {
            if (!recyclerView.canScrollVertically(1) && GlobalUserInfo.getUserInfo() != null)
            {
                if(PersonFragment.getCustomAdapter(fragment) != null && PersonFragment.getCustomAdapter(fragment).isVideoFooterVisible())
                {
                    if(!PersonFragment.isLoading(fragment))
                    {
                        // The video request also passes the numeric user id converted to a string,
                        // with the video page number in place of the photo page.
                        PersonFragment.getPresenter(fragment).loadVideoList(PersonFragment.getCustomAdapter(fragment).getData(), String.valueOf(GlobalUserInfo.getUserInfo().getUserid()), GlobalUserInfo.getUserInfo().getObjectidStr(), 10, PersonFragment.getVideoPage(fragment));
                        PersonFragment.setLoading(fragment, true);
                    }
                }
            }
        }
    }
}
