package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 *	Notifies the owning button panel when a field loses focus.
 */
class FocusLostListener extends FocusAdapter
{
  FocusLostListener(ButtonPanel owner)
  {
    this.owner = owner;
  }

  public void focusLost(FocusEvent event)
  {
    ButtonPanel.onFieldFocusLost(owner);
  }

  final ButtonPanel owner;
}
