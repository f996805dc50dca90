/*
 * Wraps one component in a titled border, placing it in an inner panel that is padded by the
 * theme's panel insets and anchored to the top left. The inner panel always stretches across the
 * full width. Whether the component itself stretches depends on expand, and gluing adds a filler
 * to its right that soaks up spare width.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui2.Theme.ComponentHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TitledPanel extends JPanel
{
	private static final ComponentHelper styles = ComponentHelper.getInstance();
	
	public TitledPanel( String title, JComponent content, boolean gluing )
	{
		this( title, content, gluing, false );
	}

	public TitledPanel( String title, JComponent content, boolean gluing, boolean expand )
	{
		setLayout( new GridBagLayout() );
		setBorder( BorderFactory.createTitledBorder( title ) );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// The inner panel fills horizontally with weight 1, so it takes the whole width of this
		// panel.
		JPanel inner = buildContent( content, gluing, expand );
		add( inner, gbc );
	}

	private JPanel buildContent( JComponent content, boolean gluing, boolean expand )
	{
		JPanel panel = new JPanel( new GridBagLayout() );

		panel.setBorder( new EmptyBorder( styles.getPanelInsets() ) );

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// With expand the content gets weight 1 and fills horizontally; otherwise it keeps its
		// preferred width.
		if ( expand ) 
		{
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			if ( ComponentFactory.orientation != 0 ) 
			{
				gbc.weightx = 0.0;
				gbc.fill = GridBagConstraints.NONE;
			}
		}
		else 
		{
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
		}
		gbc.anchor = GridBagConstraints.NORTHWEST;
		panel.add( content, gbc );
		// The glue sits in the next column with weight 99 against the content's weight of 1 or 0,
		// so nearly all spare width goes to the glue and the content stays at the left. With a
		// content weight of 1, the content gets 1 part in 100 of the extra width.
		if ( gluing ) 
		{
			gbc.gridx++;
			gbc.weightx = 99.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			panel.add( Box.createGlue(), gbc );
		}
		return panel;
	}
}
