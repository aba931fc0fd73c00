/*
 * Converts dp to pixels: 10 dp at density 1.5 gives 15.5, which truncates to 15, so adding 0.5
 * rounds positive values to the nearest pixel.
 */
package com.robot.voice.lib.utils;

import android.content.Context;

public class WindowUtils {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
