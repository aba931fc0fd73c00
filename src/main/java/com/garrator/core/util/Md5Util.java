/*
 * Computes MD5 digests of files and strings and formats them as uppercase hexadecimal. fileMd5
 * makes a new MessageDigest on each call and streams the file in 1024-byte chunks, while stringMd5
 * reuses one static instance created when the class loads. bytesToHex formats the digest for the
 * file path.
 */
package com.garrator.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class Md5Util {

  /**
   * Shared by every stringMd5 call; a MessageDigest holds state and is not thread-safe, so those
   * calls must not run at the same time.
   */
  private static MessageDigest digest = null;

  static {
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (Exception e) {
    }
  }

  /**
   * 计算文件的MD5摘要，返回大写的十六进制字符串；不是文件或读取失败时返回null
   */
  public static String fileMd5(File file) {
    if (!file.isFile())
      return null;

    // 缓冲区大小
    final int BUFFER_SIZE = 1024;
    // 缓冲区
    byte buffer[] = new byte[BUFFER_SIZE];
    // buffer的读取长度
    int len;

    MessageDigest md5 = null;

    try {
      md5 = MessageDigest.getInstance("MD5");

      FileInputStream in = new FileInputStream(file);

      while ((len = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
        // 每当update以后，md5会更新狀态，从而影响digest结果
        md5.update(buffer, 0, len);
      }

      in.close();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    return bytesToHex(md5.digest());
  }

  /**
   * 根据输入的字符串计算其对应的MD5摘要
   */
  public static String stringMd5(String source) {
    // getBytes uses the platform default charset, so non-ASCII input hashes differently on
    // platforms with different defaults.
    byte tmp[] = digest.digest(source.getBytes());

    StringBuilder stringBuilder = new StringBuilder(40);

    int i;

    for (byte b : tmp) {
      i = b & 0xff;

      // A zero high nibble means toHexString gives one digit, so a '0' is added first: 0x0A
      // becomes "0a".
      if (i >> 4 == 0) {
        stringBuilder.append("0").append(Integer.toHexString(i));
      } else {
        stringBuilder.append(Integer.toHexString(i));
      }
    }

    //再把每个十六进制对应的字符拼接起来，取大写字母就是一个完整的MD5摘要字符串。
    return stringBuilder.toString().toUpperCase();
  }

  /**
   * Returns null for a null or empty array; each byte becomes two digits, so 0x0F becomes "0F".
   */
  public static String bytesToHex(byte[] digest) {
    StringBuilder strByte = new StringBuilder("");
    if (digest == null || digest.length <= 0) {
      return null;
    }
    for (int n = 0; n < digest.length; n++) {
      String strHex = Integer.toHexString(digest[n] & 0XFF);
      if (strHex.length() < 2)
        strByte.append(0);
      strByte.append(strHex);
    }
    return strByte.toString().toUpperCase();
  }
}
