package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the time-limit spinners of a TimerDialog as its limit box is ticked.
 */
class CheckBoxListener implements ActionListener {
    final TimerDialog owner;

    CheckBoxListener(TimerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.updateLimitEnabled();
    }
}
