// Stand-in for PhotoPicker (donglua, me.iwf.photopicker) image pager fragment, written from the project's callers
// (photopicker.ui.AddPathClickListener, PageChangeListener): the photos of PhotoPagerActivity, one page each, over
// a list of paths that the activity may change.
package me.iwf.photopicker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoFiles;
import photopicker.ui.PageChangeListener;

public class ImagePagerFragment extends Fragment {

    public static final String ARG_PATH = "PATHS";
    public static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";

    private ArrayList<String> paths = new ArrayList<String>();
    private ViewPager viewPager;
    private int currentItem = 0;

    public static ImagePagerFragment newInstance(ArrayList<String> paths, int currentItem) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATH, paths);
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getStringArrayList(ARG_PATH) != null) {
            paths = new ArrayList<String>(args.getStringArrayList(ARG_PATH));
            currentItem = args.getInt(ARG_CURRENT_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a plain ImageView, so it can't be zoomed. The library shows each
                // page in a zoomable PhotoView loaded through Glide.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int size = container.getResources().getDisplayMetrics().widthPixels;
                image.setImageBitmap(PhotoFiles.decodeThumbnail(paths.get(position), size));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        viewPager.setCurrentItem(currentItem);
        if (getActivity() instanceof PhotoPagerActivity) {
            viewPager.addOnPageChangeListener(new PageChangeListener((PhotoPagerActivity) getActivity()));
        }
        return viewPager;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentItem() {
        return viewPager == null ? currentItem : viewPager.getCurrentItem();
    }
}
