package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.RichTextBox;

import java.awt.Color;

public class ColorAction extends IconPanelAction
{
  public static ColorAction instance = new ColorAction();

  @Override
  public Color getColor()
  {
    RichTextBox node = getAnnotation();

    if(node != null)
    {
      return node.getBackground();
    }

    return Color.YELLOW;
  }

  @Override
  public void setColor(Color color)
  {
    RichTextBox node = getAnnotation();

    if(node != null)
    {
      beginEdit();
      node.setBackground(color);
      endEdit();

      DocumentManager.getInstance().notifyUpdated(node);
    }
  }

  @Override
  protected Node getTarget()
  {
    return getAnnotation();
  }

  protected RichTextBox getAnnotation()
  {
    EventDispatcher events = EventDispatcher.getInstance();
    Object cur = events.getValue();

    if(cur != null && cur instanceof RichTextBox)
    {
      RichTextBox item = (RichTextBox) cur;

      return item;
    }

    return null;
  }
}
