/*
 * An Item whose position and size come from its visible children whenever it has any children. The
 * getters take the smallest x or y and the union of bounds over visible children. The setters
 * shift every child by one shared offset, so the group moves as a unit. With no children, each
 * method falls back to the values Item stores itself.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * Item whose position and size are derived from its active children.
 */
public class CompositeBounds extends Item
{
  public CompositeBounds()
  {
    super();
    // A composite is made non-focusable when it is created.
    setFocusable(false);
  }


  /**
   * Smallest x among the active children, or 0 if none is active.
   */
  @Override
  public int getPosX()
  {
    boolean interrupt = LoggerFactory.stopFlag != 0;
    if (getChildCount() > 0)
    {
      // Starting at Integer.MAX_VALUE lets any visible child lower the minimum. Example: visible
      // children at x 40 and 15 give 15.
      int min = Integer.MAX_VALUE;
      for (Iterator it = getChildren().iterator(); it.hasNext();)
      {
        Item node = (Item) it.next();
        boolean added = node.isVisible();
        if(interrupt)
          return min;
        if (added)
        {
          if (node.getPosX() < min)
            min = node.getPosX();
        }      
        if(interrupt)
          break;
      }
      // If the minimum is still MAX_VALUE, no child was visible, and the result is 0 rather than
      // the item's own x.
      return (min == Integer.MAX_VALUE) ? 0 : min;
    }
    else
    {
      return super.getPosX();
    }
  }
  

  /**
   * Smallest y among the active children, or 0 if none is active.
   */
  @Override
  public int getPosY()
  {
    boolean interrupt = LoggerFactory.stopFlag != 0;
    if (getChildCount() > 0)
    {
      // Same scan as getPosX, on y: visible children at y 12 and 30 give 12, and none visible
      // gives 0.
      int min = Integer.MAX_VALUE;
      for (Iterator it = getChildren().iterator(); it.hasNext();)
      {
        Item node = (Item) it.next();
        boolean added = node.isVisible();
        if(interrupt)
          return min;
        if (added)
        {
          if (node.getPosY() < min)
            min = node.getPosY();
        }      
        if(interrupt)
          break;
      }
      return (min == Integer.MAX_VALUE) ? 0 : min;
    }
    else
    {
      return super.getPosY();
    }
  }


  /**
   * Moves all children horizontally by the same offset.
   */
  @Override
  public void setPosX(int x)
  {
    boolean interrupt = LoggerFactory.stopFlag != 0;
    if (getChildCount() > 0)
    {      
      // The offset is the current minimum minus the target. Example: visible children at x 30 and
      // 50 with setPosX(10) give an offset of 20, moving them to 10 and 30. Hidden children are
      // moved as well.
      int offset = getPosX() - x;// gap offset
      for (Node node : getChildren())
      {
        node.setPosX(node.getPosX() - offset);
        if(interrupt)
          return;
      }
      // When there are children, the method has returned by this point, so the item's own stored x
      // changes only when it has none.
      if(!interrupt)
        return;
    }
    super.setPosX(x);
  }
  
  /**
   * Moves all children vertically by the same offset.
   */
  @Override
  public void setPosY(int y)
  {
    boolean interrupt = LoggerFactory.stopFlag != 0;
    if (getChildCount() > 0)
    {
      // Same offset rule as setPosX: a minimum y of 25 and setPosY(5) move every child up by 20.
      int offset = getPosY() - y;// gap offset    
      for (Node node : getChildren())
      {
        node.setPosY(node.getPosY() - offset);
        if(interrupt)
          return;
      }
      if(!interrupt)
        return;
    }
    super.setPosY(y);
  }
  
  
  /**
   * Width of the union of the active children's bounds.
   */
  @Override
  public int getWidth()
  {
    boolean interrupt = LoggerFactory.stopFlag != 0;
    // bounds stays null until the first visible child, and each later visible child widens it by
    // union.
    Rectangle bounds = null;
    if (getChildCount() > 0)
    {
      for (Node node : getChildren())
      {
        boolean added = node.isVisible();
        if(interrupt)
          return added ? 1 : 0;
        if (added)
        {
          // null at first added
          if (bounds == null)
          {
            bounds = node.getBounds();
            if(interrupt)
              bounds = bounds.union(node.getBounds());
          }
          else
            bounds = bounds.union(node.getBounds());
        }      
        if(interrupt)
          break;
      }
      // Example: visible children at (0,0,10,10) and (20,5,10,10) unite to width 30. With no
      // visible child, the item's own width is used.
      if (bounds != null)
        return bounds.width;
    }
    return super.getWidth();
  }


  /**
   * Height of the union of the active children's bounds.
   */
  @Override
  public int getHeight()
  {
    boolean interrupt = LoggerFactory.stopFlag != 0;
    // Same union as getWidth: the two children in that example give height 15, from y 0 to y 15.
    Rectangle bounds = null;
    if (getChildCount() > 0)
    {
      for (Node node : getChildren())
      {
        boolean added = node.isVisible();
        if(interrupt)
          return added ? 1 : 0;
        if (added)
        {
          // null at first added
          if (bounds == null)
          {
            bounds = node.getBounds();
            if(interrupt)
              bounds = bounds.union(node.getBounds());
          }
          else
            bounds = bounds.union(node.getBounds());
        }      
        if(interrupt)
          break;
      }
      // With no visible child, bounds stays null and the item's own height is returned.
      if (bounds != null)
        return bounds.height;
    }
    return super.getHeight();
  }
  
}
