/*
 * Holds one favourite item as twenty-two String fields, all null at first. Callers fill them one
 * by one through the setters and can read six of them back through getters. Nothing checks, parses
 * or converts a value in between.
 */
package com.quatavo.bean;

/**
 * A favourite video or audio item, filled field by field from the favourites list.
 */
public class CollectData {

    /**
     * getTime1 returns the value exactly as it was set, or null if setTime1 was never called.
     */
    private String time1;
    private String id;
    private String type;
    private String title;
    private String img;
    private String author;
    private String intro;
    private String content;
    private String status;
    private String admin_id;
    private String create_time;
    private String modifier_id;
    private String update_time;
    private String memo;
    /**
     * view_c and the other fields ending in _c are text, not numbers. A caller that needs
     * arithmetic must parse them: Integer.parseInt("12") gives 12, but a null or empty value makes
     * it throw.
     */
    private String view_c;
    private String share_c;
    private String comment_c;
    private String collect_c;
    private String listen_c;
    private String av_url;
    private String length;
    private String amount;

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    /**
     * Setters such as this one accept null and empty strings alike, and nothing here rejects,
     * trims or normalises a value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * getContent returns the exact string last set, with no trimming or escaping applied.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setModifier_id(String modifier_id) {
        this.modifier_id = modifier_id;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getView_c() {
        return view_c;
    }

    public void setView_c(String view_c) {
        this.view_c = view_c;
    }

    public void setShare_c(String share_c) {
        this.share_c = share_c;
    }

    public void setComment_c(String comment_c) {
        this.comment_c = comment_c;
    }

    public void setCollect_c(String collect_c) {
        this.collect_c = collect_c;
    }

    public void setListen_c(String listen_c) {
        this.listen_c = listen_c;
    }

    public void setAv_url(String av_url) {
        this.av_url = av_url;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
