/*
 * Enables the limit spinner only while the limit check box is ticked. Unlike the custom-value
 * field, the spinner keeps its value while it is disabled.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableOnSelectListener implements ActionListener {

  // ===============================================================================
  // constructors
  // ===============================================================================

  EnableOnSelectListener(ScheduleOptionsPanel panel) {
    this.panel = panel;
  }

  // ===============================================================================
  // interface implementation: ActionListener
  // ===============================================================================

  public void actionPerformed(ActionEvent event) {
    // The box's current state is read at event time, so the same action handler works for both
    // ticking and unticking.
    ScheduleOptionsPanel.getLimitSpinner(panel).setEnabled(
        ScheduleOptionsPanel.getLimitBox(panel).isSelected());
  }

  // ===============================================================================
  // state
  // ===============================================================================

  final ScheduleOptionsPanel panel;
}
