/*
 * Holds one activity as a Serializable bean, so a whole instance can travel in an Intent extra
 * from a list to the detail screen and on to the bill screen. Every value is kept as a String
 * except tags, a list of strings. No field is parsed or checked here, so numbers such as price,
 * num or applyTotal stay as the server's text.
 */
package com.zalnoza.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An activity (project) as shown in the lists; passed to the detail screen as extra "project".
 */
public class Project implements Serializable {

    /**
     * ProjectDetailActivity sends this as id in the activity info request and as activity_id when
     * toggling a favourite.
     */
    private String id;
    private String title;
    /**
     * Whatever list implementation is put here must itself be serializable, or writing this object
     * into an Intent extra fails.
     */
    private List<String> tags;
    private String price;
    private String address;
    private String intro;
    private String pic;
    private String num;
    private String isRecommand;
    private String status;
    /**
     * ProjectDetailActivity loads this page when it is non-empty and uses url otherwise.
     */
    private String urlInfo;
    private String url;
    private String activityId;
    private String fid;
    private String createTime;
    private String applyTotal;
    private String userId;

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

    public List<String> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes made through that list show
     * here too.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setIsRecommand(String isRecommand) {
        this.isRecommand = isRecommand;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrlInfo() {
        return urlInfo;
    }

    public void setUrlInfo(String urlInfo) {
        this.urlInfo = urlInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getApplyTotal() {
        return applyTotal;
    }

    public void setApplyTotal(String applyTotal) {
        this.applyTotal = applyTotal;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
