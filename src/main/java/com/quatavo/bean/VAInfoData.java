/*
 * Holds the detail of one video or audio item as eleven String properties that fastjson binds by
 * name through the setters. Every value is text. is_favorite, prev and next are compared as
 * strings, while length and av_url are returned unchanged.
 */
package com.quatavo.bean;

/**
 * One video or audio item with its text and neighbours (va/info). Filled by fastjson, so the
 * properties are named as the server's JSON keys.
 * prev/next are ids, "0" or empty for none; is_favorite is "0" or "1".
 */
public class VAInfoData {

    private String id;
    private String title;
    private String t_name;
    private String length;
    private String content;
    private String av_url;
    private String img;
    /**
     * "1".equals(getIs_favorite()) is false for "0", for null and for any other text, so only the
     * exact string "1" counts as a favourite.
     */
    private String is_favorite;
    private String share_url;
    /**
     * A caller has a previous item only when !TextUtils.isEmpty(prev) && !"0".equals(prev).
     * Checking just one of the two conditions lets "0" or "" through as an id.
     */
    private String prev;
    private String next;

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

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAv_url() {
        return av_url;
    }

    public void setAv_url(String av_url) {
        this.av_url = av_url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
