/*
 * Encrypts text with a javax.crypto Cipher and writes the result as hex text, and does the
 * reverse. The key and algorithm are fixed at construction. encryptToHex runs encrypt and then
 * toHex, and decryptFromHex runs fromHex and then decrypt. Each call builds a new Cipher, so
 * instances hold no cipher state between calls.
 */
package com.lorrodor.shasta.util;

import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HexCipher {

  private SecretKeySpec key;

  private byte[] keyBytes;

  private String algorithm;

  public HexCipher(byte[] _keyBytes,String _algorithm) {
    this.keyBytes = _keyBytes;
    this.algorithm = _algorithm;
    // The algorithm name is used both for the key spec and, later, for Cipher.getInstance in each
    // call.
    this.key = new SecretKeySpec(keyBytes,algorithm);
  } 

  public byte[] encrypt(String _s) {
    byte[] bytes = null;
    try {
      Cipher cipher = Cipher.getInstance(algorithm);
      cipher.init(Cipher.ENCRYPT_MODE,key);
      // getBytes and the String constructor in decrypt both use the platform default charset, so
      // both sides of a round trip must run with the same one.
      bytes = cipher.doFinal(_s.getBytes());
    } catch (Exception ex) {
    }
    // Null if getting, initialising or running the cipher throws, since any exception is caught
    // here.
    return bytes;
  }

  public String decrypt(byte[] _bytes) {
    String string = null;
    try {
      Cipher cipher = Cipher.getInstance(algorithm);
      cipher.init(Cipher.DECRYPT_MODE,key);
      string = new String(cipher.doFinal(_bytes));
    } catch (Exception ex) {
    }
    // Null if any cipher step throws, including a wrong key or bad padding.
    return string;
  }

  public String encryptToHex(String _s) {
    return toHex(encrypt(_s));
  }

  public String decryptFromHex(String _s) {
    return decrypt(fromHex(_s));
  }

  /**
   * Each byte becomes two upper-case hex digits, or a minus sign plus two digits when it is
   * negative. For example, 10 gives "0A", -5 gives "-05" and -128 gives "-80".
   */
  private String toHex(byte[] _bytes) {
    String result = "";
    for (int i = 0; i < _bytes.length; i++) {
      int current = _bytes[i];
      if (current < 0) {
        result += "-";
        current = -current;
      }
      if (current < 16) {
        result += "0";
      }
      result += Integer.toHexString(current).toUpperCase();
    }
    return result;
  }

  private byte[] fromHex(String _s) {
    int count = 0;
    Vector v = new Vector();
    byte[] bytes = null;

    while (count < _s.length()) {
      // A leading "-" marks a three-character token, which mirrors toHex. For example, "-05" is
      // parsed by Integer.parseInt as -5 and stored as byte -5.
      int chars = _s.substring(count,count + 1).equals("-") ? 3 : 2;
      String s = _s.substring(count,count + chars);
      count += chars;
      int b = Integer.parseInt(s,16);
      v.add(new Byte((byte)b));
    }

    // An empty input string leaves the vector empty and returns null rather than an empty array.
    if (v.size() > 0) {
      bytes = new byte[v.size()];
      for (int i = 0; i < v.size(); i++) {
        Byte B = (Byte)v.elementAt(i);
      bytes[i] = B.byteValue();
      }
    }
  
    return bytes;
  }
}
