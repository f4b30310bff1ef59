/*
 * Carries the user's profile together with a list of ChildrenBean entries, one per child, and both
 * classes can be passed in Intent extras. fastjson matches getters and setters to keys by their
 * names, so renaming a method such as getCity_id changes which key it reads or writes. Every
 * value, dates and ids included, is kept as the server's text, and nothing here parses or checks
 * it.
 */
package com.zalnoza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's profile as the user info request returns it (filled by fastjson, so the property
 * names are the JSON keys).
 */
public class User implements Serializable {

    private String nickname;
    private String headimgurl;
    private String realname;
    private String mobile;
    private String sex;
    private String birthday;
    private String city_id;
    private String district_id;
    /**
     * Starts as an empty ArrayList, so a profile parsed without a children key still gives an
     * empty list rather than null. setChildren can put any list in its place, including null.
     */
    private List<ChildrenBean> children = new ArrayList<>();

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    /**
     * Returns the live list, so entries added or removed through it change this profile directly.
     */
    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    /**
     * A child of the user. fastjson fills it from the server and turns it back into the
     * children[i][...] fields of the profile update, so the property names are the JSON keys.
     */
    public static class ChildrenBean implements Serializable {

        /**
         * The nested class is static, so an entry can be created with no User instance around it,
         * as building list elements from JSON requires. child_id travels with the other five
         * fields of each child.
         */
        private String child_id;
        private String name;
        private String sex;
        private String birthday;
        private String school;
        private String grade;

        public String getChild_id() {
            return child_id;
        }

        public void setChild_id(String child_id) {
            this.child_id = child_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }
    }
}
