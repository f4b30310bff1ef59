/*
 * Plain holder for one activity as the server sends it. fastjson fills the private fields through
 * the setters, and screens read them through the getters, with no checks or conversion in between.
 */
package com.quatavo.bean;

import java.util.List;

/**
 * An activity (search/activity_list, the activity list, the home feed). Filled by fastjson, so
 * the properties are named as the server's JSON keys.
 */
public class ActivityData {

    private String id;
    private String title;
    /**
     * num and price stay as the server's strings; any arithmetic on them needs parsing first.
     */
    private String num;
    private String price;
    private String intro;
    private String address;
    private String pic;
    private String info_url;
    /**
     * Stays null when the JSON has no tags key, since nothing else assigns it.
     */
    private List<String> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getInfo_url() {
        return info_url;
    }

    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
