package com.lorrodor.shasta.selection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {

  @Override
  public void actionPerformed(ActionEvent e)
  {
    SelectablePanel.selectAtPoint(owner, null, true, false);
  }

  ResetAction(SelectablePanel owner)
  {
    super();
    this.owner = owner;
  }

  final SelectablePanel owner;

}
