/*
 * Test helpers that start the game activity with reset library singletons, open the chat page, and
 * find the topmost view of a given class in the window.
 */
package com.robot.voice.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.robot.voice.lib.robotchart.RobotChartJsInterfaces;
import com.robot.voice.lib.robotchart.RobotChartUiManager;
import com.teltatro.yaseshenjian.QuickSDKMainActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Opens the robot chat on the game's activity as the game does, from fresh library singletons
 * (Robolectric keeps static state between tests).
 */
public final class ChatPageSupport {
    public static QuickSDKMainActivity startGame() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[]{ImRobotLib.class, RobotChartUiManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The field is static, so set takes null as its object.
            instance.set(null, null);
        }
        // setup drives the activity through create, start and resume, as a launched game would be.
        QuickSDKMainActivity game = Robolectric.buildActivity(QuickSDKMainActivity.class).setup().get();
        ImRobotLib.getInstance().setmContext(game);
        return game;
    }

    /** Opens the chat page and returns its bridge. */
    public static RobotChartJsInterfaces openChat(Activity game) {
        ImRobotLib.getInstance().imRobotChartUi(game);
        // The bridge is the object that the chat page's WebView registered under this JavaScript
        // interface name.
        return (RobotChartJsInterfaces) shadowOf(chatPage(game)).getJavascriptInterface("voiceLibRobotChartV1");
    }

    /** The top view of the given class in the window, or null. */
    public static <T> T topView(Activity game, Class<T> type) {
        // Idling the main looper first runs any posted work, so views added by posted tasks are
        // already in the window.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The last child is drawn on top, so the scan runs from the end and returns the first
        // match.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    public static WebView chatPage(Activity game) {
        return topView(game, WebView.class);
    }
}
