/*
 * ButterKnife binder for BindQuickActivity. bind looks up the phone and code inputs and the
 * get-code and bind buttons as required views, casts each to its field's type and assigns it.
 * unbind sets all four fields back to null, so the activity stops holding the views.
 */
package com.prilalio.cartools.account;

import android.view.View;

import butterknife.ButterKnife;

import com.prilalio.kkcar.R;

public class BindQuickActivity$$ViewBinder<T extends BindQuickActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field text only serves to name the field in ButterKnife's error if the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.et_bind_phone_num, "field 'mEtPhoneNum'");
    target.mEtPhoneNum = finder.castView(view, R.id.et_bind_phone_num, "field 'mEtPhoneNum'");
    view = finder.findRequiredView(source, R.id.btn_getcode, "field 'mBtnGetCode'");
    target.mBtnGetCode = finder.castView(view, R.id.btn_getcode, "field 'mBtnGetCode'");
    view = finder.findRequiredView(source, R.id.et_verifycode, "field 'mEtVerifyCode'");
    target.mEtVerifyCode = finder.castView(view, R.id.et_verifycode, "field 'mEtVerifyCode'");
    view = finder.findRequiredView(source, R.id.btn_bind, "field 'mBtnBind'");
    target.mBtnBind = finder.castView(view, R.id.btn_bind, "field 'mBtnBind'");
  }

  @Override
  public void unbind(T target) {
    target.mEtPhoneNum = null;
    target.mBtnGetCode = null;
    target.mEtVerifyCode = null;
    target.mBtnBind = null;
  }
}
