/*
 * Holds the server base, the app's folders on external storage and the endpoint addresses, each
 * built once when the class is first used. SERVER always ends with a slash, so each endpoint is
 * SERVER plus a relative path. Every folder constant also ends with a slash, so a file name can be
 * appended directly. Several endpoint strings double as request tags that screens compare in
 * onResponseSuccess.
 */
package com.LANTEZO.Silushudiantong.base;

import android.os.Environment;

/**
 * 常量：服务器地址与本地目录
 * The server address comes from the system property "sdt.server" (default http://127.0.0.1:8089/).
 */
public class Constants {

    /**
     * Static fields initialise in source order, and SERVER is not a compile-time constant, so it
     * must stay above every URL_ field; placed below them, they would read null and become
     * "nullapi/...".
     */
    public static final String SERVER = base();

    /**
     * Appends the slash only when it is missing: a value ending in ":9000" becomes ":9000/", while
     * one already ending in "/" is returned unchanged.
     */
    private static String base() {
        String s = System.getProperty("sdt.server", "http://127.0.0.1:8089/");
        return s.endsWith("/") ? s : s + "/";
    }

    /**
     * Whether a web page's origin (scheme, host and port) is this app's own server.
     */
    public static boolean isServer(String origin) {
        // Adding the slash to origin before the prefix test stops a shorter port from matching:
        // with SERVER on port 8089, an origin on port 80 gives ":80/", which is not a prefix of
        // ":8089/". A null origin throws NullPointerException.
        return SERVER.startsWith(origin.endsWith("/") ? origin : origin + "/");
    }

    public static final boolean DBG_ENV = false;
    /**
     * Mutable, shared app-wide, and starts empty.
     */
    public static String PUSH_ID = "";

    // 本地目录
    public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Silushudiantong/";
    /**
     * These are paths only; a user such as Recorder must create the folder before writing into it.
     */
    public static final String IMAGE_DIR = APP_DIR + "image/";
    public static final String MUSIC_DIR = APP_DIR + "music/";
    public static final String VIDEO_DIR = APP_DIR + "video/";
    public static final String CACHE_DIR = APP_DIR + "cache/";
    public static final String PATCH_DIR = APP_DIR + "patch/";
    public static final String APK_DIR = APP_DIR + "apk/";
    public static final String DB_DIR = APP_DIR + "db/";

    // 用户
    public static final String URL_GET_CODE = SERVER + "api/code";
    public static final String URL_LOGIN = SERVER + "api/login";
    public static final String URL_THIRD_LOGIN = SERVER + "api/third_login";
    public static final String URL_GET_AUTH_INFO = SERVER + "api/auth_info";
    public static final String URL_UPDATE_PUSHID = SERVER + "api/pushid";
    public static final String URL_BIND = SERVER + "api/bind";
    public static final String URL_VERIFY_CODE = SERVER + "api/verify_code";
    public static final String URL_GET_USERiNFO = SERVER + "api/user/info";
    public static final String URL_SET_USER_INFO = SERVER + "api/user/set";
    public static final String URL_SET_USER_HEAD = SERVER + "api/user/head";
    public static final String URL_GET_LANGUAGE = SERVER + "api/language";
    public static final String URL_READ_TOTAL = SERVER + "api/read_total";
    // 版本
    public static final String URL_SERVICE_VERSION = SERVER + "api/version";
    public static final String URL_VERSION_LIST = SERVER + "api/version/list";
    // 分类与单词
    public static final String URL_GET_CLASS_LIST = SERVER + "api/class/list";
    public static final String URL_GET_LEVEL_LIST = SERVER + "api/class/level4";
    public static final String URL_GET_READ_WORD_LIST = SERVER + "api/word/read_list";
    public static final String URL_GET_READ_WORD_INFO = SERVER + "api/word/info";
    public static final String URL_GET_SEARCH_LIST = SERVER + "api/search";
    public static final String URL_GET_WORD_LIST = SERVER + "api/word/list";
    // 收藏
    public static final String URL_FAV_LIST = SERVER + "api/fav";
    public static final String URL_GET_FAV_LIST = SERVER + "api/fav/list";
    // 热词与发现
    public static final String URL_HOT_WORD = SERVER + "api/hot/words";
    public static final String URL_HOT_IDEAS = SERVER + "api/hot/news";
    public static final String URL_GET_INFO_LIST = SERVER + "api/news/list";
    public static final String URL_DISCOVER_DETAILS = SERVER + "api/news/details";
    public static final String URL_ZAN = SERVER + "api/news/zan";
    // 问答、消息、留言
    public static final String URL_QUESTION_LIST = SERVER + "api/question/list";
    public static final String URL_QUESTION_DETAILS = SERVER + "api/question/details";
    /**
     * Ends in "id=", so callers append the question id directly; URL_WEB likewise ends in "?" for
     * a query string.
     */
    public static final String URL_QUESTION = SERVER + "question?id=";
    public static final String URL_GET_MSG_TOTAL = SERVER + "api/msg/total";
    public static final String URL_MSG_LIST = SERVER + "api/msg/list";
    public static final String URL_MSG_DETAILS = SERVER + "api/msg/details";
    public static final String URL_LIUYAN = SERVER + "api/liuyan";
    public static final String URL_LIUYAN_LIST = SERVER + "api/liuyan/list";
    public static final String URL_LIUYAN_DETAILS = SERVER + "api/liuyan/details";
    // VIP
    public static final String URL_VIPS = SERVER + "api/vips";
    public static final String URL_CREATER_ORDER = SERVER + "api/order";
    // 网页
    public static final String URL_WEB = SERVER + "web?";
}
