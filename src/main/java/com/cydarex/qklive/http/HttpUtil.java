/*
 * Collects the app's HTTP constants, the server endpoint URLs and a table from server result keys
 * to Chinese messages for users. The appkey and JSON URLs are static fields that start empty.
 * Their setters update the field and also save the value through CacheUtil. getErrorMsg turns a
 * result key into display text and falls back to a fixed busy message.
 */
package com.cydarex.qklive.http;

import com.cydarex.qklive.ConfigureConstants;
import com.cydarex.qklive.util.CacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.droidparts.util.Strings;

@SuppressWarnings("Convert2Diamond")
public class HttpUtil {

    /**
     * Suffix that setJsonServerUrl appends to the business JSON base URL.
     */
    private static final String CLOUD = "/cloud";

    public static final String HTTP_RESPONSE_SUCCESS = "HTTP_RESPONSE_SUCCESS";
    public static final String HTTP_RESPONSE_FAIL = "HTTP_RESPONSE_FAIL";

    /**
     * 请求结果等
     */
    public static class Code {
        /**
         * 请求成功
         */
        public final static String RESULT_OK = "0";

        /**
         * 登陆时用户名和密码不匹配
         */
        public final static String RESULT_ACOUNT_ERROR = "30000";

        /**
         * 用户未登陆
         */
        public final static String RESULT_NO_LOGIN = "RESULT_NO_LOGIN";
    }

    /**
     * These values match keys in RESULT_MAP, so getErrorMsg(Result.RESULT_OK) returns the success
     * message.
     */
    public static class Result {

        /**
         * 请求成功
         */
        public final static String RESULT_OK = "RESULT_OK";

        /**
         * 用户未登录
         */
        public final static String RESULT_NO_LOGIN = "RESULT_NO_LOGIN";
    }

    /*
     * 错误码map
     */
    private static Map<String, String> RESULT_MAP = new HashMap<String, String>();

    static {
        // Filled once when the class loads. Several keys share the same text, such as
        // RESULT_CONNECT_ERR and RESULT_TIME_OUT.
        RESULT_MAP.put("RESULT_OTHER_ERR", "其他错误");
        RESULT_MAP.put("RESULT_CONNECT_ERR", "您的网络不给力哦");
        RESULT_MAP.put("RESULT_REQ_FAILURE", "请求失败");
        RESULT_MAP.put("RESULT_UNSUPPORTED_ENCODE_TYPE", "不支持的编码类型");
        RESULT_MAP.put("RESULT_DATA_RESOLVE_ERROR", "数据解析错误");
        RESULT_MAP.put("RESULT_TIME_OUT", "您的网络不给力哦");
        RESULT_MAP.put("RESULT_OK", "成功");
        RESULT_MAP.put("RESULT_ERROR", "一般错误");
        RESULT_MAP.put("RESULT_PARAM_ERR", "参数错误");
        RESULT_MAP.put("RESULT_TELEPHONE_EXIST", "该手机号已被注册");
        RESULT_MAP.put("RESULT_TELEPHONE_NOT_EXIST", "该手机号码未被注册");
        RESULT_MAP.put("RESULT_VALIDATE_EXHAUST", " 一天内验证次数过多");
        RESULT_MAP.put("RESULT_EMAIL_NOT_EXIST", "邮箱不存在");
        RESULT_MAP.put("RESULT_VALIDATE_FAIL", "验证码不正确");
        RESULT_MAP.put("RESULT_EXECUTE_SQL_ERR", "服务器维护中, 请稍候");
        RESULT_MAP.put("RESULT_OBJECT_EXIST", "目标已存在");
        RESULT_MAP.put("RESULT_OBJECT_NOT_EXIST", "目标不存在");
        RESULT_MAP.put("RESULT_EQUIPMENT_NOT_EXIST", "设备不存在");
        RESULT_MAP.put("RESULT_CONNECT_P2PUID_ERR", "连接P2P设备失败");
        RESULT_MAP.put("RESULT_INTERFACE_UNIMPLEMENTED", "接口未实现,后期添加");
        RESULT_MAP.put("RESULT_P2P_CONFIG_ERR", "p2p服务信息配置失败");
        RESULT_MAP.put("RESULT_DEVICE_LOGIN_ERR", "设备注册失败");
        RESULT_MAP.put("RESULT_UNKNOWN_ERR", "未知错误");
        RESULT_MAP.put("RESULT_INNER_EXCEPTION", "服务器内部抛出异常");
        RESULT_MAP.put("RESULT_EQUIP_ALREADLY_EXIST", "设备已存在");
        RESULT_MAP.put("RESULT_EQUIP_ALREADLY_BIND", "设备已被绑定");
        RESULT_MAP.put("RESULT_NAME_ALREADLY_EXIST", "用户名已经存在");
        RESULT_MAP.put("RESULT_LOGIN_ERROR", "用户名或密码不存在");
        RESULT_MAP.put("RESULT_USER_BAN", "您已经被禁播了");
        RESULT_MAP.put("RESULT_NAME_EXIST", "该用户名已存在");
        RESULT_MAP.put("RESULT_EQUIP_UID_EXIST", "设备UID已被使用");
        RESULT_MAP.put("RESULT_MAIL_EXIST", "该邮箱已存在");
        RESULT_MAP.put("RESULT_EQUIP_EXIST", "设备已绑定");
        RESULT_MAP.put("RESULT_SYNC_CAMERA_FAIL", "同步摄像机信息失败");
        RESULT_MAP.put("RESULT_NO_LOGIN", "用户会话失效或用户已在其他地方登录");
        RESULT_MAP.put("RESULT_ACTIVITY_TIME_CONFLICT", "活动时间冲突");
        RESULT_MAP.put("RESULT_ACTIVITY_TIME_BEFORE_NOW", "开始时间必须大于当前时间");
        RESULT_MAP.put("RESULT_TICKET_NOT_ENOUGH", "您来晚了,票已卖完");
        RESULT_MAP.put("RESULT_NO_PERM", "您尚未在邀请名单中");
        RESULT_MAP.put("RESULT_GROUP_USER_EXHAUST", "群成员已达上限");
        RESULT_MAP.put("RESULT_CREATE_GROUP_OVERFLOW", "您不能再创建更多的群了哦");
        RESULT_MAP.put("RESULT_JOIN_GROUP_OVERFLOW", "您不能再加入更多的群了哦");
        RESULT_MAP.put("RESULT_ALIAS_EXIST", "该昵称已存在");
        RESULT_MAP.put("RESULT_IN_BLACK_LIST", "您已被拉入黑名单");
        RESULT_MAP.put("RESULT_COMMENT_BAN", "您已被禁言,请联系示例客服");
        RESULT_MAP.put("RESULT_SOCIAL_BIND_EXIST", "该账号已被其它用户绑定");
        RESULT_MAP.put("RESULT_LOGO_EXPIRED", "您的logo使用已到期");
        RESULT_MAP.put("RESULT_LOGO_REPLACE_EXHAUST", "您的更换logo次数已用完，请购买额外次数后再更换logo");
        RESULT_MAP.put("RESULT_CHARACTER_NOT_SUPPORT", "存在着非法字符");
        RESULT_MAP.put("RESULT_IMG_TYPE_UNSUPPORTED", "图片格式不正确");
        RESULT_MAP.put("RESULT_DEL_LIVING_FAIL", "请在活动结束后删除");
        RESULT_MAP.put("RESULT_KEYWORD", "您的评论中包含不合适的言论，请修改后再发布");
    }

    /**
     * 获取版本检测url
     */
    public static String getVersionServerUrl() {
        // The market flag picks between the production and the test update server.
        return ConfigureConstants.MARKET_VERSION_FLAG ?
                "https://version.update-server.example/UpdateServer" : "https://test.update-server.example/UpdateServer";
    }

    /* 获取api接口地址的URL */
    private static String APPKEY_SERVER_URL = "";

    /**
     * Returns the empty string until setAppkeyServerUrl runs in this process; nothing here reads
     * the cached copy back.
     */
    public static String getAppkeyServerUrl() {
        return APPKEY_SERVER_URL;
    }

    public static void setAppkeyServerUrl(String url) {
        APPKEY_SERVER_URL = url;
        CacheUtil.saveAppkeyServerUrl(url);
    }

    /* 业务json url */
    private static String JSON_SERVER_URL = "";

    public static String getJsonServerUrl() {
        return JSON_SERVER_URL;
    }

    public static void setJsonServerUrl(String jsonUrl) {
        // The field gets the suffix but the cache keeps the bare URL. For example, "base" is
        // stored as "base/cloud" here and as "base" in CacheUtil. Anything restoring from the
        // cache should go through this setter so the suffix is not lost.
        JSON_SERVER_URL = jsonUrl + CLOUD;
        CacheUtil.saveJsonServerUrl(jsonUrl);
    }

    /**
     * A key not in the map looks up null; the fixed busy message is returned whenever
     * Strings.isEmpty accepts the looked-up value.
     */
    public static String getErrorMsg(String key){
        // The key is looked up twice. getErrorMsg("RESULT_TIME_OUT") returns the weak-network
        // message, and an unknown key gets the busy text.
        return Strings.isEmpty(RESULT_MAP.get(key)) ? "服务器忙，请稍后再试" : RESULT_MAP.get(key);
    }

}
