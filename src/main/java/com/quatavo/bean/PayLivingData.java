/*
 * Holds one paid live-lesson order as nine String properties that fastjson binds through the
 * setters. Nothing is parsed, so prices and times stay text.
 */
package com.quatavo.bean;

/**
 * A paid live lesson order (newOrder/lists). Filled by fastjson, so the properties are named as
 * the server's JSON keys.
 * pay_time and stime are unix seconds.
 */
public class PayLivingData {

    private String id;
    private String img;
    private String title;
    private String subtitle;
    private String t_name;
    /**
     * price is text, so "9.90" keeps both decimals exactly as sent. Parsing it with new
     * BigDecimal("9.90") preserves that exact value.
     */
    private String price;
    private String order_sn;
    /**
     * pay_time counts seconds and must be multiplied by 1000 before building a java.util.Date:
     * "60" gives 60000 ms. A null or non-numeric value makes Long.parseLong throw.
     */
    private String pay_time;
    private String stime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }
}
