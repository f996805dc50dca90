package com.lorrodor.shasta.statusbar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the target off when it can be toggled */
class DisableAction extends AbstractAction {
	final ClickHandler target;
	DisableAction(ClickHandler target) {
		this.target = target;
	}

		public void actionPerformed(ActionEvent evt) {
      if (target.canToggle()) {
		  target.setToggled(false);
      }
    }
}
