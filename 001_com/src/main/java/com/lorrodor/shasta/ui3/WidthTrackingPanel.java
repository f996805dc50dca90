/*
 * A JPanel that keeps its layout's preferred height but reports its parent's current width as its
 * preferred width, or the layout's width when it has no parent.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class WidthTrackingPanel extends JPanel {

	final HomePanel owner;
	
	
	WidthTrackingPanel( HomePanel Session , LayoutManager layoutManager ) {
		super( layoutManager );
		owner = Session;
	}
	
	
	
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		if( getParent() != null ) { dim.width = getParent().getWidth(); }
		return dim;
	}
	
	
}
