/*
 * Shows a single header row with the user's name, avatar and three tappable sections inside a
 * vlayout DelegateAdapter. Each bind registers the adapter as click listener on five views, stores
 * the name and avatar views in fields and fills them through bindUserInfo; taps are passed on to
 * itemListener with the clicked view. bindUserInfo can also be called from outside to refresh the
 * header, but only after a bind has stored those views.
 */
package app.personpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.kkcar.R;

import com.alibaba.android.vlayout.DelegateAdapter.Adapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;

import app.person.listener.OnViewClickListener;

/**
 * 功能描述:
 * 个人中心头部界面
 *
 */

public class PersonHeadAdapter extends Adapter<PersonHeadAdapter.PersonHeadViewHolder> implements View.OnClickListener {
    public Context mContext;
    public LayoutHelper stateHolder;
    public OnViewClickListener itemListener;
    /**
     * Both are null until the first onBindViewHolder, and bindUserInfo uses them without a check.
     */
    public TextView userNameText;
    public ImageView avatarImage;

    public PersonHeadAdapter(Context context, LayoutHelper stateHolder) {
        mContext = context;
        this.stateHolder = stateHolder;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return stateHolder;
    }

    @Override
    public PersonHeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_person_head, parent, false);
        return new PersonHeadViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PersonHeadViewHolder holder, final int position) {
        // All five views share this adapter as listener, so itemListener receives the clicked View
        // itself and has to tell them apart from it.
        PersonHeadViewHolder.getUserName(holder).setOnClickListener(this);
        PersonHeadViewHolder.getAvatar(holder).setOnClickListener(this);
        PersonHeadViewHolder.getCarLayout(holder).setOnClickListener(this);
        PersonHeadViewHolder.getMachineLayout(holder).setOnClickListener(this);
        PersonHeadViewHolder.getCollectionLayout(holder).setOnClickListener(this);
        userNameText = PersonHeadViewHolder.getUserName(holder);
        avatarImage = PersonHeadViewHolder.getAvatar(holder);
        // Called after the fields are set, since bindUserInfo writes into them.
        bindUserInfo();
    }

    @Override
    public int getItemCount() {
        // Always exactly one header row.
        return 1;
    }

    /**
     * Until this is called, taps on the header are ignored.
     */
    public void setItemListener(OnViewClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        if (itemListener != null) {
            itemListener.onViewClick(v);
        }
    }

    /**
     * 填充用户信息
     */
    public void bindUserInfo() {
        // Logged in: alias name and avatar URL loaded by Glide; otherwise the login string and the
        // bundled default header image.
        if (GlobalUserInfo.isLoggedIn()) {
            userNameText.setText(GlobalUserInfo.getUserInfo().getAliasname());
            Glide.with(mContext).
                    load(GlobalUserInfo.getUserInfo().getAvatar()).into(avatarImage);
        } else {
            userNameText.setText(mContext.getResources().getString(R.string.login));
            Glide.with(mContext).
                    load(R.drawable.ic_person_header_defalut).into(avatarImage);
        }
    }

    /**
     * Finds the name, avatar and the car, machine and collection sections once per inflated view.
     */
    public static class PersonHeadViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameText;
        public ImageView avatarImage;
        public LinearLayout carLayout, machineLayout, collectionLayout;

        public PersonHeadViewHolder(View itemView) {
            super(itemView);
            userNameText = (TextView) itemView.findViewById(R.id.tvUserName);
            avatarImage = (ImageView) itemView.findViewById(R.id.ivAvatar);
            carLayout = (LinearLayout) itemView.findViewById(R.id.llCar);
            machineLayout = (LinearLayout) itemView.findViewById(R.id.llMachine);
            collectionLayout = (LinearLayout) itemView.findViewById(R.id.llCollection);
        }

        public static TextView getUserName(PersonHeadViewHolder holder) {
            return holder.userNameText;
        }

        public static ImageView getAvatar(PersonHeadViewHolder holder) {
            return holder.avatarImage;
        }

        public static LinearLayout getCarLayout(PersonHeadViewHolder holder) {
            return holder.carLayout;
        }

        public static LinearLayout getMachineLayout(PersonHeadViewHolder holder) {
            return holder.machineLayout;
        }

        public static LinearLayout getCollectionLayout(PersonHeadViewHolder holder) {
            return holder.collectionLayout;
        }
    }

}
