package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Block;
import com.lorrodor.shasta.view.TimelineGroup;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleFlagAction extends BaseAction
{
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

    Block block = getSelected();

    if(block == null)
    {
      return;
    }

    if(!isApplicable())
    {
      return;
    }

    beginEdit();
    block.setPinned(!block.isPinned());

    TimelineGroup timeline = block.getGroup();
    DocumentManager.getInstance().notifyUpdated(timeline);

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
    Block block = getSelected();

    if(block != null)
    {
      TimelineGroup timeline = block.getGroup();

      // The first and last blocks cannot be toggled
      if(block == timeline.getFirst() || block == timeline.getLast())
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
    Block block = getSelected();

    if(block != null)
    {
      return block.isPinned();
    }

    return false;
  }

  private Block getSelected()
  {
    EventDispatcher events = EventDispatcher.getInstance();

    Object cur = events.getValue();

    if(cur instanceof Block)
    {
      Block block = (Block) cur;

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
    instance = new ToggleFlagAction();
  }
}
