package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

public class SpriteSetB extends AbstractSpriteSet {

  /////////////////////////////////////////////
  // static members
  /////////////////////////////////////////////

  // constants
  private static final String rootName = xorString(xorChars( "")); //$NON-NLS-1$

  /////////////////////////////////////////////
  // instance methods
  /////////////////////////////////////////////

  @Override
  protected String rootName() {
    return rootName;
  }

  @Override
  public DocumentType getType() {
    return IconSetE.INSTANCE;
  }

  /////////////////////////////////////////////
  // static class methods
  /////////////////////////////////////////////

  /** First step of decoding an obfuscated string constant. */
  private static char[] xorChars( String encString) {
    return encString.toCharArray();
  } // xorChars

  /** Decodes an obfuscated string constant with this class's mask. */
  private static String xorString( char[] decryptedCharList) {
    for (int idx=0; idx<decryptedCharList.length; idx++) {
      decryptedCharList[ idx] = (char)(decryptedCharList[ idx] ^
          ( 0 == idx%5 ? 0x3b : ( 1 == idx%5 ? 0x38 : ( 2 == idx%5 ? 0x63 : ( 3 == idx%5 ? 0x4b : 0x17 )))));
    } // for
    return new String( decryptedCharList).intern();
  } // xorString

} // class SpriteSetB
