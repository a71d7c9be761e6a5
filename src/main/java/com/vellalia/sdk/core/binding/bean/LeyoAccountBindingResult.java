/*
 * Immutable result of a phone binding: whether the account is bound, plus the uid and phone it
 * applies to, all fixed at construction.
 */
package com.vellalia.sdk.core.binding.bean;

/**
 * 手机号绑定结果
 */
public class LeyoAccountBindingResult {

    private final boolean isBind;

    private final String uid;

    private final String phone;

    public LeyoAccountBindingResult(boolean isBind, String uid, String phone) {
        this.isBind = isBind;
        this.uid = uid;
        this.phone = phone;
    }

    public boolean isBind() {
        return isBind;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }
}
