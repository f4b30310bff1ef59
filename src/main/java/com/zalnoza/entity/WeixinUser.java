package com.zalnoza.entity;

import java.io.Serializable;

/**
 * The WeChat account of a user who signs in with WeChat but is not registered yet; passed to the
 * register screen as extra "weixinUser".
 */
public class WeixinUser implements Serializable {

    private String openid;
    private String unionid;
    private String sex;
    private String nickname;
    private String headimgurl;
    private String is_sub;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getIs_sub() {
        return is_sub;
    }

    public void setIs_sub(String is_sub) {
        this.is_sub = is_sub;
    }
}
