/*
 * Encrypts strings with a JCE cipher built from a raw key and an algorithm name, and converts the
 * encrypted bytes to and from a text form. Every call creates and initializes a new Cipher, so an
 * instance holds only the key spec and shares no cipher state between calls. The hex methods chain
 * encrypt with toHex and fromHex with decrypt, so text from encryptToHex is meant to be read back
 * only by decryptFromHex.
 */
package com.lorrodor.shasta.util;

import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps a symmetric cipher and adds helpers that write the encrypted bytes
 * as signed hex text and read them back from it.
 */
public class HexCipher {
  private SecretKeySpec key;
  private String algorithm;
  private byte[] keyBytes;

  public HexCipher( byte[] encodedKey, String algorithm ) {
    this.keyBytes = encodedKey;
    this.algorithm = algorithm;
    key = new SecretKeySpec( keyBytes, this.algorithm );
  }

  /**
   * Plain text becomes bytes in the platform default charset, and decrypt rebuilds the string the
   * same way, so both ends need the same charset; any exception leaves the result null.
   */
  public byte[] encrypt( String plainText ) {
    byte[] result = null;
    try {
      Cipher cipher = Cipher.getInstance( algorithm );
      cipher.init( Cipher.ENCRYPT_MODE, key );
      result = cipher.doFinal( plainText.getBytes());
    } catch (Exception e ) {}
    return result;
  }

  public String decrypt( byte[] cipherText ) {
    String result = null;
    try {
      Cipher cipher = Cipher.getInstance( algorithm );
      cipher.init( Cipher.DECRYPT_MODE, key );
      result = new String( cipher.doFinal( cipherText ));
    } catch (Exception e ) {}
    return result;
  }

  public String encryptToHex( String plainText ) {
    return toHex( encrypt( plainText ));
  }

  public String decryptFromHex( String hexText ) {
    return decrypt( fromHex( hexText ));
  }

  /**
   * Writes each byte as its signed value in two hex digits, with a minus sign before negative
   * ones: byte 10 gives "0A", byte -5 gives "-05" and byte -128 gives "-80".
   */
  private String toHex( byte[] data ) {
    int i = 0;
    int d = 0;
    String hex = "";
    for( i=0; i<data.length; i++ ) {
      d = data[i];
      if( d < 0 ) {
        hex += "-";
        d = -d;
      }
      if( d < 16 ) { hex += "0"; }
      hex += Integer.toHexString(d).toUpperCase();
    }
    return hex;
  }
  private byte[] fromHex( String hex ) {
    Vector vector = new Vector();
    int pos = 0;
    while( pos < hex.length()) {
      // A leading minus marks a three-character token such as "-05", parsed to -5; any other token
      // is two characters, such as "0A", parsed to 10.
      int len = hex.substring( pos, pos+1 ).equals("-") ? 3 : 2;
      String str = hex.substring( pos, pos+len );
      pos += len;
      int val = Integer.parseInt( str, 16 );
      vector.add(new Byte((byte)val));
    }

    // An empty input string yields null rather than an empty array.
    byte[] data = null;
    if( vector.size() > 0 ) {
      data = new byte[vector.size()];
      for( int i=0; i<vector.size(); i++ ) {
        data[i] = ((Byte)vector.elementAt(i)).byteValue();
      }
    }
    return data;
  }

}
