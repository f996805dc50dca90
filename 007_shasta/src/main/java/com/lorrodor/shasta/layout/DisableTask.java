/*
 * Rule that resets a node's top margin to 0 and declares a minimum width of 0, with stretching
 * disallowed. It differs from the other margin-clearing rule only in its key, display name and key
 * table. The key is computed once at class load, and the display name is resolved from it through
 * the resource manager singleton.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ViewNode;

public class DisableTask extends SpacingRule
{
  public static final String name=decodeChars(toXorChars(""));
  public static final String description=QResourceManager.getInstance().getString(decodeChars(toXorChars("")));

  public DisableTask() {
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
  public boolean allowsStretch() {
    return false;
  }

  @Override
  public void apply() {
    ViewNode inode=getNode();

    // Null nodes are skipped, so apply may be called before a node is set.
    if(inode != null) {
      inode.setTopMargin(0);
    }
  }

  @Override
  public int getMinimumWidth() {
    return 0;
  }

  /**
   * Prepares a string constant for decodeChars.
   */
  private static char[] toXorChars(String s) {
    char[] chars=s.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 0x7c;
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
          key=66;
          break;
        case 1:
          key=13;
          break;
        case 2:
          key=31;
          break;
        case 3:
          key=116;
          break;
        default:
          key=124;
          break;
      }
      chars[i]=(char)(chars[i] ^ key);
    }
    // The decoded array is wrapped in a new String and interned so that equal keys are the same
    // instance.
    return new String(chars).intern();
  }
}
