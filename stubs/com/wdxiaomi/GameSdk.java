/*
 * Stand-in for the channel's sign-in and billing SDK (not rebuilt here). It answers from what it
 * is given: init succeeds; login answers this device's guest account; customLogin the account
 * that its JSON names; logout and switching succeed; pay answers unpaid unless a test's own call
 * to setPayAnswersPaid says otherwise; share answers that it shared, in the orientation asked; the
 * account centre and custom events are logged. On exit, channelExits says whether the channel
 * exits by itself. Answers are JSON with "code" 0 for success.
 */
package com.wdxiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GameSdk {
    public interface Callback {
        void onInit(String result);

        void onLogin(String result);

        void onLogout();

        void onSwitchAccount();

        void onPay(String result);

        void onShare(String result);

        void onExit(boolean byChannel);
    }

    private static final String TAG = "GameSdk";
    /** Whether the channel exits by itself (it has its own exit dialog). */
    public static boolean channelExits = false;
    private static boolean payAnswersPaid = false;
    private static Callback callback;

    /** For tests only: makes pay answer paid. */
    public static void setPayAnswersPaid(boolean paid) {
        payAnswersPaid = paid;
    }

    public static void init(Activity activity, Callback sdkCallback) {
        callback = sdkCallback;
        callback.onInit(answer(0, "init success").toString());
    }

    public static void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("wdxiaomi_guest", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).commit();
        }
        callback.onLogin(account(uid, "guest_" + uid.substring(0, 8)));
    }

    public static void customLogin(Activity activity, String json) {
        try {
            JSONObject given = new JSONObject(json);
            String uid = given.getString("uid");
            callback.onLogin(account(uid, given.optString("userName", uid)));
        } catch (JSONException e) {
            callback.onLogin(answer(1, "login failed: " + e.getMessage()).toString());
        }
    }

    public static void logout(Activity activity) {
        callback.onLogout();
    }

    public static void switchAccount(Activity activity) {
        callback.onSwitchAccount();
    }

    public static void pay(Activity activity, String orderJson) {
        JSONObject result = payAnswersPaid ? answer(0, "paid") : answer(1, "unpaid");
        put(result, "order", orderJson);
        callback.onPay(result.toString());
    }

    public static void showAccountCenter(Activity activity) {
        Log.i(TAG, "account centre shown");
    }

    public static void share(Activity activity, String orientation) {
        JSONObject result = answer(0, "shared");
        put(result, "orientation", orientation);
        callback.onShare(result.toString());
    }

    public static void customEvent(Activity activity, String data) {
        Log.i(TAG, "custom event: " + data);
    }

    public static void exit(Activity activity) {
        callback.onExit(channelExits);
    }

    private static String account(String uid, String userName) {
        JSONObject result = answer(0, "login success");
        put(result, "uid", uid);
        put(result, "userName", userName);
        put(result, "token", UUID.randomUUID().toString());
        return result.toString();
    }

    private static JSONObject answer(int code, String msg) {
        JSONObject result = new JSONObject();
        put(result, "code", code);
        put(result, "msg", msg);
        return result;
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
