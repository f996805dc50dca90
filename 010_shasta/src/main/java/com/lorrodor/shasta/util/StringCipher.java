/*
 * Encrypts and decrypts strings as hex text through one shared HexCipher. The static initializer
 * builds that cipher once, and the two static methods only delegate to it.
 */
package com.lorrodor.shasta.util;

public class StringCipher {

  private static final HexCipher cipher;

  private static final String key;

  public static String encrypt(String _str) {
    return cipher.encryptToHex(_str);
  }

  public static String decrypt(String _str) {
    return cipher.decryptFromHex(_str);
  }

  static {
    key = decode("");
    // The decoded key value is passed to HexCipher as its algorithm name, together with an empty
    // key array.
    cipher = new HexCipher(new byte[]{},key);
  }

  /** XORs each character with a repeating five-value mask.
  */
  private static String decode(String _s) {
    // Applies a repeating five-value XOR mask: 18, 61, 62, 105, 27. For example, the character at
    // index 6 uses 6 % 5 = 1 and is XORed with 61.
    char[] chars = _s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 18;
          break;
        case 1:
          mask = 61;
          break;
        case 2:
          mask = 62;
          break;
        case 3:
          mask = 105;
          break;
        default:
          mask = 27;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
