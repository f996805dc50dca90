/*
 * Keeps the dialog's path field in step with its checkbox. Unchecking clears the field and
 * disables it.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleFieldListener implements ActionListener {
  final FileNameDialog dialog;

  ToggleFieldListener(FileNameDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The text is cleared before the field is disabled, so a disabled field never keeps a stale
    // path.
    if(!FileNameDialog.getCheckBox(this.dialog).isSelected()) {
      FileNameDialog.getPathField(this.dialog).setText("");
    }

    FileNameDialog.getPathField(this.dialog).setEnabled(FileNameDialog.getCheckBox(this.dialog).isSelected());
  }
}
