package com.lorrodor.shasta.ui3;

import javax.swing.ButtonGroup;

import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.ui2.ToolbarButton;

class ButtonGroupPanel extends BaseToolBar
{
  private static final long serialVersionUID = -5310898332855925359L;
  private boolean changed = false;

  final RichTextDialog owner;

  public ButtonGroupPanel(RichTextDialog owner)
  {
    super(0, null, false);
    this.owner = owner;

    addButton(RichTextDialog.getFirstCommandAction(owner).getToolbarButton());
    addButton(RichTextDialog.getSecondCommandAction(owner).getToolbarButton());
    addButton(RichTextDialog.getThirdCommandAction(owner).getToolbarButton());
    addButton(RichTextDialog.getFourthCommandAction(owner).getToolbarButton());

    addSeparator();
    ButtonGroup buttonGroup = new ButtonGroup();
    ToolbarButton button;
    button = RichTextDialog.getFirstModeAction(owner).getToolbarButton();
    buttonGroup.add(button);
    addButton(button);
    button = RichTextDialog.getSecondModeAction(owner).getToolbarButton();
    buttonGroup.add(button);
    addButton(button);

    button = RichTextDialog.getThirdModeAction(owner).getToolbarButton();
    buttonGroup.add(button);
    addButton(button);
    addSeparator();

    button = RichTextDialog.getExtraAction(owner).getToolbarButton();
    addButton(button);
  }
}
