/*
 * Encrypts and decrypts text in the hex form produced by HexCipher, through one shared HexCipher
 * built at class load from a fixed key and an algorithm name decoded into the messages table. Both
 * methods delegate directly, so their results, including null on failure, are HexCipher's.
 */
package com.lorrodor.shasta.util;

public class TextCipher {
  /**
   * Must stay declared before cipher, since static fields initialize in source order and the
   * cipher reads messages[0].
   */
  private static String[] messages = new String[] { decodeString(toCharBuffer("")) };
  private static final HexCipher cipher = new HexCipher( new byte[] {}, messages[0] );

  public static String encryptText( String text ) {
    return cipher.encryptToHex( text );
  }

  public static String decryptText( String text ) {
    return cipher.decryptFromHex( text );
  }


  private static char[] toCharBuffer(String text){
    char[] chars = text.toCharArray();
    return chars;
  }

  /**
   * XORs each character in place with a constant chosen by its position modulo 5, then interns the
   * result.
   */
  private static String decodeString(char[] chars){
    for (int i = 0; i< chars.length; i++){
      switch (i % 5){
        case 0:
          chars[i] = (char)(chars[i] ^ 0xa);
          break;
        case 1:
          chars[i] = (char)(chars[i] ^ 0x60);
          break;
        case 2:
          chars[i] = (char)(chars[i] ^ 0x1f);
          break;
        case 3:
          chars[i] = (char)(chars[i] ^ 0x13);
          break;
        case 4:
          chars[i] = (char)(chars[i] ^ 0x2a);
          break;
      }
    }
    return new String(chars).intern();
  }
}
