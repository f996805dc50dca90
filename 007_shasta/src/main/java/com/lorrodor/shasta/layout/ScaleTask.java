/*
 * Rule that sets a node's top margin to the width of the page model it belongs to and reports that
 * same width as its minimum, with stretching and merging disallowed. Both apply and
 * getMinimumWidth go through computeLevel, which reads the width fresh each time. The applied
 * margin and the reported minimum therefore agree as long as the page dimensions do not change
 * between the calls.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.BasePage;

public class ScaleTask extends SpacingRule
{
  public static final String name=decodeChars(toXorChars(""));
  public static final String description=QResourceManager.getInstance().getString(decodeChars(toXorChars("")));

  public ScaleTask() {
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
  public boolean allowsMerge() {
    return false;
  }

  @Override
  public void apply() {
    getNode().setTopMargin(computeLevel());
  }

  /**
   * Get the actual minimum width.
   */
  @Override
  public int getMinimumWidth() {
    return computeLevel();
  }

  /**
   * Compute the actual level.
   */
  private int computeLevel() {
    // Walks node, model and dimensions on each call without caching; for example, a page 640 wide
    // gives a margin and a minimum of 640.
    BasePage page=getNode().getModel();
    return page.getDimensions().getWidth();
  }

  /**
   * Prepares a string constant for decodeChars.
   */
  private static char[] toXorChars(String s) {
    char[] chars=s.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 0x17;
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
          key=71;
          break;
        case 1:
          key=65;
          break;
        case 2:
          key=126;
          break;
        case 3:
          key=66;
          break;
        default:
          key=23;
          break;
      }
      chars[i]=(char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
