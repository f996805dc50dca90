package com.lorrodor.shasta.actions;

import java.awt.datatransfer.Clipboard;
import java.util.LinkedList;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.view.Node;

public abstract class ClipboardAction extends BaseAction
{
  protected ClipboardAction(String label, String description)
  {
    super(label, description);
  }

  /**
   * Gets the clipboard owned by the application.
   *
   * @return The clipboard
   */
  protected Clipboard getClipboard()
  {
    return BaseApplication.getInstance().getClipboard();
  }

  /**
   * Clones the view nodes of a list; other items are skipped.
   *
   * @param nodes Source list of nodes
   *
   * @return Cloned list of nodes
   */
  protected LinkedList cloneSelection(LinkedList nodes)
  {
    LinkedList clones = new LinkedList();
    for (Object item : nodes)
    {
      if (item instanceof Node)
        clones.add(((Node)item).clone());
    }
    return clones;
  }
}
