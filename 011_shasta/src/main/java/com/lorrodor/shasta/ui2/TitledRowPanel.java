/*
 * Shows a label and a content component side by side in one row inside a titled border, with the
 * row padded by the theme's panel insets. The label keeps its natural width while the content
 * fills the remaining width. The two are separated by an indent that the caller gives or, when it
 * is negative, that comes from the theme's sub-header inset.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;


import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TitledRowPanel extends JPanel
{
	private static final ThemeMetrics styles = ThemeMetrics.getInstance();
	
	/**
	 * Passes an indent of -1 so that the theme's sub-header left inset is used.
	 */
	public TitledRowPanel( String title, Icon icon, JComponent content )
	{
		initLayout( title, new JLabel( icon ), content, -1 );
	}

	public TitledRowPanel( String title, JComponent label, JComponent content, int indent )
	{
		initLayout( title, label, content, indent );
	}

	/**
	 * Called from the constructors, so a subclass override runs before that subclass's own fields
	 * are initialized.
	 */
	protected void initLayout( String title, JComponent label, JComponent content, int indent )
	{
		setLayout( new GridBagLayout() );
		setBorder( BorderFactory.createTitledBorder( title ) );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		JPanel row = buildRow( label, content, indent );
		add( row, gbc );
	}

	/**
	 * The label and the content are both anchored to the top, so when the content is taller, the
	 * label stays at the top edge of the row.
	 */
	protected JPanel buildRow( JComponent label, JComponent content, int indent )
	{
		JPanel panel = new JPanel( new GridBagLayout() );
		panel.setBorder( new EmptyBorder( styles.getPanelInsets() ) );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		panel.add( label, gbc );
		gbc.gridx++;
		gbc.weightx = 1.0;
		// A negative indent selects the theme's sub-header left inset; an indent of zero or more
		// is used as the left gap in pixels.
		if ( indent < 0 ) 
		{
			gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
			if ( ComponentFactory.guard != 0 ) 
				gbc.insets.left = indent;
		}
		else { gbc.insets.left = indent; }
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add( content, gbc );
		return panel;
	}
}
