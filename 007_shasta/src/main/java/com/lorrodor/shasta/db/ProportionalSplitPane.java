/*
 * Split pane whose resize weight starts at 0.75 and shrinks as the owner's links panel takes a
 * larger share of the parent's height.
 */
package com.lorrodor.shasta.db;

import java.awt.Component;

class ProportionalSplitPane extends DividerStyledSplitPane {

	private static final long serialVersionUID = 3231611432559444816L;

	final StartPagePanel owner2;

	ProportionalSplitPane(final StartPagePanel owner, int newOrientation, boolean newContinuousLayout,
			Component newLeftComponent, Component newRightComponent) {
		super(owner, newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
		this.owner2 = owner;
	}
	
	@Override
	public double getResizeWeight() {				
		if (getParent() != null && getParent().getHeight() > 0) {						
			int parentHeight = getParent().getHeight();			
			int bottomHeight = StartPagePanel.getLinksPanel(owner2).getPreferredSize().height;				
			// Example: a parent 400 pixels high and a links panel 80 pixels high give 0.75 * 320 /
			// 400 = 0.6. Without a parent, or at zero height, the weight is 0.75.
			return 0.75 * (parentHeight - bottomHeight) / parentHeight;			
		}
		return 0.75;		
	}
	
}
