/*
 * Cancels the option panel when the mouse is pressed with any button other than button 1, the
 * primary button.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseDismissListener extends MouseAdapter {
	final OptionPanel panel;

	MouseDismissListener(OptionPanel optionpanel) {
		super();
		panel = optionpanel;
	}

	@Override
	public void mousePressed(MouseEvent mouseevent) {
		if (mouseevent.getButton() != 1)
			panel.cancel();
	}
}
