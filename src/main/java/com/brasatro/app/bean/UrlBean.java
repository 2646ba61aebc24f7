/*
 * Holds the URL strings the app calls as static constants. Most are built by appending a path to
 * DOMAIN, the v4 API root. Others are built from HOST with an explicit /v3 or /v4 prefix, and a
 * few are whole literal URLs for web pages or outside services. Entries containing %s are
 * templates to fill with String.format before use, usually with a token or a page number. Several
 * names hold the same URL. TEMP_DIR is the only value read from the device, and it is resolved
 * when the class loads.
 */
package com.brasatro.app.bean;

import android.os.Environment;

import java.io.File;

/**
 * 地址合集
 */

public class UrlBean {
    /**
     * Root of the v4 API, ending in a slash so paths append directly; HOST + "/v4/" spells the
     * same string, so both forms below reach the same server paths.
     */
    public static final String DOMAIN = "https://api.shop.example/v4/";
    /**
     * Server root with no version and no trailing slash; constants built on it name the version
     * themselves, /v3 for search and /v4 elsewhere.
     */
    public static final String HOST = "https://api.shop.example";
    /**
     * Query asks for banners tagged login with status 1, sorted by the sort field descending;
     * search terms are field:value pairs separated by semicolons and combined per searchJoin.
     */
    public static final String START_IMG = DOMAIN + "image/banner?search=tag:login;status:1&searchJoin=and&orderBy=sort&sortedBy=desc";
    /**
     * Same string as DOMAIN + "auth/password/reset", written from HOST.
     */
    public static final String FORGET_PASSWORD = HOST + "/v4/auth/password/reset";
    public static final String LOGIN = HOST + "/v4/auth/login";
    public static final String TOKEN = "";
    //临时存储图片的缓存文件夹路径
    public static final String TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
    /**
     * Regex for img tag text containing src=, matched up to the next > after it.
     */
    public static final String IMGDOMAIN_REG = "<img.*src=(.*?)[^>]*?>";
    /**
     * Base user endpoint; MINE_INFO_V3 appends /statistics to it.
     */
    public static final String MINE_INFO = DOMAIN + "user";
    public static final String KOULING = DOMAIN + "taoke/taokouling";//口令解析
    public static final String MINE_INFO_V3 = DOMAIN + "user/statistics";
    //用户等级
    public static final String LEVEL = DOMAIN + "user/level?search=status:1;is_show:1&orderBy=level&sortedBy=desc&searchJoin=and";
    //商品搜索
    public static final String SEARCH = HOST + "/v3/taoke/search";

    //商品详细
    public static final String GOODS_DETAIL = DOMAIN + "taoke/coupon";
    //绑定上级
    public static final String BIND_INVITER = DOMAIN + "user/bind/inviter";
    //广告
    public static final String BANNER = DOMAIN + "image/banner";
    /**
     * Same path as BANNER plus a search for the quan tag with status 1.
     */
    public static final String CIRCLE_AD_IMG = HOST + "/v4/image/banner?search=tag:quan;status:1";
    //用户自定义邀请码
    public static final String CUSTOM_INVITE_CODE = DOMAIN + "user/inviterCode";
    //淘口令互转
    public static final String TB_TOKEN_SWAP = DOMAIN + "taoke/qrcode/kouling";

    //浏览记录
    public static final String HISTORY_RECORD = DOMAIN + "taoke/history";
    //商品收藏
    public static final String SHOP_GOODS_COLLECTION = DOMAIN + "shop/good";
    public static final String INVITER_INFO = DOMAIN + "taoke/qrcode/invite";
    /**
     * Same URL as GET_INVITER_INFO.
     */
    public static final String USER_INVITER = HOST + "/v4/user/inviter";
    //商品分享页
    public static final String GOODS_SHARE = DOMAIN + "taoke/qrcode/share";

    //修改用户等级
    public static final String UP_LEVEL_MONEY = DOMAIN + "user/payment";
    /**
     * Upgrade path beside UP_LEVEL_MONEY's payment path under user/.
     */
    public static final String UP_LEVEL_CHENGZ = DOMAIN + "user/upgrade";
    //微信支付
    public static final String PAYMENT = DOMAIN + "wechat/payment/app";
    /**
     * Identical to PAYMENT.
     */
    public static final String WECHAT_PAY = DOMAIN + "wechat/payment/app";
    //提现记录
    public static final String WITHDRAWAL_LOG = DOMAIN + "user/withdrawLog";
    //发送提现验证短信
    public static final String SEND_CODE = DOMAIN + "user/withdrawSms";
    //提现
    public static final String SUBMIT_WITHDRAWAL = DOMAIN + "user/withdraw";
    /**
     * Identical to SUBMIT_WITHDRAWAL.
     */
    public static final String APPLY_WITHDRAWAL = DOMAIN + "user/withdraw";
    //是否签到
    public static final String IS_SIGN = DOMAIN + "user/issign";
    //签到
    public static final String SIGN = DOMAIN + "user/signin";
    //邀请海报模板
    public static final String INVITE_TEMPLATE = DOMAIN + "taoke/qrcode/template";
    //公告
    public static final String MESSAGE_TAB = DOMAIN + "system/notification?orderBy=id&sortedBy=desc";
    //修改手机号
    public static final String RE_PHONE = DOMAIN + "user/edit/mobile";
    //绑定手机
    public static final String BIND_PHONE = DOMAIN + "user/bind/mobile";
    //退出登陆
    public static final String OUT_APP = DOMAIN + "admin/auth/logout";
    //检查版本更新
    public static final String CHECK_UPDATE = DOMAIN + "system/version";
    //意见反馈
    public static final String FEEDBACK = DOMAIN + "system/feedback";
    //绑定支付宝账号
    public static final String UPDATE_ZFB = DOMAIN + "user/bind/alipay";
    //上传图片
    public static final String UPLOAD_FILE = DOMAIN + "image/file/upload";
    //提交订单到服务器
    public static final String SUBMIT_ORDER = DOMAIN + "taoke/order/submit";
    //订单
    public static final String ORDER_INFO = DOMAIN + "taoke/order";

    //新手课堂
    public static final String NOVICE = HOST + "/v4/cms/article";
    //好货接口
    public static final String GOOD_GOODSTAB = DOMAIN + "taoke/haohuo";
    //精选
    public static final String JING_XUAN = DOMAIN + "taoke/jingxuan";
    //优惠券
    public static final String COUPON_TAB = DOMAIN + "taoke/coupon";
    //优惠券详情
    public static final String COUPON_DETAIL = DOMAIN + "taoke/coupon/detail";
    //收藏
    public static final String COLLECTION_TAB = DOMAIN + "taoke/favourite";
    //类目
    public static final String CAT_TAB = DOMAIN + "taoke/category";
    /**
     * Sub-path of CAT_TAB's category endpoint.
     */
    public static final String SUPER_CAT = DOMAIN + "taoke/category/super";
    //团队
    public static final String TEAM_INFO = DOMAIN + "user/group";
    //粉丝接口
    public static final String FANS_TAB = DOMAIN + "user/friends";
    //抢购接口
    public static final String GRAB_IT_TAB = DOMAIN + "taoke/kuaiqiang";
    //报表接口
    public static final String ORDER_REPORT = DOMAIN + "taoke/chart/order";
    //收益
    public static final String MINE_INCOME = DOMAIN + "taoke/chart/member";
    //我的订单
    public static final String MY_ORDER = HOST + "/v4/taoke/order";
    //收益记录
    public static final String MY_INCOMES_HISTORY = DOMAIN + "taoke/chart/order";
    //VIP中心
    public static final String VIP_CENTER = "https://h5.shop.example/#/pages/libao/index?token=%s";
     //淘宝商品详情页（H5）
    public static final String TAOBAO_GOODS_DETAIL = "https://h5.m.taobao.com/app/detail/fulldesc.html#!id=%s&sellerId=%s&ext=&fromMobile=1";
     //商品详情图片数据（H5内）
    public static final String ITEM_IMAGES_DETAILS = "https://mdetail.tmall.com/templates/pages/desc?id=%s";
     //随机推荐
    public static final String HOME_CHILD_RANDOM = DOMAIN + "taoke/random";
    //猜你喜欢
    public static final String HOME_GUESS = DOMAIN + "taoke/guess";
    //店铺申请
    public static final String SHOP_APPLY_BOSS = DOMAIN + "taoke/dian";
    //店铺列表
    public static final String SHOP_LIST = DOMAIN + "taoke/dian";
    //店铺banner
    public static final String SHOP_BANNER ="https://api.shop.example/v4/image/banner/?search=tag:dian;status:1";
    //店铺分类
    public static final String SHOP_GRID_NINE =DOMAIN + "taoke/dian/category";
    //首页入口
    public static final String HOME_BANNER_DOWN = DOMAIN + "taoke/entrance";
    /**
     * Sub-path of HOME_BANNER_DOWN's entrance endpoint.
     */
    public static final String SUPER_IN = DOMAIN + "taoke/entrance/category";
    /**
     * Limits results to status 1, with searchJoin=and applied to the search terms.
     */
    public static final String HOME_DIALOG_IMG = HOST + "/v4/taoke/diy/ads?search=status:1&searchJoin=and";
    public static final String HOME_DIY = DOMAIN + "taoke/diy";
    /**
     * Whole literal URL whose one %s is the page number; String.format(HOME_TWO_HOURS_HOT_SALES,
     * 2) asks for page 2 of coupons with type 1 and tag 2, highest id first.
     */
    public static final String HOME_TWO_HOURS_HOT_SALES ="https://api.shop.example/v4/taoke/coupon?orderBy=id&page=%s&search=type:1;tag:2&searchJoin=and&sortedBy=desc";
    //首页专题
    public static final String HOME_ZHUAN_TI ="https://api.shop.example/v4/taoke/diy/zhuanti?search=pid:0;status:1&searchJoin=and&sortedBy=desc&orderBy=sort";
    //首页零食
    public static final String HOME_EAT_PLACE = HOST + "/v3/taoke/search?is_coupon=true&page=%s&q=零食&searchtype=2&sort=1&type=1";
    //9.9包邮
    public static final String HOME_NINE_NINE_FREE_SHIPPING = HOST + "/v4/taoke/coupon?max_price=9.9&orderBy=id&page=%s&search=type:1&searchJoin =and&sortedBy=desc";
    //首页母婴
    public static final String HOME_MOTHER_AND_BABY = HOST + "/v3/taoke/search?is_coupon=true&page=%s&q=母婴&searchtype=2&sort=1&type=1";
    //浏览记录
    public static final String GET_BROWSE_HISTORY ="https://api.shop.example/v4/taoke/history?token=%s&page=%s";
    /**
     * Same URL as USER_INVITER.
     */
    public static final String GET_INVITER_INFO = HOST + "/v4/user/inviter";  //获取上下级信息
    //积分流水
    public static final String FLOWDETAIL = DOMAIN + "user/credit-log";
    //系统设置
    public static final String LEVEL_DETAIL = DOMAIN + "system/setting";
    //添加浏览记录
    public static final String ADD_HISTORY = DOMAIN + "taoke/history";
    //商品详情图片
    public static final String ITEM_IMAGES_FROM_FX ="https://api.fenxianglife.com/njia/goods/detail?itemId=%s&shopType=%s";
    //视频商品
    public static final String GOODS_COUPON_SHOW = "https://api.easytbk.com/v2/video?key=YOUR_API_KEY&page=1";

    /**
     * Whole outside URL, built from neither HOST nor DOMAIN and with no placeholder.
     */
    public static final String GUOGUO_SHOP = "https://mo.m.taobao.com/union/chaojidanpin20181201";
    //订单列表
    public static final String ORDER_LIST = "https://h5.shop.example/#/pages/libao/order?token=%s";
}
