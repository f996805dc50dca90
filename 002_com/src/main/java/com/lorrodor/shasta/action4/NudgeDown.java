/*
 * Moves every selected renderable node 10 units along x using getPosX and setPosX. SelectionAction
 * decides whether the action applies, walks the selection and wraps the changes in one edit.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;

public class NudgeDown extends SelectionAction
{
  private static final String[] strings = new String[] { decode(""), decode("") };
  /**
   * Built after the strings array, since static fields initialise top to bottom and the
   * constructor needs the decoded values.
   */
  public static final NudgeDown INSTANCE = new NudgeDown();
  
  private NudgeDown()
  {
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
        key = 40;
        break;
      case 1:
        key = 49;
        break;
      case 2:
        key = 29;
        break;
      case 3:
        key = 77;
        break;
      default:
        key = 59;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
  @Override
  protected void apply(Node node)
  {
    // Steps accumulate: three invocations starting from posX 0 leave it at 30.
    node.setPosX(node.getPosX() + 10);
  }
}
