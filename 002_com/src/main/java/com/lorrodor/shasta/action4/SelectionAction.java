/*
 * Base for actions that change each selected node on the current page through a subclass's apply.
 * actionPerformed logs the call, then checks isApplicable and the current page. It refuses to act
 * if any selected value is a Page. Otherwise it opens an edit, applies the change to every
 * renderable node, fires EventDispatcher and DocumentManager notifications, and closes the edit.
 * isApplicable requires editing to be enabled, a page or a non-empty selection, and at least one
 * renderable Node among the selected values.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class SelectionAction
  extends BaseAction
{
  /**
   * Resolved once, when the class initialises, by looking up the decoded key in QResourceManager.
   */
  public static final String label = QResourceManager.getInstance().getString(decode(""));
  
  public SelectionAction(String label, String tipText)
  {
    super(label, tipText);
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
        key = 21;
        break;
      case 1:
        key = 114;
        break;
      case 2:
        key = 94;
        break;
      case 3:
        key = 3;
        break;
      default:
        key = 84;
        break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
  
  protected abstract void apply(Node paramComponentNode);
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    boolean flag = AlignmentBase.globalFlag;
    logExecution();
    if (!isApplicable()) {
      return;
    }
    Page aFigure = getCurrentSettings();
    if (aFigure == null) {
      return;
    }
    boolean isDiagramSelection = false;
    LinkedList<?> item_list = EventDispatcher.getInstance().getValues();
    
    Iterator<?> ite = item_list.iterator();
    
    boolean interrupted = false;
    while (ite.hasNext())
    {
      // Each selected value is cast to Node, so a value of any other type throws
      // ClassCastException.
      isDiagramSelection = (Node)ite.next() instanceof Page;
      if (flag)
      {
        interrupted = true;
        break;
      }
      // A single Page anywhere in the selection ends the action before beginEdit, so nothing is
      // applied.
      if (isDiagramSelection) {
        return;
      }
    }
    boolean hasMore = isDiagramSelection;
    if (!interrupted)
    {
      beginEdit();
      // A fresh iterator restarts from the first value, because the scan above has consumed the
      // previous one.
      ite = item_list.iterator();
      hasMore = ite.hasNext();
    }
    while (hasMore)
    {
      Node item = (Node)ite.next();
      if (flag) {
        return;
      }
      // Non-renderable nodes are skipped silently; the notifications and endEdit still run
      // afterwards.
      if (item.isRenderable()) {
        apply(item);
      }
      hasMore = ite.hasNext();
    }
    EventDispatcher.getInstance().notifyChanged(this);
    DocumentManager.getInstance().notifyUpdated(aFigure);
    endEdit();
  }
  
  @Override
  public boolean isApplicable()
  {
    boolean flag = AlignmentBase.globalFlag;
    // Example: with editing enabled and a current page, a selection of only non-renderable nodes
    // yields false, while adding one renderable Node yields true.
    if ((isEditingEnabled()) && ((getCurrentSettings() != null) || (!EventDispatcher.getInstance().isEmpty())))
    {
      for (Object item : EventDispatcher.getInstance().getValues())
      {
        boolean isNode = item instanceof Node;
        if (flag) {
          return isNode;
        }
        if (isNode && ((Node)item).isRenderable()) {
          return true;
        }
        if (flag) {
          break;
        }
      }
      return false;
    }
    return false;
  }
}
