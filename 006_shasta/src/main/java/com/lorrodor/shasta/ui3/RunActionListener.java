package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	Lets the owning dialog update its spinner states on an action.
 */
class RunActionListener implements ActionListener
{
  RunActionListener(TimeLimitDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    owner.updateSpinnerStates();
  }

  final TimeLimitDialog owner;
}
