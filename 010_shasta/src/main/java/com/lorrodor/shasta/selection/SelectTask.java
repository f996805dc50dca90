package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Selects the items picked by the {@link SelectTool} on the event thread:
 * one item (added to the current selection if asked) or a list of items.
 * An item whose parent is selected as well is left out.
 */
class SelectTask implements Runnable
{
  private final LinkedList pending = new LinkedList();
  private final boolean addToCurrent;

  SelectTask(Node item)
  {
    this(item, false);
  }

  SelectTask(Node item, boolean addToCurrent)
  {
    pending.add(item);
    this.addToCurrent = addToCurrent;
  }

  SelectTask(List items)
  {
    pending.addAll(items);
    this.addToCurrent = false;
  }

  public void run()
  {
    LinkedList items = new LinkedList();
    if (addToCurrent)
      items.addAll(SelectionManager.getInstance().getItems());
    items.addAll(pending);

    LinkedList selection = new LinkedList();
    Iterator iterator = items.iterator();
    while (iterator.hasNext())
    {
      Object item = iterator.next();
      if ((item instanceof Node) && !items.contains(((Node)item).getParent()) && !selection.contains(item))
        selection.add(item);
    }
    SelectionManager.getInstance().selectAll(this, selection);
  }
}
