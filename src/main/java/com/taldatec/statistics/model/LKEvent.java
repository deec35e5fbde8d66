/*
 * Holds one statistics event and serializes it. toString puts the SDK version, event id, value,
 * time, status, message and the app id from LKInAppTrack into a JSON object. It then passes the
 * JSON text through SecurityUtil.Encrypt and strips newlines. logId is fixed at construction and
 * is not part of the serialized output.
 */
package com.taldatec.statistics.model;

import android.content.Context;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.util.DeviceUtils;
import com.taldatec.statistics.util.SecurityUtil;

import org.json.JSONObject;

/**
 * 事件实体类
 */
public class LKEvent {

    /**
     * Sent as SDKVersion in every serialized event; there is no setter.
     */
    private String SDKVersion = "1.4.2";
    // 事件ID
    private String eventId;
    // 事件值
    private JSONObject eventValue;
    // 事件时间
    private String eventTime;
    // 日志ID, 唯一标识
    private String logId = "";
    /**
     * Status starts as "1" and message starts empty; both are serialized as they stand.
     */
    private String status = "1";
    private String message = "";    //描述错误

    public LKEvent(Context context) {
        // Each new event asks DeviceUtils for the id; getLogId exposes it, but toString omits it.
        logId = DeviceUtils.getUniqueId(context);
    }

    public String getLogId() {
        return logId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public JSONObject getEventValue() {
        return eventValue;
    }

    public void setEventValue(JSONObject eventValue) {
        this.eventValue = eventValue;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getSDKVersion() {
        return SDKVersion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        String eventStr = null;
        try {
            object.put("SDKVersion", SDKVersion);
            object.put("eventId", eventId);
            // JSONObject.put with a null value removes the key, so an unset eventId or eventValue
            // is absent from the JSON rather than null.
            object.put("eventValue", eventValue);
            object.put("eventTime", eventTime);
            object.put("status", status);
            object.put("message", message);
            // Depends on LKInAppTrack app info being available. If getAppInfo returns null, the
            // exception is caught below and the method returns null.
            object.put("appId", LKInAppTrack.getAppInfo().getAppId());

            String jsonStr = object.toString();
            eventStr = SecurityUtil.Encrypt(jsonStr, "ENCRYPT_KEY_HERE");
            // Removes any line breaks in the encrypted text so the result stays on one line.
            eventStr = eventStr.replace("\n", "");
        } catch (Exception e) {
            // Any failure in building the JSON or encrypting it makes toString return null, so
            // callers must handle a null string.
            e.printStackTrace();
        }

        return eventStr;
    }
}
