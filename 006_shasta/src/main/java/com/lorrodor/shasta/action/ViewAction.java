/*
 * Opens the URL of a selected StatsViewlet in the browser. The action is available only when the
 * selection holds exactly one item and that item is a StatsViewlet. execute repeats that check and
 * passes the item's getUrl to BrowserLauncher. The action id is decoded once, when the class
 * loads, and is given to the superclass through the shared instance.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.ui.node.ItemSource;
import com.lorrodor.shasta.tree.node.StatsViewlet;
import com.lorrodor.shasta.ui.RuntimeFlags;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class ViewAction extends SelectionAction
{
  public static final ViewAction instance;
  private static final String actionId;

  protected ViewAction()
  {
    super(actionId);
  }

  @Override
  public boolean isAvailable() {
    if (!super.isAvailable()) {
      return false;
    }

    RuntimeFlags localRuntimeFlags = RuntimeFlags.getInstance();

    LinkedList localLinkedList = localRuntimeFlags.getSelection();

    // Having nothing or several items selected disables the action, so several viewlets are never
    // opened together.
    if ((localLinkedList == null) || (localLinkedList.size() != 1)) {
      return false;
    }

    ItemSource localItemSource = (ItemSource)localLinkedList.getFirst();

    if (!(localItemSource instanceof StatsViewlet)) {
      return false;
    }

    return true;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    logDebug();
    execute();
  }

  @Override
  public void execute() {
    // execute can be called directly as well as through actionPerformed, so availability is
    // checked again here.
    if (!isAvailable()) {
      return;
    }

    RuntimeFlags localRuntimeFlags = RuntimeFlags.getInstance();

    LinkedList localLinkedList = localRuntimeFlags.getSelection();

    // isAvailable has just required exactly one selected item.
    ItemSource localItemSource = (ItemSource)localLinkedList.getFirst();

    if ((localItemSource instanceof StatsViewlet)) {
      StatsViewlet localStatsViewlet = (StatsViewlet)localItemSource;
      String str = localStatsViewlet.getUrl();
      BrowserLauncher.getInstance().openUrl(str);
    }
  }

  static
  {
    // Each character is XORed with one of five keys picked by its index modulo 5. The id must be
    // set before the instance is created, because the constructor passes it to the superclass.
    char[] arrayOfChar = "".toCharArray();
    for (int k = 0; k < arrayOfChar.length; k++) {
      int m;
      switch (k % 5) {
      case 0:
        m = 18;
        break;
      case 1:
        m = 20;
        break;
      case 2:
        m = 21;
        break;
      case 3:
        m = 1;
        break;
      default:
        m = 116;
      }

      arrayOfChar[k] = ((char)(arrayOfChar[k] ^ m));
    }
    actionId = new String(arrayOfChar).intern();
    instance = new ViewAction();
  }
}
