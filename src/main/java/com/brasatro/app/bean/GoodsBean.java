/*
 * Holds one goods item both as Gson reads it from the server and as the list rows display it. The
 * JSON-backed fields arrive keyed by their field names. Each loader fills the display fields
 * afterwards: SearchAfterModel sets img from pic_url, coupon from coupon_price, person_num from
 * volume and selling_price from final_price, and FragmentSuperIn sets title and img from a
 * category. Being Serializable, an instance can be put in an Intent extra or a Bundle.
 */
package com.brasatro.app.bean;

import java.io.Serializable;

/**
 * 商品
 * Gson fills the JSON fields, whose names are the keys. type is 1 Taobao, 2 JD, 3 PDD;
 * shop_type is 1 Taobao, 2 Tmall, 3 JD. The display fields below are filled by hand for the
 * lists and are never in the JSON.
 */
public class GoodsBean implements Serializable {
    /**
     * item_id and id are separate fields; each holds whatever its own JSON key carried, and either
     * may stay null.
     */
    private String item_id;
    private String id;
    private String title;
    private String short_title;
    private String nick;
    private String pic_url;
    private String price;
    private String final_price;
    /**
     * Boxed, so a missing or null JSON value stays null; readers must handle that, as
     * SearchAfterModel does with ?: 0.
     */
    private Integer coupon_price;
    /**
     * Primitive, so an absent JSON key leaves it at 0.
     */
    private int volume;
    private String commission_rate;
    private String finalCommission;
    /**
     * type and shop_type also stay 0 when their keys are absent.
     */
    private int type;
    private int shop_type;
    private String video;
    private String video_pic;
    private String introduce;

    //展示用
    private String img;
    /**
     * Ready-made label text rather than a number, for example "¥5" for a coupon_price of 5.
     */
    private String coupon;
    private String person_num;
    /**
     * The shown final price; SearchAfterModel fills it from final_price through
     * CacheData.deleteZero.
     */
    private String selling_price;
    private String other_price;
    private String time;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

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

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPrice() {
        return price;
    }

    /**
     * SearchAfterModel calls this to replace the server price with its deleteZero form, so after
     * loading, price may no longer be the raw JSON text.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public Integer getCoupon_price() {
        return coupon_price;
    }

    /**
     * Takes a primitive, so a value set here is never null, while a Gson-filled one can be.
     */
    public void setCoupon_price(int coupon_price) {
        this.coupon_price = coupon_price;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(String commission_rate) {
        this.commission_rate = commission_rate;
    }

    public String getFinalCommission() {
        return finalCommission;
    }

    public void setFinalCommission(String finalCommission) {
        this.finalCommission = finalCommission;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShop_type() {
        return shop_type;
    }

    public void setShop_type(int shop_type) {
        this.shop_type = shop_type;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getImg() {
        return img;
    }

    /**
     * The picture the rows use; loaders copy pic_url or a category logo into it, since pic_url has
     * no setter.
     */
    public void setImg(String img) {
        this.img = img;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getPerson_num() {
        return person_num;
    }

    public void setPerson_num(String person_num) {
        this.person_num = person_num;
    }

    public String getSelling_price() {
        return selling_price;
    }

    public void setSelling_price(String selling_price) {
        this.selling_price = selling_price;
    }

    public String getOther_price() {
        return other_price;
    }

    public void setOther_price(String other_price) {
        this.other_price = other_price;
    }

    public String getTime() {
        return time;
    }

}
