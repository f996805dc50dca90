package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.resource.ResourceManager;

// =================================================================================
// class PlainAction
// =================================================================================

public class PlainAction extends IconMessagePanel {

  // ===============================================================================
  // static
  // ===============================================================================

  private static final String LABEL =
      ResourceManager
          .getInstance()
          .getString(decode(""));

  private static final String TOOLTIP =
      ResourceManager
          .getInstance()
          .getString(decode(""));

  // ===============================================================================
  // constructors
  // ===============================================================================

  public PlainAction() {
    super(ActionIcons.altIcon, LABEL, TOOLTIP);
  }

  // ===============================================================================
  // implementation
  // ===============================================================================

  // reverses the XOR masking of the resource keys
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 101;
          break;
        case 1:
          chars[i] ^= 18;
          break;
        case 2:
          chars[i] ^= 18;
          break;
        case 3:
          chars[i] ^= 43;
          break;
        default:
          chars[i] ^= 31;
      }
    }
    return new String(chars).intern();
  }
}
