/*
 * Checks the voice file cache with room for two paths. Files already in its directory are listed
 * once, and a newly recorded path is appended. The oldest file by modification time is dropped
 * from the list and deleted from disk.
 */
package com.robot.voice.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceFileCacheImplTest {
    @Test
    public void listedPathIsNotAddedTwiceAndOldestGoesFirst() throws Exception {
        File dir = Files.createTempDirectory("voice").toFile();
        File newer = new File(dir, "newer.amr");
        File older = new File(dir, "older.amr");
        // Giving older a timestamp of 1000 ms after the epoch puts it well before newer, which was
        // just created; the && chain fails the test if any step fails.
        assertTrue(newer.createNewFile() && older.createNewFile() && older.setLastModified(1000));
        VoiceFileCacheImpl cache = new VoiceFileCacheImpl();
        cache.cacheMaxNum = 2;
        cache.setFilePath(dir.getPath());
        cache.trim();
        cache.addFile(older.getPath());
        String recorded = dir + "/recorded.amr";
        cache.addFile(recorded);
        // The loop waits up to 500 × 10 ms, five seconds, for the recorded path to appear, since
        // the list may be filled off the test thread.
        for (int i = 0; i < 500 && (cache.fileAbPathList == null || !cache.fileAbPathList.contains(recorded)); i++) {
            Thread.sleep(10);
        }
        // There are three paths for two places, so older, the oldest, left both the list and the
        // disk, and adding it again above made no second entry.
        assertEquals(List.of(newer.getPath(), recorded), cache.fileAbPathList);
        assertFalse(older.exists());
        assertTrue(newer.exists());
    }
}
