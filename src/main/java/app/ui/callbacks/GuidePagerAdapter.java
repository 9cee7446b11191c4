/*
 * Supplies the pages and indicator tabs for the first-run guide pager, with one page for each
 * image resource in the activity's image array. Each page shows its image. Only the last page
 * reveals the start button, which is wired to GuideStartClickListener.
 */
package app.ui.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.cartools.activity.GuideActivity;
import com.prilalio.kkcar.R;

import com.shizhefei.view.indicator.IndicatorViewPager;

public class GuidePagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter{
	public final GuideActivity guideActivity;

	public GuidePagerAdapter(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}
	// 指示器视图
	@Override
	public View getViewForTab(int position, View convertView, ViewGroup parent) {
		// Tab views are reused when the indicator passes one in; otherwise they are inflated
		// without being attached to the parent.
		if (convertView == null) {
			convertView = guideActivity.getInflater().inflate(R.layout.guide_indicator_layout, parent, false);
		}
		return convertView;
	}

	// 引导页视图，最后一页显示开始按钮
	@Override
	public View getViewForPage(int position, View convertView, ViewGroup parent) {
		// Page views are always inflated fresh, so convertView is ignored here.
		View view = LayoutInflater.from(guideActivity.mContext).inflate(R.layout.guide_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_bg);
		iv.setImageResource(guideActivity.getImages()[position]);
		// The position is zero-based, so position + 1 equals the image count only on the last
		// page; for example, with 4 images that is position 3.
		if ((position + 1) == guideActivity.getImages().length) {
			TextView tv = (TextView) view.findViewById(R.id.tv_start);
			view.findViewById(R.id.tv_start).setVisibility(View.VISIBLE);
			tv.setOnClickListener(new GuideStartClickListener(this));
		}
		return view;
	}

	@Override
	public int getCount() {
		return guideActivity.getImages().length;
	}

	@Override
	public int getItemPosition(Object object) {
		// -2 is the value of PagerAdapter.POSITION_NONE.
		return -2;
	}

}
