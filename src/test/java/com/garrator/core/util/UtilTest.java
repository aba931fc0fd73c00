/*
 * Robolectric tests for the base64, MD5 and device-id helpers: padding and decoding, one digest
 * for a string and a file with the same bytes, and a device id that survives losing either its
 * file or its preference.
 */
package com.garrator.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void base64EncodesEachPaddingCaseAndDecodes() {
        // Three bytes fill four characters with no padding; two bytes give one "=", one byte gives
        // "==", and no bytes give an empty string.
        assertEquals("TWFu", Base64Util.encode(bytes("Man")));
        assertEquals("TWE=", Base64Util.encode(bytes("Ma")));
        assertEquals("TQ==", Base64Util.encode(bytes("M")));
        assertEquals("", Base64Util.encode(new byte[0]));
        // Three 0xFF bytes are 24 one-bits, which form four 6-bit groups of 63, each encoded as
        // "/".
        assertEquals("////", Base64Util.encode(new byte[]{-1, -1, -1}));
        assertArrayEquals(bytes("Man"), Base64Util.decode("TWFu"));
        assertArrayEquals(bytes("Ma"), Base64Util.decode("TWE="));
        assertArrayEquals(bytes("hello"), Base64Util.decode("aGVsbG8="));
        assertArrayEquals(new byte[]{-1, -1, -1}, Base64Util.decode("////"));
    }

    @Test
    public void md5OfStringAndFileAndNullForFolder() throws Exception {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.stringMd5("abc"));
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), bytes("abc"));
        // The file holds the same three bytes as the string, so both hashing paths must agree;
        // digests are upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.fileMd5(file));
        // A folder cannot be hashed, so the result is null.
        assertNull(Md5Util.fileMd5(file.getParentFile()));
        // Each byte becomes two digits with its leading zero kept: 0 gives "00" and 15 gives "0F".
        assertEquals("000F", Md5Util.bytesToHex(new byte[]{0, 15}));
    }

    @Test
    public void deviceIdIsKeptInFileAndPreference() {
        Context context = RuntimeEnvironment.getApplication();
        String id = DeviceUuidUtil.getUuid(context);
        assertEquals(32, id.length());
        assertEquals(id, DeviceUuidUtil.getPref(context, "dev_uuid", ""));
        File file = new File(DeviceUuidUtil.getStorageDir(context) + "/uuinfo/phone_uuid.tmp");
        assertTrue(file.delete());

        // With the file deleted, the preference is the only copy, so the id must come back
        // unchanged and the file must be written again; after the preference is cleared, the file
        // restores the id.
        assertEquals(id, DeviceUuidUtil.getUuid(context));
        assertTrue(file.exists());
        DeviceUuidUtil.savePref(context, "dev_uuid", "");
        assertEquals(id, DeviceUuidUtil.getUuid(context));
    }
}
