/*
 * Carries one activity order as thirty-nine String fields with no logic of their own. Each field
 * is filled through its setter, and fourteen can be read back through getters. Nothing links the
 * fields, so setting counts or prices never updates amount, orderAmount or discount, and each of
 * those must be set on its own. Every field is a String and none is transient, so the whole order
 * serializes as one object.
 */
package com.zalnoza.entity;

import java.io.Serializable;

/**
 * An order of an activity: filled from the order responses, passed between screens as extra "order".
 */
public class Order implements Serializable {

    /**
     * getId and getOrderSn return their values unchanged, and nothing here checks that either is
     * non-null.
     */
    private String id;
    private String shopId;
    private String activityId;
    private String orderSn;
    /**
     * goods_name, shop_tel, is_comment and verify_status keep underscores, while the rest are
     * camelCase. Accessors follow each name as written, for example getGoods_name, so renaming a
     * field means renaming its accessors and every caller.
     */
    private String goods_name;
    private String userId;
    private String contacter;
    private String contactPhone;
    private String remark;
    private String childPrice;
    /**
     * childCount and adultCount are text. A total such as 2 children at "30" plus 1 adult at "50"
     * is 2*30 + 1*50 = 110, but the caller has to parse and compute it, because nothing here does.
     */
    private String childCount;
    private String adultPrice;
    private String adultCount;
    /**
     * amount, discount and orderAmount are each kept exactly as set. A null discount stays null
     * rather than becoming "0", so arithmetic on it needs a null check first.
     */
    private String amount;
    private String status;
    /**
     * activityStartTime and activityEndTime are plain strings, and nothing here checks or enforces
     * any order between them.
     */
    private String activityStartTime;
    private String activityEndTime;
    private String shopName;
    private String shopAddress;
    private String activityAddress;
    private String shop_tel;
    private String createTime;
    private String ip;
    /**
     * userCouponId is null until set, and nothing ties it to discount.
     */
    private String userCouponId;
    private String discount;
    private String orderAmount;
    private String payMothed;
    private String isPay;
    private String payTime;
    private String is_comment;
    private String orderType;
    /**
     * verifyCode has a getter, but verify_status, verifyShopAdminId and verifyTime have only
     * setters. Of the verification fields, only the code can be read back from an order.
     */
    private String verifyCode;
    private String verify_status;
    private String verifyShopAdminId;
    private String verifyTime;
    private String refunAdminId;
    private String refundTime;
    private String updateTime;
    /**
     * activityTime is separate from activityStartTime and activityEndTime. Setting those two does
     * not fill it, and only activityTime has a getter.
     */
    private String activityTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContacter() {
        return contacter;
    }

    public void setContacter(String contacter) {
        this.contacter = contacter;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setChildPrice(String childPrice) {
        this.childPrice = childPrice;
    }

    public String getChildCount() {
        return childCount;
    }

    public void setChildCount(String childCount) {
        this.childCount = childCount;
    }

    public void setAdultPrice(String adultPrice) {
        this.adultPrice = adultPrice;
    }

    public String getAdultCount() {
        return adultCount;
    }

    public void setAdultCount(String adultCount) {
        this.adultCount = adultCount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public void setActivityAddress(String activityAddress) {
        this.activityAddress = activityAddress;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPayMothed(String payMothed) {
        this.payMothed = payMothed;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerify_status(String verify_status) {
        this.verify_status = verify_status;
    }

    public void setVerifyShopAdminId(String verifyShopAdminId) {
        this.verifyShopAdminId = verifyShopAdminId;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    public void setRefunAdminId(String refunAdminId) {
        this.refunAdminId = refunAdminId;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }
}
