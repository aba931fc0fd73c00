/*
 * Stand-in for the channel SDK's application class (sign-in and billing are not rebuilt here): it
 * hands the application context to the voice SDK.
 */
package com.wdxiaomi;

import android.app.Application;

import com.yunva.im.sdk.lib.YvLoginInit;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        YvLoginInit.context = this;
    }
}
