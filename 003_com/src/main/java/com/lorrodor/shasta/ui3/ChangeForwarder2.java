/*
 * Forwards every ChangeEvent it receives to onSpinnerChanged of the PageSetupDialog given at
 * construction.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeForwarder2 implements ChangeListener
{

    final PageSetupDialog target;

    ChangeForwarder2(final PageSetupDialog adaptee)
    {
        target = adaptee;
    }

    @Override
    public void stateChanged(final ChangeEvent e)
    {
        target.onSpinnerChanged(e);
    }

}
