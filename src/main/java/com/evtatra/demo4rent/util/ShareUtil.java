package com.evtatra.demo4rent.util;

import android.content.Context;

import com.evtatra.demo4rent.obj.bean.OrderBean;
import com.evtatra.demo4rent.obj.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * What the app keeps across starts in the prefs file logui_user: the signed-in user and the current
 * order (as JSON, so the presenters can fall back on them when the server cannot be reached) and the
 * search histories (comma-joined names, newest first, written by SearchHistoryUtils).
 */
public class ShareUtil {
    static final String FILE = "logui_user";
    static final String KEY_USER = "user";
    static final String KEY_ORDER = "order";
    static final String KEY_POINT_HISTORY = "search_history";
    static final String KEY_CHARGE_HISTORY = "charge_search_history";

    /** null forgets the stored user (after signing out). */
    public static void writeUser(Context context, UserBean user) {
        PreferenceHelper.write(context, FILE, KEY_USER, user == null ? "" : new Gson().toJson(user));
    }

    /** The stored user, or null if there is none. */
    public static UserBean readUser(Context context) {
        return read(context, KEY_USER, UserBean.class);
    }

    /** null forgets the stored order. */
    public static void writeOrder(Context context, OrderBean order) {
        PreferenceHelper.write(context, FILE, KEY_ORDER, order == null ? "" : new Gson().toJson(order));
    }

    /** The stored order, or null if there is none. */
    public static OrderBean readOrder(Context context) {
        return read(context, KEY_ORDER, OrderBean.class);
    }

    /** The rental-point search history, "" if empty. */
    public static String readSearchHistory(Context context) {
        return PreferenceHelper.readString(context, FILE, KEY_POINT_HISTORY, "");
    }

    /** The charging-station search history, "" if empty. */
    public static String readChargeSearchHistory(Context context) {
        return PreferenceHelper.readString(context, FILE, KEY_CHARGE_HISTORY, "");
    }

    private static <T> T read(Context context, String key, Class<T> cls) {
        String json = PreferenceHelper.readString(context, FILE, key, "");
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
