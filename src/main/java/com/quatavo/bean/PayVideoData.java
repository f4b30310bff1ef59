/*
 * Holds one paid video order as ten String fields, filled by setters one at a time. Eight of the
 * fields have getters for reading them back, and no method converts or checks any value.
 */
package com.quatavo.bean;

/**
 * A paid video order, filled field by field from the order list.
 */
public class PayVideoData {

    /**
     * order_sn is stored as given. Nothing here checks that it is non-empty or unique across
     * instances.
     */
    private String order_sn;
    private String pay_time;
    private String goods_name;
    private String title;
    private String subtitle;
    private String img;
    private String stime;
    private String t_name;
    /**
     * price stays text, so "0.00" reads back as "0.00" rather than as a number. Any total or
     * comparison needs the caller to parse it first.
     */
    private String price;
    private String create_time;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
