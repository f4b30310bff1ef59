/*
 * Holds the server endpoint addresses as constants. Every endpoint except SHARE_GET_CASHVOUCHER is
 * built from the private HOST, so changing HOST moves all the others together. The endpoints are
 * used as given, or with query parameters appended by the caller.
 */
package com.zalnoza.utils;

/**
 * Addresses of the app's backend and the WeChat app id.
 */
public class API {

    public static final String APP_ID = "wx5d2b1e3c7a9f4e60";

    /**
     * This is the common prefix, and each constant below that uses it adds one path to it.
     */
    private static final String HOST = "https://api.app.example/Api";

    public static final String UPDATE = HOST + "/public/update";
    public static final String GET_PIN = HOST + "/user/get_pin";
    public static final String LOGIN = HOST + "/user/login";
    public static final String WECHAT_LOGIN = HOST + "/user/wechat_login";
    public static final String GET_USER_INFO = HOST + "/user/info";
    public static final String UPDATE_USER_INFO = HOST + "/user/update_info";
    public static final String UPLOAD = HOST + "/public/upload";
    public static final String GET_COOPERATION_CONTACTUS_ABOUTUS = HOST + "/public/links";
    /**
     * FragmentRecommand appends recommend, offset, limit, city_id and, when an area is set,
     * area_id to this address.
     */
    public static final String GET_ACTIVITY_LIST = HOST + "/activity/lists";
    public static final String ACTIVITY_INFO = HOST + "/activity/info";
    public static final String MY_FARORITE_LIST = HOST + "/user/favorite_list";
    public static final String INTO_FAVORITE = HOST + "/user/into_favorite";
    public static final String CASHVOUCHER = HOST + "/user/coupon";
    public static final String INVITE_HISTORY = HOST + "/user/invite_history";
    /**
     * This address is not built from HOST and ends in "uid=", so the caller appends a user id.
     */
    public static final String SHARE_GET_CASHVOUCHER = "https://api.app.example/share/coupon?uid=";
    public static final String CREATE_BILL = HOST + "/order/create";
    public static final String ORDER_LIST = HOST + "/order/lists";
    public static final String ORDER_DETAIL = HOST + "/order/detail";
    public static final String CANCEL_ORDER = HOST + "/order/cancel";
    public static final String COMMENT = HOST + "/order/comment";
}
