package com.lorrodor.shasta.selection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveEndAction extends AbstractAction {

  public void actionPerformed(ActionEvent event)
  {
    boolean moveCursor = (event.getModifiers() & ActionEvent.SHIFT_MASK) == 0;
    SelectablePanel.pageDownOf(owner, moveCursor);
  }

  MoveEndAction(SelectablePanel owner)
  {
    super();
    this.owner = owner;
  }

  final SelectablePanel owner;

}
