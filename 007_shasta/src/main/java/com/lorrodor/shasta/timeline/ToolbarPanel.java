/*
 * Stacks a SlideTimelinePanel header above a TimelineRuler in one GridBagLayout column, with both
 * stretched to the panel's width. The panel's minimum, preferred and maximum heights are pinned at
 * 42 pixels, while the width comes from the layout. refresh passes a page view on to the header.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.view.PageView;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A toolbar for the timeline view consisting of a header bar
 * above a time ruler.
 */
public class ToolbarPanel extends JPanel {
	
	private TimelineRuler bottomBar;
	private SlideTimelinePanel header;

	
	public ToolbarPanel() {
		super();
		this.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		this.header = new SlideTimelinePanel();
		this.bottomBar = new TimelineRuler();
        // The ruler gets one-pixel shadow lines on its top and bottom edges only.
        this.bottomBar.setBorder(BorderFactory.createMatteBorder(
				1, 0, 1, 0, SystemColor.controlShadow));
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.insets = new Insets(0, 0, 0, 0);
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		this.add(this.header, gc);
		// Reusing gc with only gridy changed puts the ruler in the row below the header, with the
		// same fill and weight.
		gc.gridy++;
		this.add(this.bottomBar, gc);
	}
	
	
	public TimelineRuler getBottomBar() {
		return this.bottomBar;
	}

	
	 public Dimension getMinimumSize() {
		 Dimension dim = super.getMinimumSize();
		 dim.height = 42;
		 return dim;
	 }
	 
	 
	 public Dimension getMaximumSize() {
		 Dimension dim = super.getMaximumSize();
		 dim.height = 42;
		 return dim;
	 }
	 
	 
	 public Dimension getPreferredSize() {
		 Dimension dim = super.getPreferredSize();
		 dim.height = 42;
		 return dim;
	 }
 

	public void refresh(PageView slide) {
		this.header.update(slide);
	}

}
