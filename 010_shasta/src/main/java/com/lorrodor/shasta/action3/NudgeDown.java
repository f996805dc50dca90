/*
 * A single shared instance whose per-item hook for ForEachItemAction adds ten to a node's Y
 * coordinate.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.Node;

public class NudgeDown extends ForEachItemAction 
{
  public static final NudgeDown instance 
    = new NudgeDown();

  private NudgeDown() 
  {
    super("", 
          "");
  }

  @Override
  protected void applyToItem(Node item) 
  {
    item.setY(item.getY() + 10);
  }
}
