/*
 * Holds one invitation record as nine String fields set one by one. Four of them can be read back
 * through getters: createTime, mobile, headIUrl and amount.
 */
package com.zalnoza.entity;

import java.io.Serializable;

/**
 * One invitation record: the invited user and the voucher amount it earned (may be null).
 */
public class InviteHistory implements Serializable {

    private String id;
    private String inviteUid;
    private String userId;
    private String createTime;
    private String mobile;
    private String nickName;
    private String realName;
    private String headIUrl;
    private String amount;

    public void setId(String id) {
        this.id = id;
    }

    public void setInviteUid(String inviteUid) {
        this.inviteUid = inviteUid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadIUrl() {
        return headIUrl;
    }

    public void setHeadIUrl(String headIUrl) {
        this.headIUrl = headIUrl;
    }

    /**
     * getAmount returns null both when no amount was sent and when setAmount was never called.
     * Without a check, a label built as "+" + getAmount() would read "+null".
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
