/*
 * A singleton action that closes the current document when editing is enabled, passing no
 * follow-up command to the document controller. The static initializer builds the one instance,
 * and actionPerformed logs the call and checks isApplicable again before it closes anything.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentController;

import java.awt.event.ActionEvent;

public class CloseAction extends BaseAction
{
  public static CloseAction instance;

  private CloseAction()
  {
    super(decode(""), null);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logExecution();
    if (isApplicable())
    {
        DocumentController
          .getInstance()
          .closeDocument(null);
    }
  }

  @Override
  public boolean isApplicable()
  {
    return isEditingEnabled();
  }

  // Reverses the XOR masking of this class's string literals.
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      // The key repeats every five characters by index, so index 7 uses key 51 because 7 % 5 = 2.
      // Applying the same XOR a second time gives back the input.
      switch (i % 5)
      {
        case 0:
          key = 60;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 100;
          break;
        default:
          key = 116;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

  static
  {
    instance = new CloseAction();
  }
}
