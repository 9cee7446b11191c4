/*
 * ButterKnife binder that fills AccountBindActivity's two button fields from its view tree and
 * clears them again. bind looks up each id as a required view and casts it to the field's type;
 * unbind sets the same fields back to null.
 */
package com.prilalio.cartools.account;

import android.view.View;

import butterknife.ButterKnife;

import com.prilalio.kkcar.R;

public class AccountBindActivity$$ViewBinder<T extends AccountBindActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_change_phone_num, "field 'mBtnChangePhoneNum'");
    target.mBtnChangePhoneNum = finder.castView(view, R.id.btn_change_phone_num, "field 'mBtnChangePhoneNum'");
    view = finder.findRequiredView(source, R.id.btn_bind_weixin, "field 'mBtnBindWeiXin'");
    target.mBtnBindWeiXin = finder.castView(view, R.id.btn_bind_weixin, "field 'mBtnBindWeiXin'");
  }

  @Override
  public void unbind(T target) {
    target.mBtnChangePhoneNum = null;
    target.mBtnBindWeiXin = null;
  }
}
