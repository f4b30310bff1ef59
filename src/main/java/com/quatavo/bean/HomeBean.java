/*
 * Maps the home feed response onto seven typed lists, one per section, each with a public getter
 * and setter pair so fastjson can bind it by property name. Four nested element types inherit
 * LivingData, VAData or ActivityData unchanged, and three declare their own String properties. No
 * list has an initializer, so a section whose key is missing from the JSON leaves its list null.
 * Callers therefore check for null as well as for an empty list before iterating.
 */
package com.quatavo.bean;

import java.util.List;

/**
 * The home feed of a city (/Api/index). Filled by fastjson, so the properties are named as the
 * server's JSON keys.
 */
public class HomeBean {

    private List<BannerBean> banner;
    private List<CateBean> cate;
    private List<RecommendBean> recommend;
    /**
     * zb and yg both hold LivingData subclasses but have distinct element types. A ZbBean cannot
     * be added to the yg list at compile time, so live and upcoming lessons stay apart.
     */
    private List<ZbBean> zb;
    private List<VaBean> va;
    private List<YgBean> yg;
    private List<ListBean> list;

    /**
     * Binding goes by accessor name. Renaming getBanner and setBanner to getBanners and setBanners
     * would stop fastjson from filling this list from the "banner" key, and it would stay null.
     */
    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<CateBean> getCate() {
        return cate;
    }

    public void setCate(List<CateBean> cate) {
        this.cate = cate;
    }

    public List<RecommendBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<RecommendBean> recommend) {
        this.recommend = recommend;
    }

    public List<ZbBean> getZb() {
        return zb;
    }

    public void setZb(List<ZbBean> zb) {
        this.zb = zb;
    }

    public List<VaBean> getVa() {
        return va;
    }

    public void setVa(List<VaBean> va) {
        this.va = va;
    }

    public List<YgBean> getYg() {
        return yg;
    }

    public void setYg(List<YgBean> yg) {
        this.yg = yg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A banner; model "1" web page, "2" video, "3" audio.
     */
    public static class BannerBean {

        private String id;
        private String title;
        private String pic;
        /**
         * model is text, so "1".equals(getModel()) matches the web-page case. It also returns
         * false without throwing when the key was absent and model is null.
         */
        private String model;
        private String url;
        private String activity_id;
        private String info_url;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getInfo_url() {
            return info_url;
        }

        public void setInfo_url(String info_url) {
            this.info_url = info_url;
        }
    }

    /**
     * A category of activities.
     */
    public static class CateBean {

        private String id;
        /**
         * sort_name keeps the JSON key's spelling so that fastjson can reach it through
         * setSort_name. A camelCase rename would leave it unfilled.
         */
        private String sort_name;
        private String img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSort_name() {
            return sort_name;
        }

        public void setSort_name(String sort_name) {
            this.sort_name = sort_name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * A recommended web page.
     */
    public static class RecommendBean {

        private String title;
        private String img;
        private String url;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A live lesson on now.
     */
    public static class ZbBean extends LivingData {
    }

    /**
     * An audio item.
     */
    public static class VaBean extends VAData {
    }

    /**
     * An upcoming live lesson.
     */
    public static class YgBean extends LivingData {
    }

    /**
     * An activity.
     */
    public static class ListBean extends ActivityData {
    }
}
