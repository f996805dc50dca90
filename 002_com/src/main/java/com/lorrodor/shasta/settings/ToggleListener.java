/*
 * Keeps a TimerPanel's hours, minutes and seconds spinners and its unit label enabled only while
 * its repeat box is ticked. It reads each control through TimerPanel's static accessors on every
 * action event.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {
    final TimerPanel parent;

    ToggleListener( TimerPanel _parent ) {
        parent = _parent;
    }

    @Override
    public void actionPerformed( ActionEvent ev ) {
        TimerPanel.getHoursSpinner( parent ).setEnabled( TimerPanel.getRepeatBox( parent ).isSelected() );
        TimerPanel.getMinutesSpinner( parent ).setEnabled( TimerPanel.getRepeatBox( parent ).isSelected() );
        TimerPanel.getSecondsSpinner( parent ).setEnabled( TimerPanel.getRepeatBox( parent ).isSelected() );
        TimerPanel.getUnitLabel( parent ).setEnabled( TimerPanel.getRepeatBox( parent ).isSelected() );
    }
}
