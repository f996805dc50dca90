package com.lorrodor.shasta.selection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveDownAction extends AbstractAction {

  @Override
  public void actionPerformed(ActionEvent e)
  {
    boolean move = (e.getModifiers() & ActionEvent.SHIFT_MASK) == 0;
    SelectablePanel.selectLastOf(owner, move);
  }

  MoveDownAction(SelectablePanel owner)
  {
    super();
    this.owner = owner;
  }

  final SelectablePanel owner;

}
