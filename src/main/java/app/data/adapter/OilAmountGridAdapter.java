/*
 * Grid adapter for oil recharge amounts. Each cell shows an OilRechargeInfo's now price and total
 * price through string resources, and its selected look follows the info's isSelected flag.
 * getView recycles cells through a holder stored as the view's tag and applies selection with
 * updateSelection. refreshVisibleItem reapplies selection to a single on-screen cell without
 * rebinding the grid, so a caller can flip isSelected on an info and then refresh just that
 * position.
 */
package app.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilalio.cartools.car.bean.OilRechargeInfo;
import com.prilalio.cartools.widget.MGGridViewForScrollView;
import com.prilalio.cartools.widget.MGRelativeLayoutCustomHeightWidthRatio;
import com.prilalio.kkcar.R;

import java.util.List;

public class OilAmountGridAdapter extends BaseAdapter {
    public MGGridViewForScrollView gridView;
    public List<OilRechargeInfo> infos;
    public LayoutInflater mInflater;
    public Context mContext;

    public OilAmountGridAdapter(List<OilRechargeInfo> infos, Context context, MGGridViewForScrollView gridView) {
        this.infos = infos;
        this.mContext = context;
        this.gridView = gridView;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The cell container and the mark price text always get the same selected state, so their
     * state-based styling switches together.
     */
    public final void updateSelection(AmountViewHolder viewHolder, OilRechargeInfo info) {
        if (info.isSelected()) {
            viewHolder.selectView.setSelected(true);
            viewHolder.markPriceView.setSelected(true);
        }else {
            viewHolder.selectView.setSelected(false);
            viewHolder.markPriceView.setSelected(false);
        }
    }

    public void refreshVisibleItem(int position) {
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();
        // Off-screen positions are skipped; getView applies the current flag when those cells are
        // bound later.
        if (position >= first && position <= last) {
            AmountViewHolder holder = (AmountViewHolder) gridView.getChildAt(position).getTag();
            updateSelection(holder, infos.get(position));
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AmountViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.oilrecharge_gridview_item_layout, null);
            holder = new AmountViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AmountViewHolder) convertView.getTag();
        }
        OilRechargeInfo info = infos.get(position);
        // The position tag is set on every bind because a recycled cell still holds the tag of its
        // previous row.
        holder.selectView.setTag(position);
        updateSelection(holder, info);
        // Concatenating with an empty string turns the numeric price into text before it is
        // substituted into the format resource.
        holder.markPriceView.setText(String.format(mContext.getString(R.string.now_price), info.getNowprice() + ""));
        holder.realPriceView.setText(String.format(mContext.getString(R.string.price), info.getTotalprice() + ""));
        return convertView;
    }

private class AmountViewHolder {

    public MGRelativeLayoutCustomHeightWidthRatio selectView;
    public TextView markPriceView;
    public TextView realPriceView;

    public AmountViewHolder(View convertView) {
        selectView = (MGRelativeLayoutCustomHeightWidthRatio) convertView.findViewById(R.id.oil_select);
        markPriceView = (TextView) convertView.findViewById(R.id.tv_mark_price);
        realPriceView = (TextView) convertView.findViewById(R.id.tv_real_price);
    }
}
}
