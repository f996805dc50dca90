/*
 * A tooltip UI whose getPreferredSize returns null, so JToolTip falls back to its own layout-based
 * size.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToolTipUI;

final class NullSizeToolTipUI extends BasicToolTipUI {

	NullSizeToolTipUI() {}
	
	
	@Override
	public Dimension getPreferredSize( JComponent c ) {
		return null;
	}


}
