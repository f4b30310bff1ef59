/*
 * Holds one cash voucher as ten server String fields plus a boolean, checked, which defaults to
 * false. Every field is a String or boolean and none is transient, so the whole instance
 * serializes, checked state included.
 */
package com.zalnoza.entity;

import java.io.Serializable;

/**
 * A cash voucher of the user; "checked" marks the one picked in the voucher list.
 */
public class Cashvoucher implements Serializable {

    private String id;
    private String userId;
    private String couponId;
    private String activityId;
    private String couponName;
    /**
     * amount is text. Integer.parseInt("10") gives 10 but throws on "10.5" or null, so any parse
     * must allow for decimals and missing values.
     */
    private String amount;
    private String expiredTime;
    private String status;
    private String useTime;
    private String createTime;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * setChecked changes only this instance. Keeping a single voucher picked means clearing the
     * flag on all the others.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
