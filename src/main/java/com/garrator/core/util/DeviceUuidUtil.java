/*
 * Returns a persistent device identifier by trying several stores in order: a file under a "blm"
 * directory, then the same file name under a storage directory, then a SharedPreferences entry,
 * and finally a newly generated random UUID. When the second file is missing, the value found or
 * generated is written back to it, and a new UUID is also saved to preferences, so later calls
 * find it earlier in the chain. Where the directories live depends on whether external storage is
 * mounted, and for getStorageDir also on the write-storage permission.
 */
package com.garrator.core.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * 设备UUID工具类：读取已保存的uuid，没有则生成并保存
 */
public class DeviceUuidUtil {

  /**
   * Builds the subdirectory name from fixed byte values, decoded with the platform default
   * charset.
   */
  private static String getSubDirName() {
    return new String(new byte[]{(byte) 0x79, (byte) 0x61, (byte) 0x79, (byte) 0x61});
  }

  public static String getUuid(Context context) {
    // A value found here is returned at once and is not copied to the other stores.
    String s = readFirstLine(getBlmDir(context) + "/uuinfo", "phone_uuid.tmp");
    if (!TextUtils.isEmpty(s)) {
      return s;
    }

    String uuidatafolder = getStorageDir(context) + "/uuinfo";
    s = readFirstLine(uuidatafolder, "phone_uuid.tmp");
    // readFirstLine gives null for an empty file and "" for a missing or unreadable one, so both
    // count as not found.
    if (s == null || s.length() == 0) {
      s = getPref(context, "dev_uuid", "");
      if (TextUtils.isEmpty(s) || s.length() == 0) {
        // Removing the dashes leaves 32 hex characters.
        s = UUID.randomUUID().toString().replaceAll("-", "").trim();
        savePref(context, "dev_uuid", s);
      }
      // Runs even when the value came from preferences, so a deleted file is written again from
      // the saved value.
      writeFile(uuidatafolder, s, "phone_uuid.tmp");
    }

    return s;
  }

  /**
   * Reads only the first line; errors are swallowed and leave the default "".
   */
  private static String readFirstLine(String dir, String filename) {
    String retString = "";
    BufferedReader in = null;
    try {
      File file = new File(dir + File.separator + filename);
      if (file.exists()) {
        in = new BufferedReader(new FileReader(file));
        retString = in.readLine();
      }
    } catch (IOException e) {

    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          // do nothing
        }
      }
    }
    return retString;
  }

  public static void savePref(Context context, String key, String val) {
    SharedPreferences sp = context.getSharedPreferences("jb_sp", Context.MODE_PRIVATE);
    // commit writes synchronously and blocks until the value is stored.
    sp.edit().putString(key, val).commit();
  }


  /**
   * Creates the directory if needed; FileWriter replaces any existing file, and write errors are
   * silently dropped.
   */
  private static void writeFile(String dir, String content, String filename) {
    BufferedWriter bw = null;

    try {
      File file = new File(dir);
      if (!file.exists()) {
        file.mkdirs();
      }

      bw = new BufferedWriter(new FileWriter(dir + File.separator + filename));
      bw.write(content);
      bw.flush();
    } catch (IOException e) {

    } finally {
      if (bw != null) {
        try {
          bw.close();
        } catch (IOException e) {
          // do nothing
        }
      }
    }
  }

  public static String getStorageDir(Context context) {
    StringBuilder dirBuilder = new StringBuilder();
    // Falls back to the app's internal files directory when external storage is not mounted or the
    // write permission is not granted.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      if (hasWriteStoragePermission(context)) {
        dirBuilder.append(Environment.getExternalStorageDirectory().toString()).append(File.separator);
      } else {
        dirBuilder.append(context.getFilesDir().getAbsolutePath()).append(File.separator);
      }
    } else {
      dirBuilder.append(context.getFilesDir().getAbsolutePath()).append(File.separator);
    }

    dirBuilder.append(getSubDirName());
    return dirBuilder.toString();
  }

  public static String getPref(Context context, String key, String defValue) {
    SharedPreferences sp = context.getSharedPreferences("jb_sp", Context.MODE_PRIVATE);
    return sp.getString(key, defValue);
  }

  /**
   * Unlike getStorageDir, this uses external storage whenever it is mounted and does not check the
   * permission.
   */
  public static String getBlmDir(Context context) {
    StringBuilder dirBuilder = new StringBuilder();
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      dirBuilder.append(Environment.getExternalStorageDirectory().getPath()).append(File.separator);
    } else {
      dirBuilder.append(context.getFilesDir().getAbsolutePath()).append(File.separator);
    }
    dirBuilder.append("blm");
    return dirBuilder.toString();
  }

  private static boolean hasWriteStoragePermission(Context context) {
    PackageManager pkgManager = context.getPackageManager();
    // Checks the permission by this app's package name through the PackageManager.
    return PackageManager.PERMISSION_GRANTED == pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());
  }

}
