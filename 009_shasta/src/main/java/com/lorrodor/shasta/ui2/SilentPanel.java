/*
 * Provides a plain panel for DataBinder use whose load and save do nothing, so binding calls leave
 * the Component2 unchanged.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.JPanel;

import com.lorrodor.shasta.db.Component2;

class SilentPanel extends JPanel implements DataBinder {
	public void load(final Component2 component) {
	}

	public void save(final Component2 component) {
	}
}
