/*
 * Forwards SDK results into the Unity scene by calling UnityPlayer.UnitySendMessage on the
 * GameObject named SDKListenObj, with the CALLBACK_ constants as method names. Subclasses
 * implement the abstract On...Result handlers. They route them through SendUnityMessage, which
 * sends the result text as it is, or through BroadcastExtraEvent, which packs an event name and a
 * result into one JSON message for the ExtraEventBroadcast method. Both replace a null result with
 * an empty string before sending.
 */
package com.teltatro.yaseshenjian;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKBroadcaster
{
    /**
     * Unity finds the receiver by this exact GameObject name, so renaming the object in the scene
     * stops every callback from arriving.
     */
    protected static final String CALLBACK_GAMEOBJECT_NAME       = "SDKListenObj";
    protected static final String CALLBACK_INIT                  = "OnInit";
    protected static final String CALLBACK_LOGIN                 = "OnLogin";
    protected static final String CALLBACK_LOGOUT                = "OnLogout";
    protected static final String CALLBACK_SWITCH_LOGIN          = "OnSwitchLogin";
    protected static final String CALLBACK_PAY                   = "OnPay";  
    protected static final String CALLBACK_ExtraEventBroadcast = "ExtraEventBroadcast"; //其他游戏相关的事件广播
    protected static final String CALLBACK_SHARE                  = "OnShare";
    protected boolean bSwitchAccount                             = false;

    protected void SendUnityMessage(String callback, String result){
        // Callbacks without a result pass null here, and Unity then receives an empty string.
        if(result == null){
            result = "";
        }
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, callback, result);
    }
    //其他游戏相关的事件广播 eventName: ex.ExitGameByGameUI、ExitGameDirectly
    //result:一些可能会有用到的结果
    protected void BroadcastExtraEvent(String eventName,String result){
        if(result == null){
            result = "";
        }
        try {
            // Example: eventName ExitGameDirectly with a null result becomes a JSON object whose
            // result is an empty string and whose eventName is ExitGameDirectly.
            JSONObject broadcastEventPackage = new JSONObject();
            broadcastEventPackage.put("result",result);
            broadcastEventPackage.put("eventName",eventName);
            UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, CALLBACK_ExtraEventBroadcast, broadcastEventPackage.toString());
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent to Unity and only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }
    public abstract void OnInitResult(String result);
    public abstract void OnLoginResult(String result);
    public abstract void OnLogoutResult();
    public abstract void OnSwitchAccountResult();
    public abstract void OnPayResult(String result);
    public abstract void OnShareResult(String result);
}
