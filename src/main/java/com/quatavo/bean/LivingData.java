package com.quatavo.bean;

/**
 * A live lesson, live now or upcoming (zb/get_list, search, home feed). Filled by fastjson, so
 * the properties are named as the server's JSON keys.
 * stime is unix seconds, count_down the seconds until it starts.
 */
public class LivingData {

    private String id;
    private String channel_id;
    private String title;
    private String subtitle;
    private String img;
    private String is_remind;
    private String stime;
    private String t_name;
    private String count_down;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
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

    public void setIs_remind(String is_remind) {
        this.is_remind = is_remind;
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

    public String getCount_down() {
        return count_down;
    }

    public void setCount_down(String count_down) {
        this.count_down = count_down;
    }
}
