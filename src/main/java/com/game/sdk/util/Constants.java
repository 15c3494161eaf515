/*
 * Holds the SDK's shared configuration: an API base URL with backup hosts, protocol prefixes,
 * relative web page paths, full partner page URLs and string key names. Apart from isTest and the
 * nested resource names, the fields are static but not final, so any code can reassign them at
 * runtime.
 */
package com.game.sdk.util;

public class Constants {
    public static final boolean isTest = false;
    //********服务器接口地址********
    public static String BASE_URL = "https://m.sdk.platform-one.example/v4/";
    public static String HOSTHTTP = "http://";

    public static String HOSTHTTPS =  "https://";

    public static String[] BACKUP_URL = {

            "m.sdk.platform-one.example/v4/",
            "m.sdk.platform-two.example/v4/",
            "m.sdk.platform-three.example/v4/",
            "m.sdk.platform-four.example/v4/"};
    public static String H5_PROTOCOL =  "https://";
    public static String H5_DOMAIN = "sdk.wap.platform-one.example/" ;

    public static String SW_URL_USER_CENTER = "https://wap.sdk.partner.example";
    public static String SW_URL_USER_AGREMENT = "https://www.partner.example/static/p?type=user_protocol";
    public static String SW_URL_PRIVACY_AGREMENT = "https://www.partner.example/static/p?type=user_privacy";
    public static String SW_URL_GAME_VOUCHER = "https://wap.sdk.partner.example/pages/voucher/list?hide=2";

    //游戏代金券，用户协议，隐私协议
    public static String URL_GAME_VOUCHER = "pages/voucher/list?hide=2";
    public static String URL_USER_AGREMENT = "pages/safe/user?hide=2";
    public static String URL_PRIVACY_AGREMENT = "pages/safe/privacy?hide=2";
    //客服
    public static String URL_Float_Kefu = "pages/kefu/index?hide=2";

    public static String URL_Chong_Zhi = "pages/ttb/pay?hide=2";

    /**
     * These values are key names, not the data stored under them.
     */
    public static String PAY_MODEL = "pay_model";
    public static String SYSTEM_IP = "system_ip";
    public static String IP_ENC_SECRET = "YOUR_IP_ENC_SECRET";
    public static String PAY_POSITION = "pay_position";
    public static String CONFIG = "config";
    public static String LOGIN_USER_USERNAME = "login_user_username";
    public static String DEVICE_ID = "device_id";
    public static String LOGIN_USER_PWD = "login_user_pwd";
    public static String AUTO_LOGIN_INFO = "auto_login_info";
    public static String REAL_NAME_INFO = "real_name_info";

    /**
     * 新版安装标识
     */
    public static String NEWVERSION_ISFIRST_INSTALL = "new_version_isfirst_install_config";

    /**
     * An inner class may declare these fields because they are compile-time constants, and they
     * are read without any instance.
     */
    public class Resouce {
        public static final String ID = "id";
        public static final String LAYOUT = "layout";
    }
}
