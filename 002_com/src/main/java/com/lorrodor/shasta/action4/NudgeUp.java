/*
 * Moves each selected renderable node 10 units toward smaller x using getPosX and setPosX. The
 * walk over the selection, the undo bracketing and the refresh come from SelectionAction.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;

public class NudgeUp extends SelectionAction
{
  private static final String[] strings = new String[] { decode(""), decode("") };
  public static final NudgeUp INSTANCE = new NudgeUp();
  
  private NudgeUp()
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
        key = 57;
        break;
      case 1:
        key = 67;
        break;
      case 2:
        key = 30;
        break;
      case 3:
        key = 59;
        break;
      default:
        key = 96;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
  @Override
  protected void apply(Node node)
  {
    // The result can go negative: a node at posX 4 ends at -6, as nothing clamps it.
    node.setPosX(node.getPosX() - 10);
  }
}
