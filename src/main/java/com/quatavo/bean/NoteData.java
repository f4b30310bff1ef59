/*
 * Carries one comment or note as nine String properties that fastjson sets by name. A getter
 * returns the value that was set, or null when the response lacked that key.
 */
package com.quatavo.bean;

/**
 * A comment or note on a video or audio item (comment/lists). Filled by fastjson, so the
 * properties are named as the server's JSON keys.
 */
public class NoteData {

    private String id;
    private String va_id;
    private String user_id;
    private String type;
    private String content;
    private String status;
    private String create_time;
    /**
     * headimgurl and nickname arrive in the same JSON object as content. One NoteData therefore
     * holds both the text and its writer's display data.
     */
    private String headimgurl;
    private String nickname;

    public void setId(String id) {
        this.id = id;
    }

    public String getVa_id() {
        return va_id;
    }

    public void setVa_id(String va_id) {
        this.va_id = va_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * create_time is kept as text in whatever form the server sends, and no parsing happens here.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
