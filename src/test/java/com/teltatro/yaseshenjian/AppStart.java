/*
 * Runs the app end to end under Robolectric and prints what happened, asserting nothing. It sets
 * the device's free memory, starts the splash, and advances the main looper until the splash hands
 * over to the game activity. It then calls the game's SDK entry points in the order the scripts
 * use them and opens the chat page. Finally it lists the Unity messages logged by UnityPlayer and
 * the views in the game's window.
 */
package com.teltatro.yaseshenjian;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.robot.voice.lib.ImRobotLib;
import com.wdxiaomi.GameSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app on Robolectric, its host here, and does what the game's scripts do. Run it with
 * {@code mvn -q test -Dtest=AppStart}; it prints what reached the game and what the window shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // The host's part: the device reports this machine's free memory.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The game's start-up memory check reads availMem, in bytes, while the activity is built,
        // so it is set first; in GameShellTest, 200,000,000 bytes brings up the warning dialog.
        memory.availMem = Runtime.getRuntime().maxMemory();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View splashView = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // %08X prints the colour as eight hex digits, alpha first.
        System.out.printf("Splash shows colour #%08X%n", ((ColorDrawable) splashView.getBackground()).getColor());
        // Advancing the main looper by exactly SPLASH_MILLIS runs the splash's delayed start of
        // the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash started " + next.getComponent().getShortClassName() + ", finished: " + splash.isFinishing());

        // Building the game from the splash's own intent starts it as the system would have.
        QuickSDKMainActivity game = Robolectric.buildActivity(QuickSDKMainActivity.class, next).setup().get();
        game.onWindowFocusChanged(true);
        // InitSDK comes first because it names the Unity object that gets the answers, and GameSdk
        // sets its callback only in init, so a login before it would find none.
        game.InitSDK("SDKListenObj");
        game.Login();
        game.CustomLogin("{\"uid\":\"player1\",\"userName\":\"Player One\"}");
        game.Pay("{\"orderId\":\"order-1\",\"amount\":6}");
        game.ShowAccountCenter();
        game.Share("landscape");
        game.CustomEventFlow("{\"event\":\"level_up\"}");
        game.SwitchLogin();
        game.Logout();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        ImRobotLib.getInstance().setmContext(game);
        ImRobotLib.getInstance().setAppId("10001");
        ImRobotLib.getInstance().imRobotChartUi(game);
        // Idling runs any work queued on the main thread before the window is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Messages that reached the game:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("  " + item.msg);
        }
        System.out.println("The game's window shows:");
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View view = decor.getChildAt(i);
            String loaded = view instanceof WebView ? " loading " + shadowOf((WebView) view).getLastLoadedUrl() : "";
            System.out.println("  " + view.getClass().getSimpleName() + loaded);
        }
    }
}
