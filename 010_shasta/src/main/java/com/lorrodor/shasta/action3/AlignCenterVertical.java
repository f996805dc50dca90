/*
 * Centres a group of nodes vertically on the first page while keeping their layout relative to one
 * another. align first merges all item bounds into one enclosing rectangle. It then works out the
 * single Y shift that puts that rectangle's centre on the page's vertical midpoint and applies
 * that shift to every item. X positions are left unchanged.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

public class AlignCenterVertical extends Aligner 
{
  public static final AlignCenterVertical instance
   = new AlignCenterVertical();

	private AlignCenterVertical() 
	{
    super("",
          "",
          "");
  }

	@SuppressWarnings("unchecked")
  @Override
  protected void align(LinkedList itemList) 
	{	
    Page page = SelectionResolver.getFirstPage();
    Iterator iter = itemList.iterator();
    // Assumes itemList is not empty; calling next on an empty list throws NoSuchElementException.
    Node item = (Node) iter.next();
    Rectangle r = item.getBounds();
    int x1 = r.x;
    int x2 = r.x + r.width;
    int y1 = r.y;
    int y2 = r.y + r.height;
    while (iter.hasNext())
    {
      item = (Node) iter.next();
      
      r = item.getBounds();

      if (r.x < x1) x1 = r.x; 
      if (r.x + r.width > x2) x2 = r.x + r.width;
      if (r.y < y1) y1 = r.y;
      if (r.y + r.height > y2) y2 = r.y + r.height;
    }
    
    Rectangle combinedBounds = new Rectangle(x1,
                                             y1,
                                             x2 - x1,
                                             y2 - y1);

    // Example: a page 600 high and a group spanning y 100..201 give a centre of 150.5, so the
    // offset is 300 - 150.5 = 149.5.
    double y_offset = page.getHeight() / 2 - combinedBounds.getCenterY();
    
    Iterator<Node> itemsIter = itemList.iterator();  
    while (itemsIter.hasNext()) 
    {
      item = itemsIter.next();
      Point p = item.getLocation();
      // The cast truncates the fractional offset toward zero, so 149.5 becomes a shift of 149.
      p = new Point(p.x,  p.y + (int) y_offset);
      item.setLocation(p);
    }    
	}

	@Override
	public boolean isApplicable() 
	{
    // Only checks that editing is enabled and something is selected.
    return this.isEditingEnabled() 
       && (SelectionManager.getInstance().getCount() > 0);
	}
}
