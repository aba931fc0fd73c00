/*
 * Converts between JSON and objects with one shared Gson instance.
 */
package com.robot.voice.lib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 与对象互转
 */
public class DataJsonTranslation {
    private static final Gson gson = new Gson();

    /**
     * 无法解析时为 null
     */
    public static <T> T jsonToObject(String json, Class<T> clazz) {
        try {
            // Malformed JSON throws JsonParseException or its subclass JsonSyntaxException, caught
            // below; an empty string gives null without throwing.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            MLog.e("jsonToObject " + json, e);
            return null;
        }
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
