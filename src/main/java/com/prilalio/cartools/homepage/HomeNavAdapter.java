/*
 * Multi-type adapter for the navigation list. The constructor maps item types 0 to 3 to layouts,
 * and convert binds only types 0 and 1. Type 0 registers the four category buttons as child
 * clicks, which reach the activity's onItemChildClick. Type 1 shows the title and content, then
 * sets the icon, the end button and what is visible according to the icon type.
 */
package com.prilalio.cartools.homepage;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.prilalio.cartools.bean.HomeNavInfoBean;
import com.prilalio.kkcar.R;

import java.util.List;

public class HomeNavAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public HomeNavAdapter(List<MultiItemEntity> data) {
        super(data);
        // BaseMultiItemQuickAdapter picks each row's layout from its item type using this mapping.
        addItemType(0, R.layout.item_navi_zero);
        addItemType(1, R.layout.item_navi1);
        addItemType(2, R.layout.item_navi2);
        addItemType(3, R.layout.item_navi_dividerline);
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Every item is assumed to be a HomeNavInfoBean; any other MultiItemEntity would throw
        // ClassCastException.
        HomeNavInfoBean bean = (HomeNavInfoBean) item;
        switch (helper.getItemViewType()) {
            case 0: {
                helper.addOnClickListener(R.id.llNavOil)
                        .addOnClickListener(R.id.llNavPark)
                        .addOnClickListener(R.id.llNavWash)
                        .addOnClickListener(R.id.llNavFix);
                break;
            }

            case 1: {
                helper.setText(R.id.tvTitle, bean.getTitle());
                // A row with no content shows "未设置" instead of blank text.
                if (TextUtils.isEmpty(bean.getContent())) {
                    helper.setText(R.id.tvContent, "未设置");
                } else {
                    helper.setText(R.id.tvContent, bean.getContent());
                }
                // Views are made visible again first because row holders are reused; the icon
                // branches below hide what their row does not use.
                helper.getView(R.id.ivEndIcon).setVisibility(View.VISIBLE);
                helper.getView(R.id.tvContent).setVisibility(View.VISIBLE);

                switch (bean.getIconType()) {

                    case 0: {
                        helper.setBackgroundRes(R.id.ivIcon, R.drawable.nav_location);
                        helper.getView(R.id.ivEndIcon).setVisibility(View.GONE);
                        break;
                    }

                    // Home and company rows get an edit icon registered as a child click, which
                    // the activity handles as ivEndIcon.
                    case 2: {
                        helper.setBackgroundRes(R.id.ivIcon, R.drawable.navv_home)
                                .setBackgroundRes(R.id.ivEndIcon, R.drawable.navi_edit)
                                .addOnClickListener(R.id.ivEndIcon);
                        break;
                    }

                    case 3: {
                        helper.setBackgroundRes(R.id.ivIcon, R.drawable.nav_company)
                                .setBackgroundRes(R.id.ivEndIcon, R.drawable.navi_edit)
                                .addOnClickListener(R.id.ivEndIcon);
                        break;
                    }

                    case 4: {
                        helper.setBackgroundRes(R.id.ivIcon, R.drawable.navi_collector)
                                .setBackgroundRes(R.id.ivEndIcon, R.drawable.common_icon_arrow);
                        // The favorites row shows only an arrow. Its listener is cleared and it is
                        // made unclickable, because a reused holder may still carry the edit
                        // listener from a home or company row.
                        helper.getView(R.id.ivEndIcon).setOnClickListener(null);
                        helper.getView(R.id.ivEndIcon).setClickable(false);
                        helper.getView(R.id.tvContent).setVisibility(View.GONE);
                        break;
                    }

                    // Icon type 1 shows a search icon with no end icon and no content.
                    case 1: {
                        helper.setBackgroundRes(R.id.ivIcon, R.drawable.nav_search);
                        helper.getView(R.id.ivEndIcon).setVisibility(View.GONE);
                        helper.getView(R.id.tvContent).setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }
        }
    }
}
