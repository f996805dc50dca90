/*
 * Stacks a header, a content area padded by the theme's dialog insets, and a closing separator in
 * one GridBag column. The padContent flag chooses whether the content keeps its preferred height
 * with glue below taking the spare height, or stretches to fill it. The static legacyMode counter
 * is bumped by each construction while BaseAction.toggled is set. The other classes of this
 * package read that counter and change their branch and loop behavior when it is non-zero.
 */
package com.lorrodor.shasta.wizard;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * General purpose panel with a header and a content area.
 *
 * @see  WizardDialog
 */
public class PagePanel extends JPanel
{
	protected static ThemeMetrics metrics = ThemeMetrics.getInstance();
	
	private HeaderPanel header; 
	private JPanel contentArea;
	
	/**
	 * The constructor checks this value before incrementing it, so the count from one page affects
	 * only the components built after it.
	 */
	public static int legacyMode = 0;
	
//==================================================================================================
// Constructors
//==================================================================================================

/**
 * Constructor without an icon.
 */
public PagePanel(String title, String blurb)
{
	this(title, blurb, null, true);
}

// Overloaded
public PagePanel(String title, String blurb, boolean padContent)
{
	this(title, blurb, (Icon)null, padContent);
}

// Overloaded
public PagePanel(String title, String blurb, Icon icon)
{
	this(title, blurb, icon, true);
}

public PagePanel(String title, String blurb, Icon icon, boolean padContent)
{
	super();

	GridBagConstraints gbc = new GridBagConstraints();

	// Set the layout
	this.setLayout(new GridBagLayout());

	// Initialize inner components
	header = new HeaderPanel(title, blurb, icon);
	contentArea = new JPanel(new BorderLayout()); 

	// Configure the content area
	contentArea.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getDialogInsets()));

	// Row 0: Header
	gbc.gridx = 0;
	gbc.gridy = 0;
 	gbc.fill = GridBagConstraints.HORIZONTAL;
 	gbc.weightx = 1;
	this.add(header, gbc); 
	gbc.gridy++;

	// Add the content area and spacer (glue)
	if (padContent)
	{
		this.add(contentArea, gbc);
		gbc.gridy++;
		gbc.fill = GridBagConstraints.BOTH;				// grow
		// The content keeps weight 0 and its preferred height while the glue row takes the slack:
		// a 400-pixel page with a 60-pixel header, 200-pixel content and a 2-pixel separator gives
		// the glue 138 pixels.
		gbc.weighty = 1;
		this.add(Box.createGlue(), gbc);					// fill slack
		
		if (legacyMode != 0)
		{
			gbc.fill = GridBagConstraints.BOTH;			// grow
			gbc.weighty = 1;
			// Adding contentArea again moves it to the glue's row with weight 1, because
			// Container.add first removes a child that is already in this container.
			this.add(contentArea, gbc);
		}
	}
	else
	{
		gbc.fill = GridBagConstraints.BOTH;				// grow
		gbc.weighty = 1;
		this.add(contentArea, gbc);
	}

	// Separator line
	gbc.gridy++;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	// Reset so the separator keeps its preferred height and takes no slack.
	gbc.weighty = 0; 
	this.add(new JSeparator(), gbc);						// draw line
	
	if (BaseAction.toggled) {
		legacyMode++;
	}
}

//==================================================================================================
// Methods
//==================================================================================================

public void setTitle(String title)
{
	header.setTitle(title);
}

public void setSubtitle(String subtitle)
{
	header.setText(subtitle);
}

public void setIcon(ImageIcon icon)
{
	header.setIcon(icon);
}

public JPanel getContentArea()
{
	return contentArea;
}

}
