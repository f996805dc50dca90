package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeHandler
  implements ChangeListener
{
  final ShapeEditorDialog owner;

  SpinnerChangeHandler(ShapeEditorDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e)
  {
    this.owner.onSpinnerChanged(e);
  }
}
