/*
 * A single shared instance whose per-item hook for ForEachItemAction adds ten to a node's X
 * coordinate.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.Node;

public class NudgeRight extends ForEachItemAction 
{
  public static final NudgeRight instance 
    = new NudgeRight();

  private NudgeRight() 
  {
    super("", 
          "");
  }

  @Override
  protected void applyToItem(Node item) 
  {
    item.setX(item.getX() + 10);
  }
}
