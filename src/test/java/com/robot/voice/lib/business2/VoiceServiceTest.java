/*
 * Exercises the voice service end to end under Robolectric: recording from the chat page's bridge
 * while the voice folder is trimmed, playing local files with a fresh player each time, and
 * playing by URL against a local HTTP server. Playback errors from every call collect in the
 * shared errors list, and await and awaitPageCall poll until asynchronous work, including
 * callbacks posted to the main looper, has finished.
 */
package com.robot.voice.lib.business2;

import static com.robot.voice.lib.ChatPageSupport.chatPage;
import static com.robot.voice.lib.ChatPageSupport.openChat;
import static com.robot.voice.lib.ChatPageSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.robot.voice.lib.ImRobotLib;
import com.robot.voice.lib.interfaces.PlayCallback;
import com.robot.voice.lib.interfaces.RecordCallback;
import com.robot.voice.lib.interfaces.VoiceFileService;
import com.robot.voice.lib.model.RecordParam;
import com.robot.voice.lib.model.VoiceFileInfo;
import com.robot.voice.lib.robotchart.RobotChartJsInterfaces;
import com.sun.net.httpserver.HttpServer;
import com.teltatro.yaseshenjian.QuickSDKMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {
    private final List<String> errors = new ArrayList<>();
    /**
     * Each failure is recorded as the code, a space and the message, for example "0 file not
     * found".
     */
    private final PlayCallback playCallback = (code, message) -> errors.add(code + " " + message);

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms intervals, about five seconds, and runs main-looper tasks
        // on each pass so posted callbacks can fire; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the page's function to be called, and returns its JSON argument. */
    private static JSONObject awaitPageCall(QuickSDKMainActivity game, String function) throws Exception {
        String call = "javascript:(" + function + ")(";
        // The page function is called as javascript:(name)(arg), where arg is a JavaScript string
        // literal that holds JSON.
        await(() -> shadowOf(chatPage(game)).getLastEvaluatedJavascript().startsWith(call));
        String js = shadowOf(chatPage(game)).getLastEvaluatedJavascript();
        // Dropping the prefix and the closing parenthesis leaves only the literal; wrapping it in
        // brackets lets JSONArray decode "{\"errCode\":1}" to the text {"errCode":1}, which is
        // then parsed as an object.
        return new JSONObject(new JSONArray("[" + js.substring(call.length(), js.length() - 1) + "]").getString(0));
    }

    private static File playable(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // Registers a 1000 ms clip with no preparation delay for this path, so Robolectric's
        // MediaPlayer can prepare it; this does not create the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    @Test
    public void recordFromChatPageAndCacheKeepsNewestFiles() throws Exception {
        QuickSDKMainActivity game = startGame();
        File[] old = new File[52];
        for (int i = 0; i < old.length; i++) {
            old[i] = new File(game.getFilesDir(), "old" + i + ".amr");
            // File i gets the modification time 1,000,000 × (i + 1), so old0 is the oldest and
            // old51 the newest.
            assertTrue(old[i].createNewFile() && old[i].setLastModified(1_000_000L * (i + 1)));
        }
        RobotChartJsInterfaces bridge = openChat(game);
        bridge.startVoiceRecord("");
        // Starting a record trims the folder asynchronously; the three oldest files go and old3
        // stays.
        await(() -> !old[2].exists());
        assertFalse(old[0].exists() || old[1].exists());
        assertTrue(old[3].exists());
        assertEquals("javascript:onRecordStart()", shadowOf(chatPage(game)).getLastEvaluatedJavascript());
        // A listener abandoned here marks the focus; the stop's own abandon, with no listener, replaces it.
        AudioManager audio = (AudioManager) game.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.abandonAudioFocus(focusChange -> { });
        bridge.stopVoiceRecord();
        assertNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        // The finish result reaches the page asynchronously, so the test waits for that call
        // before checking text and url.
        JSONObject finish = awaitPageCall(game, "onRecordFinish");
        assertTrue(finish.getString("text").contains("\"tag\":\"WebActivity\""));
        assertEquals("url c not creat", finish.getString("url"));

        bridge.startVoiceRecord("{\"mode\":1,\"filePath\":\"" + game.getFilesDir() + "/mine.amr\"}");
        // The second record trims one more file: old3 goes and old4 stays.
        await(() -> !old[3].exists());
        assertTrue(old[4].exists());
        // A parameter that is not JSON makes the bridge report error code 1 to the page instead of
        // recording.
        bridge.startVoiceRecord("not json");
        JSONObject error = awaitPageCall(game, "onRecordError");
        assertEquals(1, error.getInt("errCode"));
        assertEquals("param is null", error.getString("errMsg"));

        RecordParam[] started = new RecordParam[1];
        // This direct call sets only a mode, and the service fills in the missing path, id and
        // ext1 before onStart, as the checks below expect.
        ImRobotLib.getInstance().getVoiceFileService().startVoiceRecord(RecordParam.create().setMode(3).builder(), new RecordCallback() {
            public void onStart(RecordParam param) { started[0] = param; }
            public void onFinish(VoiceFileInfo info) { }
            public void onError(int code, String msg, RecordParam param) { }
            public void onVolume(int status, float volume) { }
        });
        await(() -> started[0] != null);
        // The path is the files folder followed by "voice", digits and ".amr"; the id is digits
        // only.
        assertTrue(started[0].getFilePath().matches(game.getFilesDir() + "/voice\\d+\\.amr"));
        assertTrue(started[0].getFileId().matches("\\d+"));
        assertEquals("", started[0].getExt1());
    }

    @Test
    public void playFileStopsThePreviousAndReportsErrors() throws Exception {
        QuickSDKMainActivity game = startGame();
        VoiceFileService service = ImRobotLib.getInstance().getVoiceFileService();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each new player's shadow in creation order, so players.get(0) is the first
        // file's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        File first = playable(game.getFilesDir(), "first.amr");
        File second = playable(game.getFilesDir(), "second.amr");
        assertTrue(first.createNewFile() && second.createNewFile());

        service.startPlayVoice(first.getPath(), playCallback);
        assertTrue(service.isPlaying());
        service.startPlayVoice(second.getPath(), playCallback);
        assertTrue(service.isPlaying());
        // Starting the second file released the first player, whose state is now END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        service.stopPlayVoice();
        assertFalse(service.isPlaying());

        File unreadable = new File(game.getFilesDir(), "unreadable.amr");
        assertTrue(unreadable.createNewFile());
        // No media info is registered for this empty file, so playback fails and is reported with
        // code 0 and a message starting with "play error".
        service.startPlayVoice(unreadable.getPath(), playCallback);
        // An empty path and a missing file are rejected with code 0 and their own messages,
        // recorded after the first error in call order.
        service.startPlayVoice("", playCallback);
        service.startPlayVoice(game.getFilesDir() + "/none.amr", playCallback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(errors.get(0).startsWith("0 play error"));
        assertEquals(List.of("0 filePath is null", "0 file is not exist"), errors.subList(1, 3));
        assertFalse(service.isPlaying());
    }

    @Test
    public void playByUrlDownloadsOnceIntoTheVoiceFolder() throws Exception {
        QuickSDKMainActivity game = startGame();
        VoiceFileService service = ImRobotLib.getInstance().getVoiceFileService();
        AtomicInteger downloads = new AtomicInteger();
        // Binds to the loopback address on port 0, so the system picks a free port; the handler
        // counts every request it receives.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/voice/hello.amr");
            byte[] body = found ? new byte[20000] : new byte[0];
            downloads.incrementAndGet();
            // hello.amr gets 20000 zero bytes with status 200; any other path gets 404 with length
            // -1, which means no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/voice/";
        try {
            // Registering the path in advance lets the downloaded file be prepared once it exists.
            File hello = playable(game.getFilesDir(), "hello.amr");
            service.startPlayVoiceByUrl(base + "hello.amr", "1", playCallback);
            await(service::isPlaying);
            // The download landed in the files folder under the URL's file name, at its full
            // length.
            assertEquals(20000, hello.length());
            service.stopPlayVoice();
            service.startPlayVoiceByUrl(base + "hello.amr", "1", playCallback);
            // The second call plays at once from the existing file, and the request count stays at
            // one.
            assertTrue(service.isPlaying());
            assertEquals(1, downloads.get());

            service.startPlayVoiceByUrl("", "2", playCallback);
            service.startPlayVoiceByUrl("hello.amr", "3", playCallback);
            service.startPlayVoiceByUrl(base + "missing.amr", "4", playCallback);
            // The 404 fails on the download thread, so the test waits until all three errors have
            // arrived.
            await(() -> errors.size() == 3);
            assertEquals(List.of("0 url is null", "0 url is error 1", "0 file not found"), errors);
            // A failed download leaves no file in the folder.
            assertFalse(new File(game.getFilesDir(), "missing.amr").exists());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
