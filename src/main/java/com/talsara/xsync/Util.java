/*
 * Static byte and hex helpers. They convert between integers and little- or big-endian byte
 * arrays, parse hex text into bytes, format bytes as uppercase hex dumps, and close a stream while
 * only printing any IOException.
 */
package com.talsara.xsync;

import java.io.IOException;
import java.io.InputStream;

public class Util {

  // 4 byte 를 unsigned long 을 처리할 수 있도록 long 으로 변경
  public static long byteToLittleEndian(byte[] sz) {
    long len = 0;
    for (int i = 0; i < sz.length; ++i) {
      // Byte i is masked to 0..255 and shifted left by 8*i, so {0x01, 0x02} gives 0x0201 = 513.
      len += (long) (0xFF & sz[i]) << (i * 8);
    }
    return len;
  }

  public static byte[] longToLittleEndian(long l, int iSize) {
    byte[] rl = new byte[iSize];
    // Builds the big-endian array and reverses it: 0x0102 with size 4 is {0,0,1,2} big-endian and
    // {2,1,0,0} here.
    byte[] t = longToBigEndian(l, iSize);
    for (int i = 0; i < iSize; ++i)
      rl[i] = t[iSize - i - 1];
    return rl;
  }

  public static byte[] longToBigEndian(long l, int iSize) {
    byte[] rl = new byte[iSize];
    for (int i = 0; i < iSize; i++) {
      // Byte i takes bits from position (iSize-1-i)*8, so bits above iSize bytes are dropped.
      rl[i] = (byte) ((l >> (((iSize - i - 1)) * 8)) & 0xFF);
    }
    return rl;
  }

  public static byte[] parseHexaString(String hexaStr) {
    StringBuffer sb = new StringBuffer();
    byte[] rl;

    // Any non-hex character is skipped, so spaces or dashes between digits are allowed.
    for (int i = 0; i < hexaStr.length(); i++) {
      char c = hexaStr.charAt(i);
      if (('0' <= c && c <= '9') || ('A' <= c && c <= 'F') || ('a' <= c && c <= 'f')) {
        sb.append(c);
      }
    }
    int iAddLen = sb.length() % 2;
    rl = new byte[sb.length() / 2 + iAddLen];
    int pos = 0;
    // With an odd digit count, the first digit becomes a byte alone and the rest pair up. For
    // example, "A-BC" keeps "ABC" and gives {0x0A, 0xBC}; empty input gives an empty array.
    if (iAddLen == 1) {
      rl[pos] = parseHexaCharactor(sb.charAt(0));
      for (pos = 0; pos < sb.length() / 2; ++pos)
        rl[pos + 1] = (byte) ((parseHexaCharactor(sb.charAt(pos * 2 + 1)) << 4) | parseHexaCharactor(sb
          .charAt(pos * 2 + 2)));
    } else {
      for (pos = 0; pos < sb.length() / 2; ++pos)
        rl[pos] = (byte) ((parseHexaCharactor(sb.charAt(pos * 2)) << 4) | parseHexaCharactor(sb.charAt(pos * 2 + 1)));
    }

    return rl;
  }

  public static void close(InputStream is) {
    if (is != null) {
      try {
        is.close();
      } catch (IOException e) {
        // The error is printed and not rethrown, so callers never see a close failure.
        e.printStackTrace();
      }
    }
  }

  // -/ Dump Functions /-------------------------------------------------------------------------------------

  /** 바이트를 16진수 한자리 [0,1,2....9,A,B,C,D,E,F]로 표현하기 위한 테이블 */
  private final static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

  /**
   * <PRE>
   * 
   * 바이트를 16진수 Dump를 위해 문자열로 출력한다.
   * 
   * &#064;param buffer 연결될 문자열 버퍼
   * &#064;param b 16진수로 표시할 바이트
   * </PRE>
   */
  public static void appendHex(byte b, StringBuffer buffer) {
    buffer.append(hexDigits[(b >>> 4) & 0x0f]);
    buffer.append(hexDigits[b & 0x0f]);
  }

  public static void dumpHex(StringBuffer result, byte bytes[], int offset, int len, char separator) {
    // Null or empty input appends nothing; otherwise the bytes from offset through offset+len-1
    // are written.
    if (bytes == null || bytes.length == 0) return;
    // 출력을 시작할 바이트 인덱스
    int index = offset;
    // 출력을 종료할 바이트 인덱스
    int endIndex = offset + len - 1;
    for (int i = index; i < endIndex + 1; ++i) {
      appendHex(bytes[i], result);
      // A separator of '\0' means none, and no separator follows the last byte, so {0x0A, 0xBC}
      // with ':' gives "0A:BC".
      if (separator != '\0' && i != endIndex) result.append(separator);
    }

  }

  public static String dumpHex(byte[] bytes, int offset, int len, char separator) {
    StringBuffer result = new StringBuffer();
    dumpHex(result, bytes, offset, len, separator);
    return result.toString();
  }

  public static String dumpHex(byte[] bytes, char separator) {
    return dumpHex(bytes, 0, bytes.length, separator);
  }

  public static String dumpHex(byte[] bytes) {
    return dumpHex(bytes, '\0');
  }

  private static byte parseHexaCharactor(char c) {
    if ('0' <= c && c <= '9') {
      return (byte) (c - '0');
    }
    if ('A' <= c && c <= 'F') {
      return (byte) (c - 'A' + 10);
    }
    if ('a' <= c && c <= 'f') {
      return (byte) (c - 'a' + 10);
    }

    // Only reached for non-hex characters, which parseHexaString filters out before calling.
    return (byte) 0;
  }
}
