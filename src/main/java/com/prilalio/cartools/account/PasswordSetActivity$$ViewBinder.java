/*
 * Binds the register button and password field of the password-set screen by id, failing during
 * bind if either is absent, and nulls both again on unbind.
 */
package com.prilalio.cartools.account;

import butterknife.ButterKnife;

import com.prilalio.kkcar.R;

public class PasswordSetActivity$$ViewBinder<T extends PasswordSetActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mBtnRegister =
                finder.castView(finder.findRequiredView(source, R.id.btn_register,
                        "field 'mBtnRegister'"), R.id.btn_register, "field 'mBtnRegister'");
        target.mEtPassword =
                finder.castView(finder.findRequiredView(source, R.id.et_password,
                        "field 'mEtPassword'"), R.id.et_password, "field 'mEtPassword'");
    }

    /**
     * Clears the same two fields that bind assigned.
     */
    @Override
    public void unbind(T target) {
        target.mBtnRegister = null;
        target.mEtPassword = null;
    }
}
