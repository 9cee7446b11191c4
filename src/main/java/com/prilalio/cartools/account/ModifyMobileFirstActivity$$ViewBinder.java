/*
 * ButterKnife binder for ModifyMobileFirstActivity. bind finds the current-mobile text, the
 * get-code button, the next button and the code input as required views, casts each to its field's
 * type and stores it. unbind sets all four fields back to null.
 */
package com.prilalio.cartools.account;

import android.view.View;

import butterknife.ButterKnife;

import com.prilalio.kkcar.R;

public class ModifyMobileFirstActivity$$ViewBinder<T extends ModifyMobileFirstActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks the id, and names the field using
    // this text.
    view = finder.findRequiredView(source, R.id.tv_current_mobile, "field 'mTvCurrentMobile'");
    target.mTvCurrentMobile = finder.castView(view, R.id.tv_current_mobile, "field 'mTvCurrentMobile'");
    view = finder.findRequiredView(source, R.id.btn_getcode, "field 'mBtnGetCode'");
    target.mBtnGetCode = finder.castView(view, R.id.btn_getcode, "field 'mBtnGetCode'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext'");
    target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    view = finder.findRequiredView(source, R.id.et_verifycode, "field 'mEtVerifyCode'");
    target.mEtVerifyCode = finder.castView(view, R.id.et_verifycode, "field 'mEtVerifyCode'");
  }

  @Override
  public void unbind(T target) {
    target.mTvCurrentMobile = null;
    target.mBtnGetCode = null;
    target.mBtnNext = null;
    target.mEtVerifyCode = null;
  }
}
