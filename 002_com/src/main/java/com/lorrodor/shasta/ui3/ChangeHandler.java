package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeHandler
  implements ChangeListener
{
  final Flags owner;

  ChangeHandler(Flags owner)
  {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e)
  {
    this.owner.handleStateChange(e);
  }
}
