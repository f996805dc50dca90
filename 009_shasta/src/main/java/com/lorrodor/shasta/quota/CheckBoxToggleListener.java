/*
 * Keeps a custom-value text field tied to its check box: the field is editable only while the box
 * is ticked, and it is emptied when the box is cleared.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxToggleListener implements ActionListener {

  // ===============================================================================
  // constructors
  // ===============================================================================

  CheckBoxToggleListener(ScheduleOptionsPanel panel) {
    this.panel = panel;
  }

  // ===============================================================================
  // interface implementation: ActionListener
  // ===============================================================================

  public void actionPerformed(ActionEvent event) {
    // The text is cleared before the field is disabled, so an unticked box never leaves an old
    // value behind in the greyed-out field.
    if (!ScheduleOptionsPanel.getCustomValueBox(panel).isSelected()) {
      ScheduleOptionsPanel.getCustomValueField(panel).setText("");
    }
    // The enabled state is read again from the box rather than from the event, so the same
    // listener is correct for both ticks and unticks.
    ScheduleOptionsPanel.getCustomValueField(panel).setEnabled(
        ScheduleOptionsPanel.getCustomValueBox(panel).isSelected());
  }

  // ===============================================================================
  // state
  // ===============================================================================

  final ScheduleOptionsPanel panel;
}
