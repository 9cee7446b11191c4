/*
 * Scales each banner page by its distance from the centre position.
 */
package app.car.core.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 广告轮播的翻页效果: 当前页原大小, 两侧的页按离开中间的距离缩小到 MIN_SCALE.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // position: 0 为当前页, -1/1 为左右相邻页
        float offset = Math.min(Math.abs(position), 1f);
        // Example: position 0.5 gives 1 - 0.1 x 0.5 = 0.95. Past plus or minus 1 the offset is
        // clamped, so the scale stays at 0.9.
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
