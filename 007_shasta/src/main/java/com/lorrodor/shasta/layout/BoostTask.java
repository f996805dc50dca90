/*
 * Gives text nodes a span equal to the largest of the inherited size, the left margin scaled by a
 * rate factor, and the section capacity. Other nodes keep the inherited size, and apply leaves
 * them alone. The key and label are built at class load; the label is found by looking the
 * transformed key up through the resource manager singleton.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Node;

public class BoostTask extends SpacingRule
{
  public static final String name=decodeChars(toXorChars(""));
  public static final String description=QResourceManager.getInstance().getString(decodeChars(toXorChars("")));

  public BoostTask() {
    super();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getLabel() {
    return description;
  }

  @Override
  public boolean supportsBreak() {
    return false;
  }

  @Override
  public void apply() {
    Node inode=getNode();

    if(inode instanceof TextViewlet)
    {
      inode.setSpan(getSize());
    }
  }

  /**
   * Get the actual minimum width.
   */
  @Override
  public int getSize() {
    int revised=super.getSize();
    Node inode=getNode();
    if(inode instanceof TextViewlet) {
      TextViewlet utmodel= (TextViewlet)inode;
      Document2 upage=utmodel.getHostPanel();
      int updatehz=upage.getSections().getMinItems();
      // The factor is 60000 divided by updatehz, truncated to an int. For example, 1000 gives 60,
      // so a left margin of 5 yields 300. Values above 60000 truncate the factor to 0, and a value
      // of 0 makes the quotient infinite, which the cast turns into Integer.MAX_VALUE.
      revised=Math.max(revised,utmodel.getLeftMargin()*(int)(1/(updatehz/ (60.0d*1000))));
      revised=Math.max(revised, upage.getSections().getCapacity());
    }
    return revised;

  }

  /**
   * Prepares a string constant for decodeChars.
   */
  private static char[] toXorChars(String s) {
    char[] chars=s.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 0x1c;
    }
    return chars;
  }

  /**
   * Decodes a string constant by xor-ing it with a repeating five value key.
   */
  private static String decodeChars(char[] chars) {
    // Each character is xor-ed in place with the key chosen by its index modulo 5, and interning
    // lets equal results share one String instance.
    for(int i=0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key=27;
          break;
        case 1:
          key=2;
          break;
        case 2:
          key=120;
          break;
        case 3:
          key=79;
          break;
        default:
          key=28;
          break;
      }
      chars[i]=(char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
