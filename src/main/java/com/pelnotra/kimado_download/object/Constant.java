/*
 * Shared constants: preference keys, a preferences file name, service endpoints, and page indexes
 * with their view tags, plus a few mutable static fields that any class can read or overwrite at
 * run time.
 */
package com.pelnotra.kimado_download.object;

public class Constant {
    /**
     * searchable and name are mutable statics rather than constants, so they hold whatever the
     * last writer set.
     */
    public static boolean searchable=false;
    public static String name="";
    public static final String SENDER_ID="YOUR_SENDER_ID";
    public static final String BASEURL="http://service.example/rating/Api_rating/";
    /**
     * Name of the private preferences file that most Preference helpers open; keys such as PATH
     * below are stored inside it.
     */
    public static final String SHARED_PREFS="ConnectPreferences";
    public static final String SERVER_URL="";
    /**
     * Key for the current song path: Controls saves it through Preference.savePath into the
     * SHARED_PREFS file, while Preference.setSongPath writes the same key into the default
     * preferences, so the two stores hold separate values.
     */
    public static final String PATH="PATH";
    public static final String PREF_PATHS="PREF_PATHS";
    public static final String PREF_EXTENTION="PREF_EXTENTION";
    public static final String BITMAP="BITMAP";
    public static final String COUNT="count";
    public static final String ID="id";
    public static final String LASTNAME="LASTNAME";
    public static final String EXTENTION="extention";
    public static final String FIRTNAME="FIRTNAME";
    public static final String EMAIL="EMAIL";
    public static final String DATE="DATE";
    public static final String PHONE="PHONE";
    public static final String ISNOTHANKS="ISNOTHANKS";
    public static final String NOT_DISPLAYAGIN="NOT_DISPLAYAGIN";
    public static final String ISDISPLAYFORM="ISDISPLAYFORM";
    public static final String IS_RATE="IS_RATE";
    public static final String IS_PURCHASED="IS_PURCHASED";
    public static final String SHOW_HIDDEN_FOLDER="SHOW_HIDDEN_FOLDER";
    public static final String SAVEWITHOUTRATING="SAVEWITHOUTRATING";
    /**
     * Changeable at run time, unlike DEVICE_TOKEN below, which is only the key name and is
     * separate from this value.
     */
    public static String DeviceToken="";
    public static String DeviceId="";
    public static final String DEVICE_TOKEN="DEVICE_TOKEN";
    public static final String INTER_ADD="INTER_ADD";
    public static final String FBINTER_ADD="FBINTER_ADD";
    public static final String PURCHASE_ITEM="purchase_item";
    public static final String ALL_SONG="ALL_SONG";

    /**
     * Page indexes 0 to 4, one per visual page; each pairs with the *_PAGE_TAG string of the same
     * prefix further down.
     */
    public static final int COVER_PAGE = 0;
    public static final int BAR_PAGE = 1;
    public static final int GD_PAGE = 2;
    public static final int SEA_PAGE = 3;
    public static final int PULSE_PAGE = 4;

    public static final String LAST_PLYED_VIDEO = "last_played_video";
    public static final String POSITON = "position";

    public static final String HOUR = "hour";
    public static final String COVER_PAGE_TAG = "siv";
    public static final String BAR_PAGE_TAG = "vv_bar";
    public static final String GD_PAGE_TAG = "vv_gd";
    public static final String SEA_PAGE_TAG = "vv_sea";
    public static final String PULSE_PAGE_TAG = "vv_pulse";
    public static final String MINUTE = "minute";
    public static final String SECOND = "second";
    public static final String DURATION = "duration";

    public static final String TOTAL_HOUR = "total_hour";
    public static final String TOTAL_MINUTE = "total_minute";
    public static final String TOTAL_SECOND = "total_second";
    public static final String LAST_BUCKET = "last_bucket";
    public static final String LAST_PLAYED = "last_played";
}
