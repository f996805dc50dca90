/*
 * Opens the statistics page of a selected viewlet in the browser. isApplicable allows the action
 * only when exactly one item is selected and that item is a StatsViewletItem. actionPerformed logs
 * the run and calls beforeAction, which repeats the check and passes the item's stats URL to
 * BrowserLauncher. The action name is decoded in the static block before INSTANCE is built, since
 * the constructor needs it.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
 
public class OpenViewletAction extends QueuedAction {
  
  public static final OpenViewletAction INSTANCE;

  private static final String ACTION_NAME;
  static {
    // Each char is XORed with a key chosen by position modulo 5, e.g. position 3 uses 110 and
    // position 4 uses 72; the interned result is the action name.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 108; break;
        case 1: key = 95; break;
        case 2: key = 108; break;
        case 3: key = 110; break;
        default: key = 72;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    ACTION_NAME = new String(chars).intern();
    INSTANCE = new OpenViewletAction();
  }

  protected OpenViewletAction() {
    super(ACTION_NAME);
  }

  @Override
  public boolean isApplicable() {
    if (!super.isApplicable())
      return false;
    AppModel appModel = AppModel.getInstance();
    LinkedList items = appModel.getItems();
    // A null list, an empty list or several items give false, and so does a single item of any
    // other type.
    if (items != null && items.size() == 1) {
      TreeNode item = (TreeNode) items.getFirst();
      if (!(item instanceof StatsViewletItem))
        return false;
      return true;
    }
    return false;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    logExecution();
    beforeAction();
  }

  @Override
  public void beforeAction() {
    // The check is repeated so a call after the selection changed opens nothing. Once it passes,
    // the list holds exactly one item, which getFirst returns.
    if (!isApplicable())
      return;

    AppModel appModel = AppModel.getInstance();
    LinkedList items = appModel.getItems();
    TreeNode item = (TreeNode) items.getFirst();
    if (item instanceof StatsViewletItem) {
      StatsViewletItem statsItem = (StatsViewletItem) item;
      String statsUrl = statsItem.getStatsUrl();
      BrowserLauncher browserLauncher = BrowserLauncher.getInstance();
      browserLauncher.openUrl(statsUrl);
    }
  }
}
