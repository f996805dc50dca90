package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.AppSettings;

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
  protected void applyToItem(AppSettings item) 
  {
    item.setY(item.getY() + 10);
  }
}
