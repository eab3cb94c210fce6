/*
 * Holds app-wide settings as public static fields: server endpoints, key strings, identifiers,
 * coordinates, feature switches, timing values, contact details and social links. None of the
 * fields is final, so any code may reassign one and every later reader then sees the new value.
 * The menu fragments use PREF as the name of their SharedPreferences file. The SkiMovie activation
 * message is built with SITE_ID and ARTICLE_ID.
 */
package com.obrinia.cauterets.domain;

public class Constant {

    public static String API_HOST = "https://ws-s12-station.provider.example";
    /**
     * The value repeats API_HOST followed by /upload but is not built from it, so changing
     * API_HOST leaves this one unchanged.
     */
    public static String API_HOST_UPLOAD  = "https://ws-s12-station.provider.example/upload";
    /**
     * Each key string from here to YST_UID equals its own field name, except NOTATION, whose value
     * differs from its name.
     */
    public static String YST_USER_MAIL = "YST_USER_MAIL";
    public static String YST_USER_PASSWORD = "YST_USER_PASSWORD";
    public static String YST_FIRST_LOGIN = "YST_FIRST_LOGIN";
    public static String YST_CGU_ACCEPT = "YST_CGU_ACCEPT";
    public static String NOTATION = "NOTATION_CAUTERETS";
    public static String FIRSTNAME = "FIRSTNAME";
    public static String LASTNAME = "LASTNAME";
    public static String LANGUAGE = "LANGUAGE";
    public static String NEWSLETTER = "NEWSLETTER";
    public static String PARTNER_ID = "PARTNER_ID";
    public static String YST_PATH_IMAGE_PROFIL = "YST_PATH_IMAGE_PROFIL";
    public static String YST_UID = "YST_UID";
    /**
     * Every menu fragment opens its SharedPreferences in MODE_PRIVATE under this name, so a new
     * value makes them read and write a separate store.
     */
    public static String PREF = "YST";
    public static String SITE_ID = "12";
    public static String APP_ID = "1";
    public static String ARTICLE_ID = "38";
    public static String ABOUT_DATA = "https://www.provider.example/CGU/cgu_provider.html";
    public static String LINK_CGU = "https://www.provider.example/CGU/Mentions_Legales.html";
    public static double LATITUDE = 42.889054;
    public static double LONGITUDE = -0.114246;
    public static String CLASS_HOME = ".activity.HomeActivity";
    public static boolean SKIPASS = false;
    public static boolean SKIMOVIE_ENABLED = false;
    public static boolean PHOTOS = false;
    public static boolean LIAISON_PLAN = false;
    /**
     * Evaluates to 15 × 60 = 900; the unit is whatever the reading code assumes.
     */
    public static int timeUploadLog = 15*60;
    public static int timeLogRealTime = 5;
    public static String URGENCE_TEL = "0123456780";
    public static String CONTACT_STATION_MAIL = "infos@station.example ";
    public static String CONTACT_STATION_TEL = "0123456789";
    public static String CONTACT_DEV_MAIL = "support@provider.example";

    public static String facebook_url_station = "https://www.facebook.com/example-station/";
    public static String twitter_station = "example_station";
    public static String instagram_station = "example_station";
    public static String youtube_station = "https://www.youtube.com/user/ExampleStation/";

    public static String SAISON = "hiver";

}
