/*
 * Builds a toolbar of buttons taken from the owning Flags2 through its static accessors. Four
 * command buttons come first, then a separator. Three mode buttons follow, joined in a ButtonGroup
 * so that at most one of them is selected at a time. After a second separator comes one extra
 * button, which is left out of the group and so toggles on its own.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.ButtonGroup;

import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.ui2.ToolbarButton;

class ButtonGroupPanel extends BaseToolBar
{
  private static final long serialVersionUID = -5310898332855925359L;
  private boolean changed = false;

  final Flags2 owner;

  public ButtonGroupPanel(Flags2 owner)
  {
    super(0, null, false);
    this.owner = owner;

    addButton(Flags2.getFirstCommandAction(owner).getToolbarButton());
    addButton(Flags2.getSecondCommandAction(owner).getToolbarButton());
    addButton(Flags2.getThirdCommandAction(owner).getToolbarButton());
    addButton(Flags2.getFourthCommandAction(owner).getToolbarButton());

    addSeparator();
    // The group is local to the constructor; the three buttons added to it stay linked after the
    // constructor returns.
    ButtonGroup buttonGroup = new ButtonGroup();
    ToolbarButton button;
    button = Flags2.getFirstModeAction(owner).getToolbarButton();
    buttonGroup.add(button);
    addButton(button);
    button = Flags2.getSecondModeAction(owner).getToolbarButton();
    buttonGroup.add(button);
    addButton(button);

    button = Flags2.getThirdModeAction(owner).getToolbarButton();
    buttonGroup.add(button);
    addButton(button);
    addSeparator();

    button = Flags2.getExtraAction(owner).getToolbarButton();
    addButton(button);
  }
}
