/*
 * Relays spinner edits to an OpacityAction: the spinner's whole-number percentage is divided by
 * 100 (for example, 75 becomes 0.75) and passed on together with the spinner itself.
 */
package com.lorrodor.shasta.menu;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeListener implements ChangeListener {
			
	final OpacityAction outer;
	
	SpinnerChangeListener(OpacityAction ref) {
		outer = ref;
	}
	
    public void stateChanged(ChangeEvent event) {
    	JSpinner spinner = (JSpinner) event.getSource();
    	Float one = ((Number) spinner.getValue()).floatValue()/100;
    	OpacityAction.applyValueTo(outer, spinner, one);
    }
}
