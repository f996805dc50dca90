/*
 * Defines a singleton action that opens the selected viewlet's URL in a browser. It is applicable
 * only when the model holds exactly one selected item and that item is a ViewletInfoNode.
 * beforeAction repeats that check, reads the URL from the node and hands it to BrowserLauncher.
 */
package com.lorrodor.shasta.action;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.config.BrowserLauncher;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.explorer.ViewletInfoNode;

/**
 * Action to open the URL of the selected viewlet item.
 */
public class OpenViewletAction extends ConditionalAction {

  private static final String actionId = decode(
      "");

  public static final OpenViewletAction INSTANCE = new OpenViewletAction();

  protected OpenViewletAction() {
    super(actionId);
  }

  @Override
  public boolean isApplicable() {
    if ( !super.isApplicable() )
      return false;
    LinkedList<TreeNode> list = AppModel
        .getInstance().getItems();
    // Zero or several selected items disable the action, even when all of them are viewlets.
    if ( list == null || list.size() != 1 )
      return false;
    if ( !( list.getFirst() instanceof ViewletInfoNode ) )
      return false;
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    logExecution();
    beforeAction();
  }

  @Override
  public void beforeAction() {
    // Guards the getFirst call below, which would throw on an empty list.
    if (!isApplicable())
      return;
    TreeNode item = (TreeNode) AppModel.getInstance().getItems()
        .getFirst();
    if ( item instanceof ViewletInfoNode ) {
      String url = ( (ViewletInfoNode) item ).getViewletUrl();
      BrowserLauncher.getInstance().launch(url);
    }
  }

  /**
   * Same per-position XOR scheme as the other actions, with its own five keys; an empty input
   * yields an empty string.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 59;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 13;
          break;
        default:
          key = 89;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
