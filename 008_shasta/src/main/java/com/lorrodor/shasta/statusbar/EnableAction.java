package com.lorrodor.shasta.statusbar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the target on when it can be toggled */
class EnableAction extends AbstractAction {
	final ClickHandler target;
	EnableAction(ClickHandler target) {
		this.target = target;
	}
            public void actionPerformed(ActionEvent evt) {
              if (target.canToggle()) {
                target.setToggled(true);
              }
            }
 }// end class
