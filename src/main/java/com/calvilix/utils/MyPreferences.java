package com.calvilix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferences {

    public static final String USER_PREF_KEY = "USER_PREF_KEY";
    public static final String USER_RANK_PREF_KEY = "USER_RANK_PREF_KEY";

    /**
     * All methods read and write the preferences file with this name; changing it switches to a
     * different store.
     */
    public static String prefId = "prefId";

    public static String getPref (Context context, String key) {
        String result = "";
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefId, Context.MODE_PRIVATE);
            // A missing key and a read failure both give "".
            result = prefs.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static void setPref (Context context, String key, String value) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Null is stored as "", so getPref cannot tell it from an empty value.
            if(value != null) {
                editor.remove(key);
                editor.putString(key, value);
            } else {
                editor.remove(key);
                editor.putString(key, "");
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method will clear the preferences stored for this app
     * be careful while using this method as it will also clear the data that may have been stored
     * for some other purpose
     */
    public static void clearPref (Context context) {
        try {
            // commit writes synchronously, unlike apply in setPref.
            context.getSharedPreferences(prefId, Context.MODE_PRIVATE).edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
