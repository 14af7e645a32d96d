/*
 * Process-wide string settings store backed by the private SharedPreferences file named setting.
 * getInstance creates the single instance on its first call, and init gives it the Context. The
 * get and set methods then open the file on each call and read or commit one key.
 */
package com.talvelio.bproject.client.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingMgr {

    private static SettingMgr instance;

    public static SettingMgr getInstance() {
        if (instance == null) {
            instance = new SettingMgr();
        }
        return instance;
    }

    private Context _context;

    private static final String S_INIT = "S_INIT";

    public static final String SHOPLIST = "SHOPLIST";

    /**
     * Must run before getStrByKey or setStrByKey, because both dereference this context.
     */
    public void init(Context context) {
        this._context = context;
    }

    public String getStrByKey(String key, String defv) {
        SharedPreferences share = _context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String v = share.getString(key, defv);
        return v;
    }

    public boolean setStrByKey(String key, String v) {
        SharedPreferences share = _context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = share.edit();
        ed.putString(key, v);
        // commit writes synchronously and returns whether the write succeeded.
        boolean ret = ed.commit();
        return ret;
    }

    public static final String ADDRESS_PROVINCE = "ADDRESS_PROVINCE";
    public static final String ADDRESS_CITY = "ADDRESS_CITY";
    public static final String ADDRESS_COUNTY = "ADDRESS_COUNTY";
    public static final String ADDRESS_AREA = "ADDRESS_AREA";
}
