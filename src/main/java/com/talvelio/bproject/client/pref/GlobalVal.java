/*
 * Holds a user's login name, password, user id, nickname and token as a plain value object and
 * moves them to and from AppPreferences. getGlobalVal builds a new snapshot from preferences, and
 * setGlobalVal writes one back, so edits to an instance are not saved until setGlobalVal is
 * called. The static clear methods act on preferences directly, either writing empty strings for
 * chosen keys or calling AppPreferences.clear.
 */
package com.talvelio.bproject.client.pref;

import android.content.Context;

import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;

/**
 * 全局变量
 */

public class GlobalVal {


    private static final String TAG = LogUtil.makeLogTag("BProject.client", GlobalVal.class);
    public static String address;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String loginName;
    private String password;
    private String userId;

    private String nickName;//昵称

    private String token;

    /**
     * Reads the five values through a new AppPreferences on every call, so two calls give separate
     * objects, and the second sees anything saved in between.
     */
    public static GlobalVal getGlobalVal(Context context) {
        AppPreferences pref = new AppPreferences(context);

        GlobalVal gv = new GlobalVal();

        gv.setLoginName(pref.getLoginName());

        gv.setPassword(pref.getPassword());


        gv.setUserId(pref.getUserId());

        gv.setNickName(pref.getNickName());
        gv.setToken(pref.getToken());

        LogUtil.d(TAG, "getGlobalVal");

        return gv;
    }

    /**
     * Only non-empty values are written, so this cannot blank a stored field: a GlobalVal with
     * just a token set updates the token and leaves the stored login name, password, user id and
     * nickname as they were.
     */
    public static void setGlobalVal(GlobalVal gv, Context context) {

        AppPreferences pref = new AppPreferences(context);
        GlobalVal _gv = gv;

        if (!StringUtil.isEmpty(_gv.getLoginName()))
            pref.setLoginName(_gv.getLoginName());

        if (!StringUtil.isEmpty(_gv.getPassword()))
            pref.setPassword(_gv.getPassword());

        if (!StringUtil.isEmpty(_gv.getUserId()))
            pref.setUserId(_gv.getUserId());


        if (!StringUtil.isEmpty(_gv.getNickName()))
            pref.setNickName(_gv.getNickName());

        if (!StringUtil.isEmpty(_gv.getToken()))
            pref.setToken(_gv.getToken());


    }

    /**
     * 清空
     */
    public static void clear(Context context) {
        // Unlike the methods below, this wipes through AppPreferences.clear instead of writing
        // chosen keys.
        AppPreferences pref = new AppPreferences(context);
        pref.clear();
    }

    /**
     * 登录名、密码和用户Id
     *
     * @param context
     */
    public static void clearLoginNameAndPassword(Context context) {
        AppPreferences pref = new AppPreferences(context);
        // Writes empty strings through the setters directly, because setGlobalVal's empty check
        // would skip them; the nickname and token stay.
        pref.setLoginName("");
        pref.setPassword("");
        pref.setUserId("");
    }


    /**
     * 用户登录Id和密码
     *
     * @param context
     */
    public static void clearUserIdAndPassword(Context context) {
        AppPreferences pref = new AppPreferences(context);
        // Leaves the stored login name and token; only the password and user id are blanked.
        pref.setPassword("");
        pref.setUserId("");
    }

    /**
     * 登录时的密码
     *
     * @param context
     */
    public static void clearLoginPassword(Context context) {
        AppPreferences pref = new AppPreferences(context);
        pref.setPassword("");
    }

    /**
     * token
     *
     * @param context
     */
    public static void clearToken(Context context) {
        AppPreferences pref = new AppPreferences(context);
        pref.setToken("");
    }
}
