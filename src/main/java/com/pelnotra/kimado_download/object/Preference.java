/*
 * Static helpers that read and write string and boolean settings in two stores: the song data and
 * song path helpers use the default shared preferences, while every other helper opens the private
 * file named by Constant.SHARED_PREFS. Each save builds an editor, puts one value and calls
 * commit(), which writes synchronously; its success result is ignored. Each get returns a fixed
 * fallback when the key is absent, so callers cannot tell an unset key from a stored value equal
 * to that fallback.
 */
package com.pelnotra.kimado_download.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {

    public static void setSongData(Context mcon, String data) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(mcon);
        // Stored under Constant.ALL_SONG; getSongData returns an empty string until this has run
        // at least once.
        pref.edit().putString(Constant.ALL_SONG, data).commit();

    }

    public static String getSongData(Context con) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(con);
        return pref.getString(Constant.ALL_SONG, "");

    }

    public static void setSongPath(Context mcon, String path) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(mcon);
        // Writes Constant.PATH into the default preferences, not the SHARED_PREFS file that
        // Controls writes through savePath, so getSongPath does not see those saves.
        pref.edit().putString(Constant.PATH, path).commit();

    }

    public static String getSongPath(Context con) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(con);
        return pref.getString(Constant.PATH, "");

    }

    /**
     * The caller supplies the key; Controls passes Constant.PATH, and getPath reads it back from
     * the same file with an empty-string fallback.
     */
    public static void savePath(Context context, String name, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static String getPath(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, "");
    }


    /**
     * saveInter_add, saveFB_InterAdd, saveUserProfile, saveNothanksDate and savewithoutkyc each
     * store a string under a caller key in the same file, so the same key written through two of
     * them overwrites a single value.
     */
    public static void saveInter_add(Context context, String name, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static String getInter_add(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, "");
    }

    public static void saveFB_InterAdd(Context context, String name, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static String getFB_InterAdd(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, "");
    }

    /**
     * Stores a boolean. Reading this key with a string getter, or reading a string key here, makes
     * SharedPreferences throw ClassCastException, so each key must keep one type.
     */
    public static void savePurchased(Context context, String name, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static boolean getPurchased(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(name, false);
    }

    public static void saveForm(Context context, String name, String paths) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, paths);
        editor.commit();
    }

    public static String getForm(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        // Falls back to "0" rather than an empty string, as getwithoutkyc does.
        return sharedPreferences.getString(name, "0");
    }

    public static void saveUserProfile(Context context, String name, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static String getUser_Profile(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, "");
    }


    public static void saveNothanksDate(Context context, String date, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(date, value);
        editor.commit();
    }

    public static String getNoThanksDate(Context context, String date) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        // Absent keys yield a fixed timestamp string instead of an empty one, so the result for a
        // missing key is never empty.
        return sharedPreferences.getString(date, "01/may/2015 12:12:21");
    }

    public static void savewithoutkyc(Context context, String date, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(date, value);
        editor.commit();
    }

    public static String getwithoutkyc(Context context, String date) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(date, "0");
    }


}
