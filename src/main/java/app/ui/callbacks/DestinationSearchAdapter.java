/*
 * Binds each DestinationLocation row of the destination search list. The key goes into tv_name and
 * the district into tv_address, and the icon depends on the activity's list mode. The mode is read
 * on every bind, so a mode change shows up in rows as they are next bound.
 */
package app.ui.callbacks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.prilalio.cartools.activity.DestinationOrderSearchActivity;
import com.prilalio.cartools.bean.DestinationLocation;
import com.prilalio.kkcar.R;

import app.adapter.AdapterViewHolder;
import app.adapter.ViewHolderAdapter;

public class DestinationSearchAdapter extends ViewHolderAdapter<DestinationLocation> {
    public final DestinationOrderSearchActivity activity;

    public DestinationSearchAdapter(DestinationOrderSearchActivity activity, Context context, int... layoutResIds) {
        super(context, layoutResIds);
        this.activity = activity;
    }

    @Override
    public void convert(AdapterViewHolder holder, DestinationLocation data) {
        holder.setText(R.id.tv_name, data.getKey());
        holder.setText(R.id.tv_address, data.getDistrict());
        // An empty or null district hides the address line. The explicit VISIBLE branch restores
        // the line if this view was hidden by an earlier bind.
        if (TextUtils.isEmpty(data.getDistrict())) {
            holder.getView(R.id.tv_address).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_address).setVisibility(View.VISIBLE);
        }

        // List mode 0 gets the search icon; any other mode gets the location icon.
        if (DestinationOrderSearchActivity.getListMode(activity) == 0) {
            holder.setImageDrawable(R.id.iv_icon, DestinationOrderSearchActivity.getContext(activity).getResources().getDrawable(R.drawable.ic_destinationorder_search));
        } else {
            holder.setImageDrawable(R.id.iv_icon, DestinationOrderSearchActivity.getContext(activity).getResources().getDrawable(R.drawable.ic_destinationorder_location));
        }
    }
}
