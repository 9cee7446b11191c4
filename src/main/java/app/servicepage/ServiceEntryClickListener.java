/*
 * Opens SubmitPhoneActivity when one of three service rows is tapped, passing cType to name the
 * number to bind. rl_4s sends "tel4s", rl_phone sends "jiuyuan" and rl_insure sends "baoxian". Any
 * other id does nothing.
 */
package app.servicepage;

import android.content.Intent;
import android.view.View;

import com.prilalio.cartools.servicepage.ServicePageFragment;
import com.prilalio.cartools.servicepage.SubmitPhoneActivity;
import com.prilalio.kkcar.R;

/**
 * 服务页首页入口点击事件
 */
public class ServiceEntryClickListener implements View.OnClickListener {

    private final ServicePageFragment fragment;

    public ServiceEntryClickListener(ServicePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch, so it is also created for ids that are then
        // ignored.
        Intent intent = new Intent(fragment.getContext(), SubmitPhoneActivity.class);
        switch (v.getId()) {
            case R.id.rl_4s://4s点提交
                intent.putExtra("cType", "tel4s");
                // All three rows use request code 100. The result code set by PhoneBindCallback
                // (100, 101 or 102) tells the replies apart.
                fragment.startActivityForResult(intent, 100);
                break;

            case R.id.rl_phone://紧急救援提交
                intent.putExtra("cType", "jiuyuan");
                fragment.startActivityForResult(intent, 100);
                break;

            case R.id.rl_insure://保险提交
                intent.putExtra("cType", "baoxian");
                fragment.startActivityForResult(intent, 100);
                break;

            default:
                break;
        }
    }
}
