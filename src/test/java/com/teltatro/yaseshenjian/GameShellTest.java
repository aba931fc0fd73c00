/*
 * Tests the game's host activity and its splash under Robolectric. It covers the splash's timed
 * hand-over, the start-up memory warning, immersive mode, and the path from each SDK entry point
 * through GameSdk to the messages sent to Unity. startGame sets the free memory the device reports
 * before building the activity, since the check runs while the activity starts. unityMessages
 * reads back, in order, what UnityPlayer logged under the tag Unity, and resetChannel puts
 * GameSdk's static switches back after every test.
 */
package com.teltatro.yaseshenjian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wdxiaomi.GameSdk;
import com.wdxiaomi.GameSplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    /**
     * Only these three flags are compared, masked with &, so other visibility flags the activity
     * sets do not fail the checks.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * Left set, a paid pay or a channel exit would carry into the next test in the same run.
     */
    @After
    public void resetChannel() {
        GameSdk.setPayAnswersPaid(false);
        GameSdk.channelExits = false;
    }

    /**
     * availMem is in bytes, and lowMemory is the system's own flag, which raises the warning by
     * itself.
     */
    private static QuickSDKMainActivity startGame(long availMem, boolean lowMemory) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = availMem;
        memory.lowMemory = lowMemory;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return Robolectric.buildActivity(QuickSDKMainActivity.class).setup().get();
    }

    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void splashShowsWhiteThenStartsGameAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getBackground()).getColor());
        // Nothing is started until the splash's delay has passed.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(QuickSDKMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The app's own memory, 50,000 KB of PSS, whose private and shared parts lie within it. */
    @Implements(Debug.class)
    public static class ShadowAppMemory {
        @Implementation
        protected static void getMemoryInfo(Debug.MemoryInfo info) {
            info.dalvikPss = 50_000;
            info.dalvikPrivateDirty = 30_000;
            info.dalvikSharedDirty = 20_000;
        }
    }

    @Test
    @Config(shadows = ShadowAppMemory.class)
    public void memoryCheckWarnsOnLowMemoryAndQuitFinishes() {
        // About 2 GB free shows no dialog, while about 200 MB free shows the warning, whose
        // message, title and negative button come from the app's strings.
        QuickSDKMainActivity enough = startGame(2_000_000_000L, false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(enough.isFinishing());

        QuickSDKMainActivity low = startGame(200_000_000L, false);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(low.getString(R.string.memoryTips),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(low.getString(R.string.memoryWarning), shadowOf(alert).getTitle().toString());
        assertEquals(low.getString(R.string.quit_id), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the click queued, after which the dialog is gone and the activity
        // is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertTrue(low.isFinishing());

        // lowMemory alone brings the warning back, even with 2 GB free.
        startGame(2_000_000_000L, true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void immersiveModeOnlyWithNavigationBarAndAgainOnFocus() {
        // On Android, "qemu.hw.mainkeys" set to "0" means no hardware keys, so a navigation bar is
        // shown; "1" means hardware keys and no bar.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        QuickSDKMainActivity game = startGame(2_000_000_000L, false);
        assertNull(game.getActionBar());
        View decor = game.getWindow().getDecorView();
        game.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
        // Clearing the flags and then regaining focus sets them again.
        decor.setSystemUiVisibility(0);
        game.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        QuickSDKMainActivity noBar = startGame(2_000_000_000L, false);
        noBar.onWindowFocusChanged(true);
        // Without a navigation bar, no visibility flag is set at all.
        assertEquals(0, noBar.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void sdkEntryPointsReachUnity() {
        QuickSDKMainActivity game = startGame(2_000_000_000L, false);
        game.InitSDK("SDKListenObj");
        // Two logins give the same guest, since GameSdk keeps the uid in the wdxiaomi_guest
        // preferences, but each gets a new random token.
        game.Login();
        game.Login();
        game.CustomLogin("{\"uid\":\"player1\"}");
        game.Logout();
        game.SwitchLogin();
        game.Pay("{\"orderId\":\"o1\"}");
        // From here on, pay answers with code 0.
        GameSdk.setPayAnswersPaid(true);
        game.Pay("{\"orderId\":\"o2\"}");
        game.ShowAccountCenter();
        game.Share("portrait");
        game.CustomEventFlow("{\"event\":\"level\"}");
        // With channelExits false the back key gives ExitGameByGameUI; after it is set true, the
        // next gives ExitGameDirectly.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameSdk.channelExits = true;
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        List<String> messages = unityMessages();
        // The eleven messages are init, two logins, the custom login, logout, switch, the unpaid
        // and paid pays, share and the two exits. The account centre and the custom event reach
        // only the GameSdk log, hence its two entries.
        assertEquals(11, messages.size());
        assertTrue(messages.get(0).startsWith("SDKListenObj.OnInit({\"code\":0"));
        // The answer's keys keep the order they were put in (code, msg, uid, userName, token), so
        // cutting from ,"token" leaves the part both guest logins share, which the second must
        // start with.
        String guest = messages.get(1).replaceAll(",\"token\".*", "");
        assertTrue(guest.startsWith("SDKListenObj.OnLogin({\"code\":0"));
        assertTrue(messages.get(2).startsWith(guest));
        assertTrue(messages.get(3).contains("\"uid\":\"player1\""));
        assertEquals("SDKListenObj.OnLogout()", messages.get(4));
        assertEquals("SDKListenObj.OnSwitchLogin()", messages.get(5));
        assertTrue(messages.get(6).startsWith("SDKListenObj.OnPay({\"code\":1,\"msg\":\"unpaid\""));
        assertTrue(messages.get(7).startsWith("SDKListenObj.OnPay({\"code\":0"));
        assertTrue(messages.get(8).startsWith("SDKListenObj.OnShare({\"code\":0")
                && messages.get(8).contains("portrait"));
        assertEquals("SDKListenObj.ExtraEventBroadcast({\"result\":\"\",\"eventName\":\"ExitGameByGameUI\"})", messages.get(9));
        assertEquals("SDKListenObj.ExtraEventBroadcast({\"result\":\"\",\"eventName\":\"ExitGameDirectly\"})", messages.get(10));
        assertEquals(2, ShadowLog.getLogsForTag("GameSdk").size());
    }
}
