package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type singleton that creates ComponentStyle documents.
 */
public class IconSetA extends DocumentType {

  // constants
  private static final String[] resourceKeys; static { String[] keyList = new String[4]; int idx= 0;
    keyList[ idx++] = xorString(xorChars( ""));
    keyList[ idx++] = xorString(xorChars( ""));
    keyList[ idx++] = xorString(xorChars( ""));
    keyList[ idx++] = xorString(xorChars( ""));
    resourceKeys = keyList;
  }
  public static final IconSetA INSTANCE = new IconSetA();

  public IconSetA() {
    setExtension( resourceKeys[2]);
    setIcon( QResourceManager.getInstance().getImage( resourceKeys[3]));
    setLargeIcon( QResourceManager.getInstance().getImage( resourceKeys[0]));
    setKey( QResourceManager.getInstance().getString( resourceKeys[1]));
  }

  @Override
  public DocumentItem createDocument() {
    return new ComponentStyle();
  }

  /////////////////////////////////////////////
  // static class methods
  /////////////////////////////////////////////

  /** First step of decoding an obfuscated string constant. */
  private static char[] xorChars( String encString) {
    return encString.toCharArray();
  } // xorChars( String)

  /** Decodes an obfuscated string constant with this class's mask. */
  private static String xorString( char[] decryptedCharList) {
    for (int idx=0; idx<decryptedCharList.length; idx++) {
      decryptedCharList[ idx] = (char)(decryptedCharList[ idx] ^
          ( 0 == idx%5 ? 0x6e : ( 1 == idx%5 ? 0x24 : ( 2 == idx%5 ? 0x72 : ( 3 == idx%5 ? 0x03 : 0x75 )))));
    } // for
    return new String( decryptedCharList).intern();
  } // xorString( char[])

} // class IconSetA
