/*
 * Binds the four views of the second mobile-change screen onto the activity's public fields by
 * resource id, then clears them on unbind. Each lookup goes through findRequiredView, so a layout
 * that lacks one of these ids fails inside bind instead of leaving a null field.
 */
package com.prilalio.cartools.account;

import butterknife.ButterKnife;

import com.prilalio.kkcar.R;

public class ModifyMobileSecondActivity$$ViewBinder<T extends ModifyMobileSecondActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mEtPhoneNum =
                finder.castView(finder.findRequiredView(source, R.id.et_bind_phone_num,
                        "field 'mEtPhoneNum'"), R.id.et_bind_phone_num, "field 'mEtPhoneNum'");
        target.mBtnGetCode =
                finder.castView(finder.findRequiredView(source, R.id.btn_getcode,
                        "field 'mBtnGetCode'"), R.id.btn_getcode, "field 'mBtnGetCode'");
        target.mEtVerifyCode =
                finder.castView(finder.findRequiredView(source, R.id.et_verifycode,
                        "field 'mEtVerifyCode'"), R.id.et_verifycode, "field 'mEtVerifyCode'");
        target.mBtnBind =
                finder.castView(finder.findRequiredView(source, R.id.btn_bind,
                        "field 'mBtnBind'"), R.id.btn_bind, "field 'mBtnBind'");
    }

    /**
     * Nulls exactly the fields that bind set, so the activity keeps no view references after
     * unbinding. Any field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.mEtPhoneNum = null;
        target.mBtnGetCode = null;
        target.mEtVerifyCode = null;
        target.mBtnBind = null;
    }
}
