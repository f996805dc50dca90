package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentController;

import java.awt.event.ActionEvent;

public class OpenPanelAction extends BaseAction
{
  public static OpenPanelAction instance;

  private OpenPanelAction()
  {
    super(
      decode(""),
      decode(""));
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logExecution();
    beforeAction();
  }

  @Override
  public void beforeAction()
  {
    DocumentController.getInstance().closeDocument(new PanelCommand(this));
  }

  // Reverses the XOR masking of this class's string literals.
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 123;
          break;
        case 1:
          key = 60;
          break;
        case 2:
          key = 62;
          break;
        case 3:
          key = 47;
          break;
        default:
          key = 112;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

  static
  {
    instance = new OpenPanelAction();
  }
}
