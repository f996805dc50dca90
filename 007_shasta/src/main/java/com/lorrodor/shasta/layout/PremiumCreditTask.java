/*
 * Variant of CreditTask that keeps the parent's apply and minimum-width behaviour, both tied to an
 * SwfItem's top margin, but reports its own key and display name and allows merging. The new
 * fields use different names, so the parent's name and description stay set and reachable
 * alongside them.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;

public class PremiumCreditTask extends CreditTask
{
  public static final String name2=decodeChars(toXorChars(""));
  public static final String description2=QResourceManager.getInstance().getString(decodeChars(toXorChars("")));

  public PremiumCreditTask() {
  }

  @Override
  public String getKey() {
    return name2;
  }

  @Override
  public String getDisplayName() {
    return description2;
  }

  @Override
  public boolean allowsMerge() {
    return true;
  }

  /**
   * Prepares a string constant for decodeChars.
   */
  private static char[] toXorChars(String s) {
    // The parent's helpers are private, so this class carries its own copy with a different xor
    // value and key table.
    char[] chars=s.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 0x72;
    }
    return chars;
  }

  /**
   * Decodes a string constant by xor-ing it with a repeating five value key.
   */
  private static String decodeChars(char[] chars) {
    for(int i=0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key=70;
          break;
        case 1:
          key=121;
          break;
        case 2:
          key=17;
          break;
        case 3:
          key=112;
          break;
        default:
          key=114;
          break;
      }
      chars[i]=(char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
