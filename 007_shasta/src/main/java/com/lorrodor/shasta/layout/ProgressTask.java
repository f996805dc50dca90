/*
 * Rule that forbids merging, changes nothing on the node when applied, and reports its width as
 * the node's current top margin, so it only exposes a measurement read from the node. The key and
 * display name are fixed at class load, the display name through the resource manager singleton.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;

public class ProgressTask extends SpacingRule
{
  public static final String name=decodeChars(toXorChars(""));
  public static final String description=QResourceManager.getInstance().getString(decodeChars(toXorChars("")));

  public ProgressTask() {
    super();
  }

  @Override
  public String getKey() {
    return name;
  }

  @Override
  public String getDisplayName() {
    return description;
  }

  @Override
  public boolean allowsMerge() {
    return false;
  }

  @Override
  public void apply() {
  }

  @Override
  public int getWidth() {
    // The value is read on every call rather than stored, so it follows later margin changes on
    // the node.
    return getNode().getTopMargin();
  }

  /**
   * Prepares a string constant for decodeChars.
   */
  private static char[] toXorChars(String s) {
    char[] chars=s.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 0x1b;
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
          key=101;
          break;
        case 1:
          key=75;
          break;
        case 2:
          key=99;
          break;
        case 3:
          key=12;
          break;
        default:
          key=27;
          break;
      }
      chars[i]=(char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
