/*
 * Selects the URL radio button of the given ImageChooserDialog2 whenever the watched component
 * gains focus.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SelectOnFocusListener extends FocusAdapter {

	final ImageChooserDialog2 target;

	SelectOnFocusListener(final ImageChooserDialog2 target) {
		this.target= target;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		ImageChooserDialog2.getUrlRadio(target).setSelected(true);
	}

}
