package com.quatavo.bean;

/**
 * A video or audio item of the lists (va/lists, favorites, search, home feed). Filled by
 * fastjson, so the properties are named as the server's JSON keys.
 * create_time is in unix seconds.
 */
public class VAData {

    private String id;
    private String title;
    private String t_name;
    private String length;
    private String create_time;
    private String img;
    private String view_c;
    private String subtitle;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getView_c() {
        return view_c;
    }

    public void setView_c(String view_c) {
        this.view_c = view_c;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
