/*
 * Shared string constants: preference keys used with SPHelper, fixed verification-code type
 * values, and endpoint URLs formed by appending paths to one base address. All are compile-time
 * constants, so the Java compiler inlines them, and classes that use them must be recompiled when
 * a value changes.
 */
package com.oblarex.plugin.helper;

public class ConstantPool {

    /**
     * Keys under which values are stored in and read from shared preferences; PluginService stores
     * the app id, token and channel under three of them.
     */
    public static final String SP_IMEI = "sp_imei";
    public static final String SP_APP_ID = "sp_app_id";
    public static final String SP_APP_TOKEN = "sp_app_token";
    public static final String SP_CHANNEL = "sp_channel";
    public static final String SP_LOGIN_INFO = "sp_login_info";
    public static final String SP_FLOAT_CONTROL = "sp_float_control";
    public static final String SP_IS_SHOW_QUICK = "sp_is_show_quick";
    public static final String SP_VERIFY = "sp_verify";
    public static final String SP_USER_NAME = "sp_user_name";
    public static final String SP_USER_PASSWORD = "sp_user_password";

    /**
     * Four plain type values, one for each of phone binding, unbinding, registration and password
     * recovery.
     */
    public static final String CODE_TYPE_BIND_PHONE = "bindphone";
    public static final String CODE_TYPE_REMOVE_PHONE = "removephone";
    public static final String CODE_TYPE_REGISTER = "register";
    public static final String CODE_TYPE_FIND_PASS = "findpass";


    // 基础地址
    public static final String URL_BASE = "https://api.gamesdk.example/";


    // 快速注册
    public static final String URL_QUICK_REGISTER = URL_BASE + "register/quickregister";

    // 注册账号
    public static final String URL_REGISTER = URL_BASE + "register/MemberRegister";
    // 登录
    public static final String URL_LOGIN = URL_BASE + "login/MemberLogin";
    // QQ登录
    public static final String URL_QQ = "https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=YOUR_PTLOGIN_APP_ID&pt_3rd_aid=YOUR_QQ_APP_ID&daid=383&pt_skey_valid=1&style=35&s_url=http%3A%2F%2Fconnect.qq.com&refer_cgi=authorize&which=&auth_time=1470121319621&client_id=YOUR_QQ_APP_ID&src=1&state=&response_type=token&scope=add_share%2Cadd_topic%2Clist_album%2Cupload_pic%2Cget_simple_userinfo&redirect_uri=auth%3A%2F%2Ftauth.qq.com%2F";
    /**
     * Like most endpoints here, this is the base address plus a path, so changing URL_BASE moves
     * all of them together.
     */
    public static final String URL_QQ_LOGIN = URL_BASE + "register/QQQuick";

    public static final String URL_GET_SERVER = URL_BASE + "Member/GetCustom";
    public static final String URL_FLOAT_CONTROL = URL_BASE + "Member/GetFrame";
    // 发送验证码
    public static final String URL_VERIFY_CODE = URL_BASE + "sms/SendMsg";
    // 检测验证码
    public static final String URL_CHECK_VERIFY = URL_BASE + "login/CheckMemberPhone";
    // 绑定手机
    public static final String URL_BINDING_PHONE = URL_BASE + "login/BindPhone";
    // 创建订单
    public static final String URL_CREATE_ORDER = URL_BASE + "Order/CreatOrder";
    // 忘记密码
    public static final String URL_FIND_PASS = URL_BASE + "login/FindPassByPhone";
    // 创建角色
    public static final String URL_CREATE_ROLE = URL_BASE + "Role/CreateRole";
    // 修改密码
    public static final String URL_ALERT_PASS = URL_BASE + "login/FindPassByPhone";
    // 更新角色
    public static final String URL_UPDATE_ROLE = URL_BASE + "Role/CreateRole";
}
