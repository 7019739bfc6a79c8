/* Stand-in for OneSignal 3.x push (com.onesignal): the content of one notification, read from the JSON form in OneSignal's top comment. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String title;
    public String body;
    public String launchURL;
    public JSONObject additionalData;

    /** Keys: title, alert (the body), launchURL, additionalData; missing ones stay null. */
    public static OSNotificationPayload fromJson(JSONObject json) {
        OSNotificationPayload payload = new OSNotificationPayload();
        if (json == null) {
            return payload;
        }
        payload.title = optString(json, "title");
        payload.body = optString(json, "alert");
        payload.launchURL = optString(json, "launchURL");
        payload.additionalData = json.optJSONObject("additionalData");
        return payload;
    }

    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
