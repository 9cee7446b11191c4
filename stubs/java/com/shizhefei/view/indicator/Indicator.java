// Stand-in for ViewPagerIndicator (shizhefei) com.shizhefei.view.indicator.Indicator, written from the project's
// callers: the tab strip that IndicatorViewPager and BannerComponent keep in step with a ViewPager.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getIndicatorAdapter();

    void setCurrentItem(int item);

    int getCurrentItem();

    void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener);

    void setOnTransitionListener(OnTransitionListener onTransitionListener);

    /** Builds the tab views; notifyDataSetChanged() makes the indicator build them again. */
    abstract class IndicatorAdapter {
        private Runnable onDataChanged;

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            if (onDataChanged != null) {
                onDataChanged.run();
            }
        }

        void setOnDataChanged(Runnable onDataChanged) {
            this.onDataChanged = onDataChanged;
        }
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Restyles a tab as it becomes selected (selectPercent 1) or not (0). */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }
}
