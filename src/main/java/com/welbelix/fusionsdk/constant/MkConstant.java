/*
 * Holds the SDK's fixed values: dialog modes for network-error reconnects, storage names, the
 * action strings sent to the fusion server, and the numeric request ids used to tell those
 * requests apart. Most actions appear twice, once as a string and once as an id with a matching
 * name, for example REQUEST_FUSION_STR_LOGIN "login" and REQUEST_FUSION_LOGIN 10001.
 */
package com.welbelix.fusionsdk.constant;

/**
 * 常量类
 */

public class MkConstant {


    /**
     * The three reconnect modes are the ints 0, 1 and 2, so a new mode needs a value that none of
     * these uses.
     */
    public static final int API_NERWORK_ERR_RECONN_NONE 		  = 0;
    public static final int API_NERWORK_ERR_RECONN_OKCANCEL 	  = 1; //对话框确定取消
    public static final int API_NERWORK_ERR_RECONN_ONLYOK 		  = 2;  //对话框只有确定

    /**
     * Name of the shared preferences file that the SDK settings are kept under.
     */
    public static final String SHARED_PREFS     = "bjhw_game_sdk_settings";

    /**
     * Relative path that sits inside SAVE_PATH, since it starts with the same "MkGameSdk" folder
     * name.
     */
    public static final String   DB_DIR                     = "MkGameSdk/db";
    public static final String BI_TRSCKING_FOREIGN_URL = "";//国外
    public static final String BI_TRSCKING_DOMESTIC_URL = "";
    public static final String REQUEST_BI_STR_TRACKING_HEST = "Beat";
    public static final String STRING_FORMAT = "utf-8";//字符串格式

    /**
     * Action names; each pairs by name with an id in the 10000 block, e.g. "reportRole" with
     * REQUEST_FUSION_SUBMIT_ROLE 10003, even though the two blocks list their entries in a
     * different order.
     */
    public static final String REQUEST_FUSION_STR_INIT = "init";//调启初始化请求
    public static final String REQUEST_FUSION_STR_LOGIN  = "login";// 请求登陆的URL
    public static final String REQUEST_FUSION_STR_PAY    = "createAndroidOrder";// 请求支付的URL
    public static final String REQUEST_FUSION_STR_BI_DATA= "reportAction";// 请求BI的URL
    public static final String REQUEST_FUSION_STR_SUBMIT_ROLE= "reportRole";// 请求上传角色的的URL
    public static final String REQUEST_FUSION_STR_GET_CHANNELID = "getChannelUid";
    public static final String REQUEST_FUSION_STR_PAY_NOTIFY = "payNotify";// 支付成功通知
    public static final String REQUEST_FUSION_STR_BIND = "bindAccount";// 绑定账号
    public static final String REQUEST_FUSION_STR_VERIFY_PURCHASE = "verifyPurchase";// 支付验证
    public static final String REQUEST_FUSION_STR_SHARE_INFO = "shareInfo";// 分享内容
    public static final String REQUEST_FUSION_STR_DELETE_ACCOUNT = "deleteAccount";// 删除账号

    /**
     * Request ids run 10000 to 10011. Each must stay unique so a response can be matched back to
     * its request.
     */
    public static final int REQUEST_FUSION_INIT = 10000;//调启初始化请求
    public static final int REQUEST_FUSION_LOGIN  = 10001;// 请求登陆的URL
    public static final int REQUEST_FUSION_PAY    = 10002;// 请求支付的URL
    public static final int REQUEST_FUSION_SUBMIT_ROLE= 10003;// 请求上传角色的URL
    public static final int REQUEST_BI_TRACKING_HEAT = 10004;// BI 心跳上报
    public static final int REQUEST_FUSION_BI_DATA= 10005;// BI 数据上报
    public static final int REQUEST_FUSION_PAY_NOTIFY= 10006;// 支付成功通知上报
    public static final int REQUEST_FUSION_GET_CHANNELID= 10007;//获取渠道uid
    public static final int REQUEST_FUSION_BIND = 10008;// 绑定账号
    public static final int REQUEST_FUSION_VERIFY_PURCHASE = 10009;// 支付验证
    public static final int REQUEST_FUSION_SHARE_INFO = 10010;// 分享内容
    public static final int REQUEST_FUSION_DELETE_ACCOUNT = 10011;// 删除账号


    /**
     * Key string for request parameters; callers must use this exact spelling, "parames".
     */
    public static final String REQUEST_PARAMES = "parames";// 请求参数


    public static final String URL_KEY                           = "url_key";

    public static String WXPackageName=  "com.tencent.mm";//微信包名
    public static String QQPackageName="com.tencent.mobileqq";//QQ包名


    public static final String FUSION_SDK_URL =  "https://fusion-sdk.example";//SDK 地址
    public static final String FUSIONSDK_VERSION =  "1.8.2";//SDK 版本

    /**
     * Root folder name for saved files; DB_DIR is a subfolder of it.
     */
    public static final String SAVE_PATH = "MkGameSdk";


    public static final String MK_COMPONENTS_FILENAME = "mk_thirdcomponent_config";


}
