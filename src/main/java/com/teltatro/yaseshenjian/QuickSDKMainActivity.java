/*
 * Hands each game request straight to GameSdk with this activity. init also registers the activity
 * as GameSdk's callback, so every result arrives in an on* method that forwards it unchanged to
 * the broadcaster; onExit alone chooses between two broadcaster calls. The back key never closes
 * the activity directly and only starts GameSdk's exit flow.
 */
package com.teltatro.yaseshenjian;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.wdxiaomi.GameSdk;

/**
 * The game's activity: the game's scripts call the SDK entry points, and every SDK result goes
 * back to the game through one QuickSDKUnityBroadcaster.
 */
public class QuickSDKMainActivity extends SDKBaseActivity implements GameSdk.Callback {
	private static final String TAG = "QuickSDKMainActivity";
	/**
	 * One broadcaster carries every SDK result for the activity's lifetime.
	 */
	private final QuickSDKUnityBroadcaster broadcaster = new QuickSDKUnityBroadcaster();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MemoryTools.getInstance().isMemoryEnough(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks the SDK to exit; its answer says who shows the exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameSdk.exit(this);
			// Returning true consumes back, so the base class does not finish the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void InitSDK(String CallBackObj) {
		// The callback object name is only logged; results go through the broadcaster either way.
		Log.i(TAG, "InitSDK " + CallBackObj);
		// The second argument registers this activity to receive onInit, onLogin and the other
		// results.
		GameSdk.init(this, this);
	}

	@Override
	public void Login() {
		GameSdk.login(this);
	}

	@Override
	public void Logout() {
		GameSdk.logout(this);
	}

	@Override
	public void SwitchLogin() {
		GameSdk.switchAccount(this);
	}

	@Override
	public void CustomLogin(String jsonString) {
		GameSdk.customLogin(this, jsonString);
	}

	@Override
	public void Pay(String json) {
		GameSdk.pay(this, json);
	}

	@Override
	public void ShowAccountCenter() {
		GameSdk.showAccountCenter(this);
	}

	@Override
	public void Share(String shareorientation) {
		GameSdk.share(this, shareorientation);
	}

	@Override
	public void CustomEventFlow(String data) {
		GameSdk.customEvent(this, data);
	}

	@Override
	public void onInit(String result) {
		broadcaster.OnInitResult(result);
	}

	@Override
	public void onLogin(String result) {
		broadcaster.OnLoginResult(result);
	}

	@Override
	public void onLogout() {
		broadcaster.OnLogoutResult();
	}

	@Override
	public void onSwitchAccount() {
		broadcaster.OnSwitchAccountResult();
	}

	@Override
	public void onPay(String result) {
		broadcaster.OnPayResult(result);
	}

	@Override
	public void onShare(String result) {
		broadcaster.OnShareResult(result);
	}

	@Override
	public void onExit(boolean byChannel) {
		if (byChannel) {
			broadcaster.OnExitGameDirectly(null);
		} else {
			broadcaster.OnExitGameByGameUI(null);
		}
	}
}
