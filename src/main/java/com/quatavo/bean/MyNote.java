package com.quatavo.bean;

/**
 * A note of the user (user/my_notes). Filled by fastjson, so the properties are named as the
 * server's JSON keys.
 */
public class MyNote {

    private String title;
    private String content;
    private String create_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
