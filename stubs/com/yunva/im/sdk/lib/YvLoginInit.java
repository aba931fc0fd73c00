/*
 * Stand-in for the voice SDK's context holder: the application context, set where the app starts
 * (com.wdxiaomi.GameApplication).
 */
package com.yunva.im.sdk.lib;

import android.content.Context;

public class YvLoginInit {
    public static Context context;
}
