/*
 * Singleton z-order action whose hook moves a node one step back by lowering its Y position. The
 * name and description are built in the static block before the instance, because the constructor
 * reads them.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.Node;

public class SendBackwardAction extends ZOrderAction
{
  public static final SendBackwardAction INSTANCE;
  private static final String NAME;
  private static final String DESCRIPTION;
  static
  {
    NAME = decode("");
    DESCRIPTION = decode("");
    INSTANCE = new SendBackwardAction();
  }

  private SendBackwardAction()
  {
    super(DESCRIPTION, NAME);
  }

  @Override
  protected void sendBackward(Node node)
  {
    // The value is decremented with no lower bound, so a node at 0 moves to -1.
    node.setPosY(node.getPosY() - 1);
  }

  // Decodes an XOR-masked string constant.
  private static String decode(String value)
  {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 115;
          break;
        case 1:
          key = 12;
          break;
        case 2:
          key = 5;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 36;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
