package com.quatavo.bean;

/**
 * A question with its answer (empty if not answered yet) from qa/lists. Filled by fastjson, so
 * the properties are named as the server's JSON keys.
 */
public class QAData {

    private String headimgurl;
    private String nickname;
    private String question;
    private String answer;
    private String create_time;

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

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
