package com.quatavo.bean;

/**
 * A hot search word. Filled by fastjson, so the properties are named as the server's JSON keys.
 */
public class HotWordData {

    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
