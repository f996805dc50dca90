/*
 * A single shared instance whose per-item hook for ForEachItemAction subtracts ten from a node's X
 * coordinate.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.Node;

public class NudgeUp extends ForEachItemAction 
{
  public static final NudgeUp instance 
    = new NudgeUp();

  private NudgeUp() 
  {
    super("", 
          "");
  }

  @Override
  protected void applyToItem(Node item) 
  {
    item.setX(item.getX() - 10);
  }
}
