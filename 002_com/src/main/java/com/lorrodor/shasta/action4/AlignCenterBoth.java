package com.lorrodor.shasta.action4;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.LinkedList;

import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

/**
 * Centers the selected nodes on the page in both directions, keeping their
 * places to each other (AlignCenterX2 and AlignCenterY in one step).
 */
public class AlignCenterBoth extends AlignmentBase
{
  // name and icon resources, hidden like those of the sibling align actions (empty at run time)
  private static final String[] strings = { "", "", "" };

  public static final AlignCenterBoth INSTANCE = new AlignCenterBoth();

  private AlignCenterBoth()
  {
    super(strings[2], strings[0], strings[1]);
  }

  @Override
  protected void align(LinkedList selected_items)
  {
    Page page = getCurrentSettings();
    Rectangle bounds = null;
    for (Node item : (LinkedList<Node>)selected_items)
    {
      if (bounds == null)
        bounds = new Rectangle(item.getBounds());
      else
        bounds.add(item.getBounds());
    }
    if (bounds == null)
      return;
    double dx = page.getWidth() / 2 - bounds.getCenterX();
    double dy = page.getHeight() / 2 - bounds.getCenterY();
    for (Node item : (LinkedList<Node>)selected_items)
    {
      Point pos = item.getLocation();
      item.setLocation(new Point(pos.x + (int)dx, pos.y + (int)dy));
    }
  }

  @Override
  public boolean isApplicable()
  {
    return (isEditingEnabled()) && (AppContext.isReady());
  }
}
