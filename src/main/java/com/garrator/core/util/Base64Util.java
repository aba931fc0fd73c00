/*
 * Converts bytes to and from standard Base64 text using two lookup tables built once in the static
 * initializer: an index-to-character alphabet for encoding and a character-to-value table for
 * decoding. encode packs each 3 input bytes into a 24-bit integer and emits four 6-bit characters,
 * then pads a final 1 or 2 leftover bytes with "==" or "=". decode reverses this four characters
 * at a time, and sizes its output from the input length minus the trailing '=' count that
 * countTailEqual returns.
 */
package com.garrator.core.util;

public final class Base64Util {

  /**
   * Index-to-character map: 0-25 are 'A'-'Z', 26-51 'a'-'z', 52-61 '0'-'9', 62 '+' and 63 '/'.
   */
  private static final char[] alphabet = new char[64];

  /**
   * Indexed by character code, so decode only accepts characters below 256; every non-Base64
   * character maps to -1.
   */
  private static final byte[] decodeTable = new byte[256];

  static {

    // initialize 'encode' table 初始化编码表
    int pos = 0;

    for (int i = 0; i < 26; i++) // A-Z
      alphabet[pos++] = (char) (i + 'A');
    for (int i = 0; i < 26; i++) // a-z
      alphabet[pos++] = (char) (i + 'a');
    for (int i = 0; i < 10; i++) // 0-9
      alphabet[pos++] = (char) (i + '0');

    alphabet[pos++] = '+';
    alphabet[pos++] = '/';

    // initialize 'decode' table 初始化解码表
    for (int i = 0; i < 256; i++)
      decodeTable[i] = -1;

    for (int i = 'Z'; i >= 'A'; i--)
      decodeTable[i] = (byte) (i - 'A');
    for (int i = 'z'; i >= 'a'; i--)
      decodeTable[i] = (byte) (i - 'a' + 26);
    for (int i = '9'; i >= '0'; i--)
      decodeTable[i] = (byte) (i - '0' + 52);

    decodeTable['+'] = 62;
    decodeTable['/'] = 63;
    // Padding decodes as 0 so it adds only zero bits, which decode then drops through its shorter
    // output length.
    decodeTable['='] = 0;
  }

  /**
   * 将原始数据编码为base64编码
   */
  public static String encode(byte[] rawData) {
    int size = rawData.length;
    //构造StringBuilder，(size+2)/3*4是因为每3个字节（未编码时）编码为4个base64字符
    StringBuilder encodedData = new StringBuilder((size + 2) / 3 * 4);

    // 3-byte to 4-byte conversion
    int i = 0;
    // Runs only while at least three bytes remain: for size 5 it encodes bytes 0-2 and leaves 2
    // for the remainder branch.
    while (i < size - 2) {
      //每次取3字节(未编码时)，拼成一个24位的整数
      int data = ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8) | ((rawData[i++] & 0xFF) << 0);

      // 将24位分为4个组（每组6位），并且查表匹配对应的base64字符
      //alphabet使用上述的index对应到编码表的base64字符，编码表的长度是2的6次方(64)
      char a = alphabet[data >> 18];
      // Shifting and masking take the second 6-bit group; for "Man" (0x4D616E) the four indices
      // are 19, 22, 5 and 46, giving "TWFu".
      char b = alphabet[data >> 12 & 0x3F];
      char c = alphabet[data >> 6 & 0x3F];
      char d = alphabet[data & 0x3F];

      encodedData.append(a).append(b).append(c).append(d);
    }

    /*
      余数有3种情况；
      - 0的情况则无需处理。
      - 1的情况则编码并且再加上"=="。
      - 2的情况则编码并且再加上"="。
     */
    // 处理余数
    int remaining = size - i;

    // One leftover byte gives 8 bits, which fill one full 6-bit group and 2 bits of the next; 0x4D
    // becomes indices 19 and 16, so "TQ==".
    if (remaining == 1) {
      int data = (rawData[i++] & 0xFF) << 16;

      char a = alphabet[data >> 18];
      char b = alphabet[data >> 12 & 0x3F];
      encodedData.append(a).append(b).append('=').append('=');
    }
    else if (remaining == 2) {
      // Two leftover bytes give 16 bits, enough for three characters; "Ma" becomes "TWE=".
      int data = ((rawData[i++] & 0xFF) << 16) | ((rawData[i++] & 0xFF) << 8);

      char a = alphabet[data >> 18];
      char b = alphabet[data >> 12 & 0x3F];
      char c = alphabet[data >> 6 & 0x3F];
      encodedData.append(a).append(b).append(c).append('=');
    }

    return encodedData.toString();
  }

  /**
   * 将base64编码反编码
   */
  public static byte[] decode(String encoded) {
    //base64字符数 * 6(每个base64字符代表6位)/8，再减去结尾'='的个数
    byte[] decoded = new byte[encoded.length() * 6 / 8 - countTailEqual(encoded)];
    // For "TWE=" the size is 4*6/8 - 1 = 2 bytes, so the input length must be a multiple of 4 for
    // this count to match.
    int decodedSize = decoded.length;

    // Each pass reads four characters at once, so a length that is not a multiple of 4 makes
    // charAt throw StringIndexOutOfBoundsException.
    for (int i = 0, x = 0; i < encoded.length(); i += 4, x += 3) {
      //每4个base64字符还原为一个24位的整数
      int data =
              (decodeTable[encoded.charAt(i)] << 18) + (decodeTable[encoded.charAt(i + 1)] << 12) + (decodeTable[encoded.charAt(i + 2)] << 6) + (decodeTable[encoded.charAt(i + 3)]);
      // 依次取出高、中、低3个字节，超出结果长度的部分忽略
      for (int j = 0; j < 3 && x + j < decodedSize; j++)
        decoded[x + j] = (byte) (data >> (2 - j) * 8);
    }
    return decoded;
  }

  /**
   * 统计最后结尾有几个'='号
   */
  private static int countTailEqual(String encoded) {
    int count = 0;
    // Scans backwards until the first character that is not '=' or the start of the string.
    int i = encoded.length() - 1;
    // Stops at the first non-'=' character: "QQ==" gives 2, and a string made only of '=' gives
    // its full length.
    while (i >= 0 && encoded.charAt(i--) == '=')
      count++;
    return count;
  }

}
