/*
 * Supplies both the tab indicator views and the image pages for a paged ad banner, reading the
 * page count and each item from the fragment's list every time it is asked. Each page is a
 * RoundImageView that is created once and reused when the pager hands an old view back. The image
 * loads asynchronously through ImageLoader. Every page gets the item's url as its tag, the fixed
 * cartour_ad id and the fragment as click listener, so one handler in the fragment receives every
 * ad click.
 */
package app.servicepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.car.brand.util.RoundImageView;
import com.prilalio.cartools.servicepage.ServicePageFragment;
import com.prilalio.kkcar.R;

import app.util.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * 广告图
 */
public class AdPagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private final ServicePageFragment fragment;

    public AdPagerAdapter(ServicePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The count follows the fragment's list live, so the list must already hold the items
        // before the pager asks for pages.
        return fragment.getList().size();
    }

    /**
     * -2 is the ViewPager constant POSITION_NONE, so every page counts as gone when the adapter is
     * notified of a change.
     */
    @Override
    public int getItemPosition(Object object) {
        // 数据变化时重新创建页面
        return -2;
    }

    /**
     * @param position       当前位置
     * @param view           获得指示器布局
     * @param container 父容器
     * @return 当前视图
     */
    @Override
    public View getViewForTab(int position, View view, ViewGroup container) {
        // The indicator layout does not depend on position, so a reused view is returned as it is.
        if (view == null) {
            view = LayoutInflater.from(fragment.getContext())
                    .inflate(R.layout.fragment_cartour_ad_indicator, container, false);
        }
        return view;
    }

    @Override
    public View getViewForPage(int position, View view, ViewGroup container) {
        RoundImageView adImageView;
        // A reused view is cast straight to RoundImageView, which holds only because every page
        // view is created in this branch.
        if (view == null) {
            adImageView = new RoundImageView(fragment.getContext());
            adImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = adImageView;
        } else {
            adImageView = (RoundImageView) view;
        }
        // Scale type, image, tag, id and listener are all reset on every call, so a recycled view
        // shows the item at the current position rather than the item it last held.
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(
                fragment.getList().get(position).getImage(),
                adImageView, BitmapUtils.createVideoOptions());
        adImageView.setTag(fragment.getList().get(position).getUrl());
        adImageView.setId(R.id.cartour_ad);
        adImageView.setOnClickListener(fragment);

        return view;
    }
}
