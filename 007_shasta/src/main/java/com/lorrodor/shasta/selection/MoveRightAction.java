package com.lorrodor.shasta.selection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveRightAction extends AbstractAction {

  public void actionPerformed(ActionEvent e)
  {
    boolean move = (e.getModifiers() & ActionEvent.SHIFT_MASK) == 0;
    SelectablePanel.selectPreviousOf(owner, move);
  }

  MoveRightAction(SelectablePanel owner)
  {
    super();
    this.owner = owner;
  }

  final SelectablePanel owner;

}
