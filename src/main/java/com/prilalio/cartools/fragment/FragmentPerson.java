/*
 * Shows the signed-in user's nickname and avatar above an account menu, and sends each menu row to
 * its screen. onCreateView inflates the layout, and initView wires the rows, builds rounded image
 * options and paints from the shared GlobalUserInfo cache. lazyLoad and onResume ask the server
 * for fresh user info; UserInfoCallback writes the reply into that cache and repaints through
 * refreshUserInfo. EventBus registration in onCreate is paired with unregistration in onDestroy,
 * so bus refresh messages also repaint the screen. Most rows first check login, or login plus a
 * bound car, through GlobalUserInfo.
 */
package com.prilalio.cartools.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.account.AccountBindActivity;
import com.prilalio.cartools.activity.AboutActivity;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.activity.AddressManagerActivity;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.FileManagerActivity2;
import com.prilalio.cartools.activity.LiveStreamingActivity;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.activity.MyCarActivity;
import com.prilalio.cartools.bean.SimInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import app.fragment.tasks.IndexSelectListener;
import app.fragment.tasks.UserInfoUpdateTask;
import app.util.ToastUtil;
import app.util.GlobalLog;
import app.util.PreferenceUtil2;
import app.event.BusEvent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPerson extends BaseFragment implements IndexSelectListener {
    public TextView nicknameView;
    public ImageView headerView;
    public CustomActionBar actionBar;
    /**
     * Used only on the logged-out path, where ImageLoader clears the avatar. Logged-in avatars go
     * through Glide, which does not read these options.
     */
    public DisplayImageOptions displayOptions;

    public View rootView;
    /**
     * Set in onCreateView to the host activity and passed to Glide.with, so it stays null until
     * the view has been created.
     */
    public Context mContext;

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // Refreshes from the server after the base lazy load; fetchUserInfo does nothing when
        // logged out.
        fetchUserInfo();
    }

    /**
     * Must run after rootView is inflated, because every view lookup here goes through rootView.
     */
    public final void initView() {
        actionBar = (CustomActionBar) rootView.findViewById(R.id.customactionbar);
        actionBar.setTitle("我的");
        rootView.findViewById(R.id.rl_person_address_manager).setOnClickListener(this);
        rootView.findViewById(R.id.rl_person_file_manager).setOnClickListener(this);
        rootView.findViewById(R.id.rl_person_equipment_manager).setOnClickListener(this);
        rootView.findViewById(R.id.rl_person_more).setOnClickListener(this);
        rootView.findViewById(R.id.rl_person_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.rl_account).setOnClickListener(this);
        rootView.findViewById(R.id.rl_person_live_play).setOnClickListener(this);
        rootView.findViewById(R.id.rl_person_account_bind).setOnClickListener(this);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        headerView = (ImageView) rootView.findViewById(R.id.iv_header);

        // Built before refreshUserInfo below, because its logged-out branch passes displayOptions
        // to ImageLoader.
        displayOptions = createDisplayOptions();

        refreshUserInfo();

        resetLazyLoad();
    }

    /**
     * Transparent placeholders cover loading, failure and an empty URI, so the empty URI used when
     * logged out shows nothing. The corner radius is the header size dimension in pixels.
     */
    public final DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.color.transparent);
        builder.showImageOnLoading(R.color.transparent);
        builder.showImageForEmptyUri(R.color.transparent);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.displayer(new RoundedBitmapDisplayer(this.getResources().getDimensionPixelSize(R.dimen.fragmentperson_header_size)));
        return builder.build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 200 with result code 100 is handled, and its "result" string extra is
        // shown as a toast. Every other result is ignored.
        if (requestCode == 200 && resultCode == 100) {
            Bundle bundle = data.getExtras();
            ToastUtil.showShortToast(getActivity(), bundle.getString("result"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_account:
                // This row never blocks: a logged-out user goes to the login screen instead of the
                // account screen.
                if (GlobalUserInfo.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), AccountActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rl_person_account_bind:
                // The activity starts only when ensureLoggedIn, given the host activity, returns
                // true.
                if (GlobalUserInfo.ensureLoggedIn(getActivity())) {
                    startActivity(new Intent(getActivity(), AccountBindActivity.class));
                }
                break;
            case R.id.rl_person_address_manager:
                // The address, equipment, file and recharge rows all require login and a bound
                // car.
                if (GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
                    startActivity(new Intent(getActivity(), AddressManagerActivity.class));
                }
                break;
            case R.id.rl_person_equipment_manager:
                if (GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
                    startActivity(new Intent(getActivity(), MyCarActivity.class));
                }
                break;
            case R.id.rl_person_file_manager:
                if (GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
                    // mContext is the same host activity that getActivity returns once
                    // onCreateView has run.
                    startActivity(new Intent(mContext, FileManagerActivity2.class));
                }
                break;
            case R.id.rl_person_live_play:
                // No check here; refreshUserInfo hides this row unless the user is logged in and
                // the ssvid string is non-empty.
                startActivity(new Intent(getActivity(), LiveStreamingActivity.class));
                break;
            case R.id.rl_person_more:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.rl_person_recharge:
                if (GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
                    // SIM info comes from the preference stored under this key, with an empty
                    // default. If parsing gives null, a toast asks the user to refresh the home
                    // page for the device SIM info. Otherwise the browser opens the pay-record URL
                    // with a local title.
                    SimInfo simInfo = SimInfo.parse(PreferenceUtil2.getString("peference_location_sim", ""));
                    if (simInfo != null) {
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("url", simInfo.getPayRecURL());
                        intent.putExtra("title", getResources().getString(R.string.data_rechange_history));
                        intent.putExtra("uselocaltitle", true);
                        startActivity(intent);
                    } else {
                        ToastUtil.showShortToast(getActivity(), "请您先刷新首页获取设备的SIM卡信息");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the subscription lasts as long as the fragment,
        // not its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fragment_person, container, false);
        mContext = getActivity();
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(BusEvent event) {
        // Both messages repaint from the cache in the same way; any other message is ignored.
        if (event.message.equals("event_message_refresh_userinfo")) {
            refreshUserInfo();
        } else if (event.message.equals("event_message_refresh_main_pagers")) {
            refreshUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume, fetch again and, when logged in, redraw the avatar from cached user info,
        // which may be stale until the callback returns.
        fetchUserInfo();

        if (GlobalUserInfo.isLoggedIn()) {
            String url = GlobalUserInfo.getUserInfo().getAvatar();
            Glide.with(mContext).load(url).into(headerView);
        }
    }

    /**
     * Inner class, so the callbacks can reach this fragment. onStart2 and onPreRequest do nothing;
     * only onSuccess and onFailure act.
     */
    public class UserInfoCallback extends BaseCallback {

        public UserInfoCallback() {
        }

        @Override
        public void onStart2() {

        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onSuccess(JSONObject jObject) {
            try {
                // A non-zero "error" skips everything, leaving the cache and the views unchanged.
                int errorCode = jObject.getInt("error");
                if (errorCode == 0) {
                    JSONObject jResult = jObject.getJSONObject("result");
                    String aliasname = jResult.getString("name");
                    String avatar = jResult.getString("avatar");
                    int sex = jResult.getInt("sex");
                    String city = jResult.getString("city");
                    // All four fields are read before any write, so a missing key throws before
                    // the cache changes.
                    GlobalUserInfo.getUserInfo().setAliasname(aliasname);
                    GlobalUserInfo.getUserInfo().setAvatar(avatar);
                    GlobalUserInfo.getUserInfo().setSex(sex);
                    GlobalUserInfo.getUserInfo().setCity(city);

                    // Redraw from the updated cache first, unless the fragment has left its screen
                    // meanwhile, then start the update task.
                    if (isAdded()) {
                        // isAdded guards against touching views after the fragment has left its
                        // activity.
                        refreshView(FragmentPerson.this);
                    }
                    // The update task is built from this callback and runs even when the fragment
                    // is no longer added.
                    UserInfoUpdateTask task = new UserInfoUpdateTask(this);
                    task.execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(VolleyError error) {
            // Failures are only logged, and the views keep their cached values.
            GlobalLog.logVerbose("error", error.getMessage());
        }
    }

    public final void fetchUserInfo() {
        // 刷新后台用户信息
        if (GlobalUserInfo.isLoggedIn()) {
            // Each call makes a new callback, so lazyLoad and onResume can have requests in flight
            // at the same time.
            ServerApi.loadCarUserInfo(new UserInfoCallback());
        }
    }

    /**
     * Static entry point used by the callback to repaint a given fragment.
     */
    public static void refreshView(FragmentPerson f) {
        f.refreshUserInfo();
    }

    /**
     * Logged in: shows the nickname, loads the avatar with Glide, and shows the live-play row only
     * when the ssvid string is non-empty. Logged out: shows the login text, clears the avatar with
     * an empty URI and hides the live-play row. Requires initView to have set the views.
     */
    public final void refreshUserInfo() {
        if (GlobalUserInfo.isLoggedIn()) {
            nicknameView.setText(GlobalUserInfo.getUserInfo().getAliasname());
            String url = GlobalUserInfo.getUserInfo().getAvatar();
            Glide.with(mContext).load(url).into(headerView);
            if (TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getSsvidStr())) {
                rootView.findViewById(R.id.rl_person_live_play).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.rl_person_live_play).setVisibility(View.VISIBLE);
            }
        } else {
            nicknameView.setText(this.getResources().getString(R.string.login));
            ImageLoader.getInstance().displayImage("", headerView, displayOptions);
            rootView.findViewById(R.id.rl_person_live_play).setVisibility(View.GONE);
        }
    }

    /**
     * Index selection needs no action here.
     */
    @Override
    public void onIndexSelected(int index) {
    }

}
