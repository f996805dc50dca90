/*
 * Binds the color action to the selected text viewlet: getColor and setColor read and write its
 * background color. getTarget returns the same viewlet, so the inherited dialog flow runs only
 * while one is selected.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Color;

public class ColorAction extends IconPanelAction
{
  public static ColorAction instance = new ColorAction();

  @Override
  public Color getColor()
  {
    TextViewlet node = getAnnotation();

    if(node != null)
    {
      return node.getBackgroundColor();
    }

    // Fallback color when the current selection is not a text viewlet.
    return Color.YELLOW;
  }

  @Override
  public void setColor(Color color)
  {
    TextViewlet node = getAnnotation();

    if(node != null)
    {
      // The background change is bracketed by beginEdit and endEdit, and the update notice is sent
      // only after the edit ends.
      beginEdit();
      node.setBackgroundColor(color);
      endEdit();

      DocumentManager.getInstance().notifyUpdated(node);
    }
  }

  @Override
  protected Node getTarget()
  {
    return getAnnotation();
  }

  protected TextViewlet getAnnotation()
  {
    EventDispatcher events = EventDispatcher.getInstance();
    Object cur = events.getValue();

    // instanceof is false for null, so an absent or non-viewlet selection gives null.
    if(cur != null && cur instanceof TextViewlet)
    {
      TextViewlet item = (TextViewlet) cur;

      return item;
    }

    return null;
  }
}
