/*
 * Rule that sizes a node to the start position of its host panel's bounds and aligns it to the end
 * of its parent. The span becomes that width, and the start offset becomes the parent's span minus
 * it. It declines breaking, joining, shrinking and adjusting, reports a maximum but no minimum,
 * and copies itself as an ApplyGridAction given the same node rather than as another SplitTask.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ApplyGridAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;

public class SplitTask extends SpacingRule
{
  public static final String name=decodeChars(toXorChars(""));
  public static final String description=QResourceManager.getInstance().getString(decodeChars(toXorChars("")));

  public SplitTask() {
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
  public boolean supportsJoin() {
    return false;
  }

  @Override
  public boolean hasMinimum() {
    return false;
  }

  @Override
  public boolean hasMaximum() {
    return true;
  }

  @Override
  public boolean isShrinkable() {
    return false;
  }

  @Override
  public boolean isAdjustable() {
    return false;
  }

  @Override
  public SpacingRule createCopy() {
    // The copy is a different rule type, so code expecting a SplitTask from createCopy will not
    // get one.
    ApplyGridAction itask=new ApplyGridAction();
    itask.setNode(getNode());
    return itask;
  }

  @Override
  public void apply() {
    Node inode=getNode();

    if(inode != null) {
      int iwidth=getSize();
      inode.setSpan(iwidth);
      Node vnode=inode.getParent();
      // Aligns the node to the parent's end: a parent span of 800 and a width of 200 give an
      // offset of 600, and a width larger than the parent's span gives a negative offset. Without
      // a parent, the offset keeps its previous value.
      if(vnode != null) inode.setStartOffset(vnode.getSpan()-iwidth);
    }
  }

  @Override
  public int getSize() {
    // Defaults to 0 when no node is attached.
    int iwidth=0;
    Node inode=getNode();

    if(inode != null)
    {
      Document2 page=inode.getHostPanel();
      iwidth=page.getBounds().getStartPosition();
    }

    return iwidth;
  }

  /**
   * Prepares a string constant for decodeChars.
   */
  private static char[] toXorChars(String s) {
    char[] chars=s.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 0x6f;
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
          key=35;
          break;
        case 1:
          key=26;
          break;
        case 2:
          key=91;
          break;
        case 3:
          key=69;
          break;
        default:
          key=111;
          break;
      }
      chars[i]=(char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
