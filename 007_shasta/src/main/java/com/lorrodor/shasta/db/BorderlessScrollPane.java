/*
 * Wraps a component in a scroll pane and removes the pane's border when it is constructed.
 */
package com.lorrodor.shasta.db;

import java.awt.Component;

import javax.swing.JScrollPane;

class BorderlessScrollPane extends JScrollPane {

	private static final long serialVersionUID = 6759607825490399539L;

	public BorderlessScrollPane(Component component) {		
		super(component);
		setBorder(null);
	}

}
