/*
 * Base Unity activity that keeps the game in immersive full screen on devices with an on-screen
 * navigation bar, and declares the SDK entry points a concrete activity must implement. onCreate
 * detects the navigation bar once. After that, both a system UI visibility listener and each
 * regain of window focus call setHideVirtualKey, which reapplies the hiding flags only when a bar
 * was detected. SupportSwitchLogin and ShowBbs have default bodies.
 */
package com.teltatro.yaseshenjian;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;

public abstract class SDKBaseActivity extends UnityPlayerActivity {
	protected Context mContext = null;
	private boolean bHasNavigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so mContext is already non-null while the superclass
		// initializes.
		mContext = this;
		super.onCreate(savedInstanceState);
		bHasNavigationBar = checkDeviceHasNavigationBar(mContext);
		
		// The flags can be cleared when the user reveals the system bars, for example by swiping;
		// this listener reapplies them on each visibility change.
		this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				setHideVirtualKey();
			}
		});
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Flags are reapplied only when focus is gained, not when it is lost.
		if(hasFocus){
			setHideVirtualKey();
		}
	}

	public void setHideVirtualKey() {
		// Below KitKat only the low-profile flag is applied in place of the immersive flags.
		int ui=View.SYSTEM_UI_FLAG_LOW_PROFILE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		}
		try {
			// Devices without a detected navigation bar are left untouched, and any exception from
			// setting visibility is ignored.
			if (bHasNavigationBar) {
				getWindow().getDecorView().setSystemUiVisibility(ui);
			}

		} catch (Exception e) {
		}
	}

	private boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		// Looks up the framework boolean config_showNavigationBar by name; an id of zero means it
		// is absent and the default false stands.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			// qemu.hw.mainkeys 覆盖系统配置："1" 无导航栏，"0" 有导航栏
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			// Called through reflection on a static method; if the class or method is unavailable,
			// the exception is swallowed and the resource value is kept.
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;
	}

	/**
	 * Every concrete subclass must implement these SDK operations.
	 */
	public abstract void InitSDK(String CallBackObj);

	public abstract void Login();

	public abstract void Logout();

	public abstract void SwitchLogin();

	public abstract void CustomLogin(String jsonString);

	public abstract void Pay(String json);

	/**
	 * 是否支持SwitchLogin切换帐号
	 */
	public boolean SupportSwitchLogin() {
		// Subclasses can override this default to report that account switching is not available.
		return true;
	}

	/**
	 * 显示帐号中心
	 */

	public abstract void ShowAccountCenter();

	/**
	 * 进入玩家论坛/社区
	 */
	public void ShowBbs() {

	}

	/**
	 * 分享
	 */
	public abstract void Share(String shareorientation);

	/**
	 * 自定义事件上传
	 */
	public abstract void CustomEventFlow(String data);
}
