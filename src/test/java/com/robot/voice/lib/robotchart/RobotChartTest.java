/*
 * Drives the chat page that ImRobotLib opens over the game as the page's JavaScript would. Each
 * test starts the game activity and opens the chat through the ChatPageSupport helpers, then keeps
 * the RobotChartJsInterfaces bridge they return and calls its methods directly. Results are read
 * back from Robolectric's shadows: the URL the WebView loaded, the view topmost over the game, the
 * intents the activity started, and the tagged toolbar buttons of the in-app browser, whose
 * WebView is child 1 of a RelativeLayout.
 */
package com.robot.voice.lib.robotchart;

import static com.robot.voice.lib.ChatPageSupport.chatPage;
import static com.robot.voice.lib.ChatPageSupport.openChat;
import static com.robot.voice.lib.ChatPageSupport.startGame;
import static com.robot.voice.lib.ChatPageSupport.topView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garrator.core.util.DeviceUuidUtil;
import com.robot.voice.lib.ImRobotLib;
import com.teltatro.yaseshenjian.QuickSDKMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RobotChartTest {
    @Test
    public void openLoadsPageWithDeviceParamsAndQuitRemovesIt() throws Exception {
        QuickSDKMainActivity game = startGame();
        // The app id has to be set before the chat opens, because it goes into the loaded URL as
        // the appid parameter.
        ImRobotLib.getInstance().setAppId("42");
        RobotChartJsInterfaces bridge = openChat(game);
        WebView page = chatPage(game);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // Parsing the last loaded URL lets each query parameter be checked on its own, whatever
        // their order.
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("42", url.getQueryParameter("appid"));
        assertEquals(DeviceUuidUtil.getUuid(game), url.getQueryParameter("uuid"));
        assertEquals("1.3.750", url.getQueryParameter("appversion"));
        assertEquals("android", url.getQueryParameter("ostype"));
        assertEquals(Build.MANUFACTURER, url.getQueryParameter("vendor"));
        assertEquals(Build.MODEL, url.getQueryParameter("model"));
        assertEquals(Build.VERSION.RELEASE, url.getQueryParameter("osversion"));

        // A second open, with the chat already shown, leaves a page whose last URL is the same
        // one.
        openChat(game);
        assertEquals(url.toString(), shadowOf(chatPage(game)).getLastLoadedUrl());

        // RecFormc answers on stop only after a start, and an empty properties string still counts
        // as a start, so the quit's stop has a result to deliver.
        bridge.startVoiceRecord("");
        bridge.quitRobotChartUi();
        assertNull(chatPage(game));
        // The quit stopped the recording, whose result then reached no page.
        assertTrue(ShadowLog.getLogsForTag("VoiceLib").stream().anyMatch(log -> log.msg.equals("mWebView  null")));
    }

    @Test
    public void jumpToOpensInAppOrSystemBrowser() throws Exception {
        QuickSDKMainActivity game = startGame();
        RobotChartJsInterfaces bridge = openChat(game);
        // An empty argument opens nothing, so the chat page stays topmost.
        bridge.jumpTo("");
        assertEquals(chatPage(game), topView(game, View.class));

        // skipType "1" opens the in-app browser, where child 1 of the layout is the WebView that
        // loads the url.
        bridge.jumpTo("{\"url\":\"http://localhost/news\",\"skipType\":\"1\"}");
        RelativeLayout browser = topView(game, RelativeLayout.class);
        assertEquals("http://localhost/news", shadowOf((WebView) browser.getChildAt(1)).getLastLoadedUrl());

        // skipType may also be a JSON number; 2 starts the system browser by explicit component,
        // with the url as the intent's data.
        bridge.jumpTo("{\"url\":\"http://localhost/shop\",\"skipType\":2}");
        topView(game, View.class);
        Intent system = shadowOf(game).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"), system.getComponent());
        assertEquals("http://localhost/shop", system.getDataString());

        // Without that browser, any browsable VIEW of text/html.
        shadowOf(game.getApplication()).checkActivities(true);
        ComponentName other = new ComponentName(game, "OtherBrowser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        // Android resolves an implicit startActivity only to filters that carry CATEGORY_DEFAULT,
        // so the filter needs it besides BROWSABLE.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataType("text/html");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(other, filter);
        bridge.jumpTo("{\"url\":\"http://localhost/shop\",\"skipType\":\"2\"}");
        topView(game, View.class);
        Intent fallback = shadowOf(game).getNextStartedActivity();
        // The fallback names no component, so it is matched by action, data type and category
        // alone.
        assertNull(fallback.getComponent());
        assertEquals("text/html", fallback.getType());
        assertTrue(fallback.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Links in the page: the chat server's stay in it, others open in the in-app browser.
        topView(game, RelativeLayout.class).findViewWithTag("5").performClick();
        WebViewClient links = shadowOf(chatPage(game)).getWebViewClient();
        // false means the WebView loads the link itself, as for one on localhost:8080. The second
        // link shares the /robotchart/ path but not the host, so it is taken over (true) and
        // opened in the in-app browser.
        assertFalse(links.shouldOverrideUrlLoading(chatPage(game), "http://localhost:8080/robotchart/help.html"));
        assertTrue(links.shouldOverrideUrlLoading(chatPage(game), "http://other.test/robotchart/"));
        assertEquals("http://other.test/robotchart/", shadowOf((WebView) topView(game, RelativeLayout.class).getChildAt(1)).getLastLoadedUrl());
    }

    @Test
    public void networkStatusForThePage() throws Exception {
        QuickSDKMainActivity game = startGame();
        RobotChartJsInterfaces bridge = openChat(game);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row of networks pairs a connection type with a mobile subtype and maps to the same
        // index in expected. WiFi gives "WiFi", LTE gives "4G" and UMTS gives an empty string, yet
        // all three count as connected.
        String[] expected = {"WiFi", "4G", ""};
        int[][] networks = {{ConnectivityManager.TYPE_WIFI, 0},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS}};
        for (int i = 0; i < networks.length; i++) {
            // newInstance takes the detailed state, type, subtype, availability and state, in that
            // order.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    networks[i][0], networks[i][1], true, NetworkInfo.State.CONNECTED));
            assertEquals(expected[i], bridge.currentNetworkStatus());
            assertEquals("true", bridge.getNetStatus());
        }
        // With no active network the status is empty and getNetStatus answers "false".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", bridge.currentNetworkStatus());
        assertEquals("false", bridge.getNetStatus());
    }

    @Test
    public void browserToolbarAndBackKey() throws Exception {
        QuickSDKMainActivity game = startGame();
        RobotChartJsInterfaces bridge = openChat(game);
        bridge.jumpTo("{\"url\":\"http://localhost/a\",\"skipType\":\"1\"}");
        RelativeLayout browser = topView(game, RelativeLayout.class);
        WebView web = (WebView) browser.getChildAt(1);
        // Two history entries make localhost/b the current page, which is the one the share button
        // sends.
        shadowOf(web).pushEntryToHistory("http://localhost/a");
        shadowOf(web).pushEntryToHistory("http://localhost/b");

        // The toolbar tags are 1 for back, 2 forward, 3 reload, 4 share through a chooser and 5
        // close.
        browser.findViewWithTag("1").performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        browser.findViewWithTag("2").performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        browser.findViewWithTag("3").performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        browser.findViewWithTag("4").performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost/b", share.getStringExtra(Intent.EXTRA_TEXT));
        browser.findViewWithTag("5").performClick();
        assertNull(topView(game, RelativeLayout.class));

        // This is a fresh browser with no history pushed, so the back key on its WebView closes
        // it.
        bridge.jumpTo("{\"url\":\"http://localhost/a\",\"skipType\":\"1\"}");
        browser = topView(game, RelativeLayout.class);
        // The WebView's key listener is the browser, which also listens to the toolbar.
        View.OnKeyListener keys = (View.OnKeyListener) shadowOf((View) browser.findViewWithTag("1")).getOnClickListener();
        keys.onKey(browser.getChildAt(1), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(topView(game, RelativeLayout.class));

        bridge.jumpTo("{\"url\":\"http://localhost/a\",\"skipType\":\"1\"}");
        // Back on the toolbar of a browser with no pushed history also closes it, leaving the chat
        // page on top.
        topView(game, RelativeLayout.class).findViewWithTag("1").performClick();
        assertNull(topView(game, RelativeLayout.class));
        assertEquals(chatPage(game), topView(game, View.class));
    }
}
