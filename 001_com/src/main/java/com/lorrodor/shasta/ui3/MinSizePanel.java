/*
 * A JPanel whose minimum size is its preferred size, so layouts that honour minimum sizes cannot
 * shrink it below what it asks for.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class MinSizePanel extends JPanel {
	
	final HomePanel owner;
	
	
	MinSizePanel( HomePanel Session , LayoutManager layoutManager ) {
		super( layoutManager );
		owner = Session;
	}
	

	public Dimension getMinimumSize() {
		Dimension result = getPreferredSize();
		return result;
	}
	
	
}
