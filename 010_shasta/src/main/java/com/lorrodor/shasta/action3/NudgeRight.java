package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.AppSettings;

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
  protected void applyToItem(AppSettings item) 
  {
    item.setX(item.getX() + 10);
  }
}
