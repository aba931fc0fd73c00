/*
 * Splash screen with a white background that opens QuickSDKMainActivity when the splash ends.
 */
package com.teltatro.yaseshenjian;

import android.content.Intent;
import android.graphics.Color;

import com.wdxiaomi.GameSplashActivity;

public class SplashActivity extends GameSplashActivity
{
    /**
     * 开屏结束时调用，启动游戏Activity
     */
    @Override
    public void onSplashStop()
    {
        Intent intent = new Intent(this, QuickSDKMainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing Back in the game does not
        // return to it.
        finish();
    }   
    
    /**
     * 开屏界面的背景色
     */
    @Override
    public int getBackgroundColor()
    {
        return Color.WHITE;
    }
}
