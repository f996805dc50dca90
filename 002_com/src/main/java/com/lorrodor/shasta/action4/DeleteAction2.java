/*
 * Calls sendToBack on each selected renderable node's parent, which reorders that node within the
 * parent. SelectionAction supplies the selection walk, the edit bracketing and the notifications.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;

public class DeleteAction2 extends SelectionAction
{
  private static final String strings = decode("");
  /**
   * Created after strings because static fields initialise in textual order and the constructor
   * needs the decoded label.
   */
  public static DeleteAction2 INSTANCE = new DeleteAction2();
  
  private DeleteAction2()
  {
    super(strings, null);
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
        key = 88;
        break;
      case 1:
        key = 69;
        break;
      case 2:
        key = 59;
        break;
      case 3:
        key = 20;
        break;
      default:
        key = 97;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
  @Override
  protected void apply(Node item)
  {
    // A node whose getParent() returns null throws NullPointerException here and stops the action
    // mid-edit.
    item.getParent().sendToBack(item);
  }
}
