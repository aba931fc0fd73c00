/*
 * Adds views to and removes them from an Activity's decor view; init must run first, because both
 * methods use the stored decorView.
 */
package com.robot.voice.lib.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Hosts views in the activity's window, over the activity's own layout.
 */
public class WindowHolder {
    private ViewGroup decorView;

    public void init(Activity activity) {
        decorView = (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * @param params null for the whole window
     */
    public void addView(View view, ViewGroup.LayoutParams params) {
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A view shown again is moved to the top.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Children added later are drawn over earlier ones, so the newest view sits above the
        // activity's content.
        decorView.addView(view, params);
    }

    public void removeView(View view) {
        decorView.removeView(view);
    }
}
