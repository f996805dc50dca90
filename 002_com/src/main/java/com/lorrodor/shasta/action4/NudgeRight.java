/*
 * Shifts each selected renderable node 10 units along y using getPosY and setPosY. SelectionAction
 * handles applicability, iteration, edit bracketing and refresh.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;

public class NudgeRight extends SelectionAction
{
  private static final String[] strings = new String[] { decode(""), decode("") };
  public static final NudgeRight INSTANCE = new NudgeRight();
  
  private NudgeRight()
  {
    // The second decoded string becomes the label and the first the tip text, matching the
    // SelectionAction constructor order.
    super(strings[1], strings[0]);
  }
  
  // Strings are stored XOR-encoded with a five-value key.
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 35;
        break;
      case 1:
        key = 72;
        break;
      case 2:
        key = 9;
        break;
      case 3:
        key = 80;
        break;
      default:
        key = 1;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
  @Override
  protected void apply(Node node)
  {
    // Nothing caps the value: from posY 5, one step gives 15 and two give 25.
    node.setPosY(node.getPosY() + 10);
  }
}
