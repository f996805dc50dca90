package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.PreviewBox;
import com.lorrodor.shasta.view.ViewletInfo;

import java.awt.event.ActionEvent;

/**
 * Launches the viewlet of the active page.
 */
public class PrintAction extends BaseAction {

  /**
   * Creates the action.
   */
  public PrintAction() {
    super(label3);
  }

  /**
   * Launches the viewlet URL of the active page.
   * @see com.lorrodor.shasta.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent event) {
    // enter the event into execution history
    logExecution();

    // only operations with a selected page are allowed
    if (isApplicable()) {
      Document2 page = getActiveView();
      PreviewBox box = page.getHistory().first();
      ViewletInfo descriptor = box.getViewletInfo();

      BrowserLauncher.getInstance().openUrl(descriptor.getViewletUrl());
    }
  }

  /**
   * Requires a selected page whose preview box has a viewlet URL.
   * @see com.lorrodor.shasta.action.BaseAction#canEnable()
   */
  @Override
  public boolean isApplicable() {
    // a page is in focus
    Document2 page = getActiveView();
    if (page != null ) {
      PreviewBox box = page.getHistory().first();

      // requires a preview box
      if (box != null) {
        // the viewlet needs a URL
        ViewletInfo descriptor = box.getViewletInfo();
        if (descriptor != null && !StringUtils2.isEmpty(descriptor.getViewletUrl())) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Decodes an encoded string.
   * @param chars the encoded characters.
   * @return the decoded string.
   */
  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 92;
          break;
        case 2:
          key = 39;
          break;
        case 3:
          key = 116;
          break;
        default:
          key = 21;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * The empty string.
   */
  protected static final String EMPTY = ""; //$NON-NLS-1$

  /**
   * Localized action label.
   */
  private static final String label3 = decodeString("".toCharArray()); //$NON-NLS-1$

  /**
   * The singleton resource.
   */
  public static PrintAction INSTANCE = new PrintAction();
}
