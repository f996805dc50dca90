/*
 * Toggles the smooth flag of the selected curve point and shows that flag as a check box or
 * selectable button. The selection is the event dispatcher's current value, and getSelected is
 * null unless that value is a CurvePoint. isApplicable rejects the first and last node of the
 * point's group. actionPerformed flips isSmooth between beginEdit and endEdit, notifies the
 * document manager about the group and tells the dispatcher this action changed.
 * isSelectedByDefault reports the current flag.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleFlagAction extends BaseAction
{
  /**
   * Single instance created in the static initializer; the constructor is private.
   */
  public static ToggleFlagAction instance;

  private ToggleFlagAction()
  {
    super(strings[0]);

    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[1]);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logExecution();

    CurvePoint block = getSelected();

    if(block == null)
    {
      return;
    }

    if(!isApplicable())
    {
      // Stops on the first or last node of the group, which isApplicable rejects.
      return;
    }

    beginEdit();
    block.setSmooth(!block.isSmooth());

    // The group, not the point itself, is reported as updated.
    ConnectorTool timeline = block.getGroup();
    DocumentManager.getInstance().notifyUpdated(timeline);

    // Announces the change to the dispatcher with this action as the source.
    EventDispatcher.getInstance().notifyChanged(this);
    endEdit();
  }

  @Override
  public ToolbarButton createToolItem()
  {
    return createSelectableItem();
  }

  @Override
  public JMenuItem createMenuItem()
  {
    return createCheckBoxMenuItem();
  }

  @Override
  public boolean isApplicable()
  {
    CurvePoint block = getSelected();

    if(block != null)
    {
      // getGroup is dereferenced without a null check, so a selected point is expected to belong
      // to a group. For example, in a group of points A, B and C, only B can be toggled.
      ConnectorTool timeline = block.getGroup();

      // The first and last blocks cannot be toggled
      if(block == timeline.getFirstNode() || block == timeline.getLastNode())
      {
        return false;
      }

      return true;
    }

    return false;
  }

  @Override
  public boolean isSelectedByDefault()
  {
    CurvePoint block = getSelected();

    if(block != null)
    {
      // Reflects the current flag for any selected point, including endpoints that cannot be
      // toggled.
      return block.isSmooth();
    }

    return false;
  }

  private CurvePoint getSelected()
  {
    EventDispatcher events = EventDispatcher.getInstance();

    Object cur = events.getValue();

    // instanceof is false for null, so an empty selection yields null.
    if(cur instanceof CurvePoint)
    {
      CurvePoint block = (CurvePoint) cur;

      return block;
    }
    return null;
  }

  private static final String[] strings;
  static
  {
    String[] decoded = new String[3];

    String s = "";
    char[] xor = new char[]{35, 20, 15, 112, 64};
    char[] cs;

    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[0] = new String(cs).intern();
    s = "";
    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[1] = new String(cs).intern();
    s = "";
    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[2] = new String(cs).intern();
    strings = decoded;
    // Created last, because the constructor reads strings[0] to strings[2].
    instance = new ToggleFlagAction();
  }
}
