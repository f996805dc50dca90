/*
 * Change listener that keeps a NumberSpinnerDialog's first spinner from exceeding its second: the
 * first spinner's maximum follows the second's value, and a larger current value is pulled down.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerMaxListener implements ChangeListener
{
  SpinnerMaxListener(NumberSpinnerDialog owner)
  {
    this.owner = owner;
  }

  public void stateChanged(ChangeEvent event)
  {
      //	sync first spinner maximum with second spinner value
    ((SpinnerNumberModel)NumberSpinnerDialog.getFirstSpinner(owner).getModel()).
      setMaximum((Integer)NumberSpinnerDialog.getSecondSpinner(owner).getValue());
    // Lowering the maximum alone leaves the value as it was; for example, with first at 8 and
    // second set to 5, the maximum becomes 5 and then first becomes 5.
    if ((Integer)NumberSpinnerDialog.getFirstSpinner(owner).getValue()
          > (Integer)NumberSpinnerDialog.getSecondSpinner(owner).getValue())
      NumberSpinnerDialog.getFirstSpinner(owner).setValue(NumberSpinnerDialog.getSecondSpinner(owner).getValue());
  }

  final NumberSpinnerDialog owner;
}
