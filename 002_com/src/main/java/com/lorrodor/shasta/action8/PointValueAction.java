/*
 * Adds a hyperlink with the stored name at the stored point to the selected text box, then
 * notifies the document manager. Without a selected text box it returns early.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class PointValueAction extends BaseTargetAction
{
  String name = null;
  Point location = null;

  public PointValueAction()
  {
    // Leaves name and location null and sets no action name; actionPerformed then passes those
    // nulls to addHyperlinkAt.
    super(null, null);
  }

  public PointValueAction(String name, Point location)
  {
    super(null, null);
    this.name = name;
    this.location = location;

    setName(name);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logExecution();

    TextViewlet target = findSelectedTextBox();

    if(target == null)
    {
      return;
    }

    target.addHyperlinkAt(name, location);

    // Let the editor know that the text box was updated
    DocumentManager.getInstance().notifyUpdated(target);
  }
}
