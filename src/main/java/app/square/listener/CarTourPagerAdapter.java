/*
 * Supplies the tab indicators and the image pages for a car tour ad pager backed by the list
 * FragmentCarTour holds. The page count and each page's content are read from that list on every
 * call, so it must still hold at least index+1 entries when a page is built. Each page is a
 * full-size, center-cropped image whose clicks go to the fragment.
 */
package app.square.listener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilalio.cartools.square.FragmentCarTour;
import com.prilalio.kkcar.R;

import app.util.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class CarTourPagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private final FragmentCarTour fragment;

    public CarTourPagerAdapter(FragmentCarTour fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getViewForTab(int index, View convertView, ViewGroup parent) {
        // Tabs carry no per-item data, so a recycled indicator view is returned unchanged.
        if (convertView == null) {
            LayoutInflater inflater = FragmentCarTour.getInflater(fragment);
            View view = inflater.inflate(R.layout.fragment_cartour_ad_indicator, parent, false);
            return view;
        } else {
            return convertView;
        }
    }

    @Override
    public View getViewForPage(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ImageView(FragmentCarTour.getHostContext(fragment));
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ImageView imageView = (ImageView) convertView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(FragmentCarTour.getCarTourList(fragment).get(index).getAdimage(), imageView, BitmapUtils.createVideoOptions());
        // The tag carries the page's CarTourInfo and the fixed id marks it as an ad, so the
        // fragment's click handler receives a view holding both.
        imageView.setTag(FragmentCarTour.getCarTourList(fragment).get(index));
        imageView.setId(R.id.cartour_ad);
        imageView.setOnClickListener(fragment);
        return convertView;
    }

    @Override
    public int getCount() {
        return FragmentCarTour.getCarTourList(fragment).size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns -2 for every page, which is the value Android's PagerAdapter defines as
        // POSITION_NONE.
        return -2;
    }
}
