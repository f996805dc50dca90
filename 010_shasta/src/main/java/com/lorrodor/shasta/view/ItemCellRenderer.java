/*
 * Renders each NamedItem in a JList as one reused panel, with an icon on the left and a bold title
 * above a plain subtitle on the right. getListCellRendererComponent overwrites the icon, texts and
 * colors on every call and returns the same panel, so nothing from an earlier cell carries over.
 * Colors are read from UIManager once, at class load.
 */
package com.lorrodor.shasta.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class ItemCellRenderer extends JPanel implements ListCellRenderer
{
	private static Color background;
	private static Color foreground;
	private static Color selectedBackground;
	private static Color selectedForeground;
	/** The initial text of the title and subtitle labels. */
	private static final String initialText;

	/**
	 * The colors are read only here, so later changes to the UIManager defaults are not picked up
	 * by the renderer.
	 */
	static
	{
		initialText = decode( prepare( "" ) );
		background = UIManager.getColor( decode( prepare( "" ) ) );
		foreground = UIManager.getColor( decode( prepare( "" ) ) );
		selectedBackground = UIManager.getColor( decode( prepare( "" ) ) );
		selectedForeground = UIManager.getColor( decode( prepare( "" ) ) );
	}

	/** The icon label. */
	private JLabel iconLabel;

	/** The title label. */
	private JLabel titleLabel;

	/** The subtitle label. */
	private JLabel subtitleLabel;

	/**
	 * Default constructor.
	 */
	public ItemCellRenderer()
	{
		iconLabel = new JLabel( ConfigSetting.DEFAULT_LABEL );
		titleLabel = new JLabel( initialText );
		titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD ) );
		subtitleLabel = new JLabel( initialText );

		// The info panel is non-opaque, so the background the renderer sets for each cell shows
		// behind both labels.
		JPanel infoPanel = new JPanel( new GridBagLayout() );
		infoPanel.setOpaque( false );
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 0;
		labelConstraints.weightx = 1.0d;
		labelConstraints.fill = GridBagConstraints.HORIZONTAL;
		labelConstraints.anchor = GridBagConstraints.WEST;
		infoPanel.add( titleLabel, labelConstraints );
		labelConstraints.gridy++;
		infoPanel.add( subtitleLabel, labelConstraints );

		setLayout( new GridBagLayout() );
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0d;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		// Only the icon gets padding, 6 pixels top and bottom and 10 left and right; the info
		// panel takes the remaining width through weightx 1.0.
		constraints.insets = new Insets( 6, 10, 6, 10 );
		add( iconLabel, constraints );
		constraints.gridx++;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		constraints.weightx = 1.0d;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add( infoPanel, constraints );
	}

	@Override
	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
	{
		// value must be a NamedItem: any other type throws ClassCastException and null throws
		// NullPointerException at the icon lookup. The icon comes from getSelectedIcon whether or
		// not the row is selected.
		NamedItem item = ( NamedItem ) value;
		iconLabel.setIcon( item.getSelectedIcon() );
		titleLabel.setText( item.getName() );
		subtitleLabel.setText( item.getLabel() );

		// A selected row returns early with the selection colors; when NamedItem.flagged is set,
		// it falls through and the normal colors below replace them.
		if( isSelected )
		{
			setBackground( selectedBackground );
			titleLabel.setForeground( selectedForeground );
			subtitleLabel.setForeground( selectedForeground );
			if( !NamedItem.flagged )
			{
				return this;
			}
		}
		setBackground( background );
		titleLabel.setForeground( foreground );
		subtitleLabel.setForeground( foreground );
		return this;
	}

	@Override
	public void paint( Graphics g )
	{
		super.paint( g );
	}

	/**
	 * Prepares a stored string for decoding; a single character is unmasked first.
	 */
	private static char[] prepare( String text )
	{
		char[] chars = text.toCharArray();
		// Only a one-character input gets this extra XOR with 0x55 before decode applies its
		// position keys; longer input passes through unchanged.
		if( chars.length == 1 )
		{
			chars[ 0 ] ^= 0x55;
		}
		return chars;
	}

	/**
	 * Reverses the character masking of a stored string.
	 */
	private static String decode( char[] chars )
	{
		// Each character is XORed in place with one of five fixed keys chosen by its index modulo
		// 5, and the result is interned.
		for( int index = 0; index < chars.length; index++ )
		{
			int key;
			switch( index % 5 )
			{
				case 0:
					key = 91;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 85;
					break;
			}
			chars[ index ] = ( char ) ( chars[ index ] ^ key );
		}
		return new String( chars ).intern();
	}
}
