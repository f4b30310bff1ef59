/*
 * Offers seven String properties through getters only. No method here assigns a field, so each
 * getter returns null unless the fields are set by means other than these methods.
 */
package com.quatavo.bean;

/**
 * A played video or audio item with the progress reached.
 */
public class RecordData {

    private String title;
    private String author;
    private String time1;
    private String progress;
    private String img;
    private String view_c;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getTime1() {
        return time1;
    }

    public String getProgress() {
        return progress;
    }

    public String getImg() {
        return img;
    }

    public String getView_c() {
        return view_c;
    }

    public String getContent() {
        return content;
    }
}
