/*
 * Each public method starts from message(), which creates a JSONObject holding only the function
 * name under "Function". The method then adds its arguments with chained put calls and returns the
 * serialised string, which ObriniaClient posts. org.json's put with a null value removes the key,
 * which is why a null argument is absent from the message.
 */
package com.obrinia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the messages sent to the server: a JSON object naming the server's "Function", with the
 * arguments under upper-case keys. A null argument leaves its key out.
 */
public class ObriniaHelpers {

    /**
     * Example: siteId "12" gives a message with Function GET_MESSAGE_ALERTE and SITE_ID "12".
     */
    public static String generateMessageGetAlerte(String siteId) throws JSONException {
        return message("GET_MESSAGE_ALERTE").put("SITE_ID", siteId).toString();
    }

    public static String generateMessageInfosHome(String siteId) throws JSONException {
        return message("GET_INFO_HOME_PAGE").put("SITE_ID", siteId).toString();
    }

    /**
     * The parameters run app id, uid, partner id, token, unlike generateMessageGetProfil, so
     * callers must follow each method's own order.
     */
    public static String generateMessageCountNotif(String appId, String uid, String partnerId, String firebaseToken) throws JSONException {
        return message("GET_COUNT_NEW_NOTIFICATION")
                .put("APP_ID", appId)
                .put("UID", uid)
                .put("PARTNER_ID", partnerId)
                .put("FIREBASE_TOKEN", firebaseToken)
                .toString();
    }

    /**
     * Takes the partner id first, then the uid, then the app id.
     */
    public static String generateMessageGetProfil(String partnerId, String uid, String appId) throws JSONException {
        return message("GET_INFO_ACCOUNT")
                .put("PARTNER_ID", partnerId)
                .put("UID", uid)
                .put("APP_ID", appId)
                .toString();
    }

    /**
     * Every value, including the date and the price, is put as a string, so the message carries
     * PRICE as text rather than as a JSON number.
     */
    public static String generateMessageActiveSkiMovie(String partnerId, String uid, String siteId, String articleId, String date, String service, String price) throws JSONException {
        return message("ACTIVESOUSCRIPTION")
                .put("PARTNER_ID", partnerId)
                .put("UID", uid)
                .put("SITE_ID", siteId)
                .put("ARTICLE_ID", articleId)
                .put("DATE", date)
                .put("SERVICE", service)
                .put("PRICE", price)
                .toString();
    }

    public static String generateMessageRoute(String siteId) throws JSONException {
        return message("GET_ETAT_ROUTE").put("SITE_ID", siteId).toString();
    }

    public static String generateMessageGetWebcams(String partnerId, String uid, String siteId, String saison) throws JSONException {
        return message("GET_WEBCAMS")
                .put("PARTNER_ID", partnerId)
                .put("UID", uid)
                .put("SITE_ID", siteId)
                .put("SAISON", saison)
                .toString();
    }

    /**
     * put returns the same object, which lets each caller chain its arguments before calling
     * toString. JSONException is declared because put can throw it.
     */
    private static JSONObject message(String function) throws JSONException {
        return new JSONObject().put("Function", function);
    }
}
