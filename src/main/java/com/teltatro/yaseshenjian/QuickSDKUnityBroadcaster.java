/*
 * Passes each SDK result unchanged to its matching Unity callback method. Switch-account and
 * logout carry no result and send an empty string. The two exit events go through
 * BroadcastExtraEvent as JSON under the names ExitGameByGameUI and ExitGameDirectly.
 */
package com.teltatro.yaseshenjian;

public class QuickSDKUnityBroadcaster extends SDKBroadcaster {
	@Override
	public void OnInitResult(String result) {
		SendUnityMessage(SDKBroadcaster.CALLBACK_INIT, result);
	}

	@Override
	public void OnLoginResult(String result) {
		SendUnityMessage(SDKBroadcaster.CALLBACK_LOGIN, result);
	}

	@Override
	public void OnSwitchAccountResult() {
		// A null payload is turned into an empty string by SendUnityMessage.
		SendUnityMessage(SDKBroadcaster.CALLBACK_SWITCH_LOGIN, null);
	}

	@Override
	public void OnLogoutResult() {
		SendUnityMessage(SDKBroadcaster.CALLBACK_LOGOUT, null);
	}

	@Override
	public void OnPayResult(String result) {
		SendUnityMessage(SDKBroadcaster.CALLBACK_PAY, result);
	}


	@Override
	public void OnShareResult(String result) {
		SendUnityMessage(SDKBroadcaster.CALLBACK_SHARE, result);
	}

	/**
	 * 通过游戏UI退出游戏的事件广播。
	 */
	public void OnExitGameByGameUI(String result) {
		BroadcastExtraEvent("ExitGameByGameUI", result);
	}

	/**
	 * 直接退出游戏的事件广播。
	 */
	public void OnExitGameDirectly(String result) {
		BroadcastExtraEvent("ExitGameDirectly", result);
	}
}
