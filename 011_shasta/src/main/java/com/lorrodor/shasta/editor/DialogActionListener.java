package com.lorrodor.shasta.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for action events from the name dialog's check box; when it is cleared,
 * the text field is emptied and disabled.
 */
class DialogActionListener 
  implements ActionListener {  

    final NameDialog dialog;
	
	/**
	 * Constructor.
	 * @param dialog The dialog.
	 */
	DialogActionListener(NameDialog dialog) {
	  this.dialog = dialog;
    }  

	/**
	 * Handles an action event from the check box.
	 * @param e Passed by the windowing framework.
	 */
	public void actionPerformed(ActionEvent e) {
	  if (!NameDialog.getCheckBox(dialog)
		.isSelected()) {
        NameDialog.getTextField(dialog).setText("");
 	  }
   	  NameDialog.getTextField(dialog)
   	    .setEnabled(NameDialog.getCheckBox(dialog)
   	      .isSelected());
 	}

}
