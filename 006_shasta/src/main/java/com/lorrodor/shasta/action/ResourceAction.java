/*
 * A singleton action that, when triggered and applicable, asks HyperlinkHandler to open a fixed
 * link. Its name and the link are strings decoded when the class loads.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.event.ActionEvent;

public class ResourceAction extends BaseAction
{
  public static final ResourceAction instance;
  /**
   * Index 0 is the action name passed to the superclass, and index 1 is the link opened by
   * actionPerformed.
   */
  private static final String[] strings3;

  private ResourceAction()
  {
    super(strings3[0]);
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    // Logging happens before the applicability check, so rejected triggers are logged as well.
    logExecution();
    if (!isApplicable()) {
      return;
    }
    HyperlinkHandler.getInstance().openLink(strings3[1]);
  }

  /**
   * Uses the same position-keyed XOR as the other actions, with its own five keys, and interns the
   * result.
   */
  private static String decode(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    for (int i = 0; i < arrayOfChar.length; i++) {
      int j;
      switch (i % 5) {
      case 0:
        j = 123;
        break;
      case 1:
        j = 70;
        break;
      case 2:
        j = 102;
        break;
      case 3:
        j = 119;
        break;
      default:
        j = 32;
      }

      arrayOfChar[i] = ((char)(arrayOfChar[i] ^ j));
    }
    return new String(arrayOfChar).intern();
  }

  static
  {
    // Filled before the instance is created, because the constructor reads index 0.
    strings3 = new String[] { decode(""), decode("") };

    instance = new ResourceAction();
  }
}
