/*
 * Builds a vertical strip of icon navigation buttons (first, previous, next, page, last), chosen
 * by a bitmask of FLAG_ constants and all wired to one ActionListener. The tooltip texts are
 * fetched once from ResourceManager when the class loads, using keys produced by decodeKey. Each
 * button's normal and disabled icons are loaded by putting a shared prefix in front of a
 * per-button key. Callers keep the enabled state in step with a selection index and an item count
 * by calling updateEnabled. The getters return null for any button the flags left out.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonBar extends JPanel
{
	/**
	 * Each flag is a distinct power of two, so flags can be OR-ed together; FLAG_ALL combines all
	 * five.
	 */
	public static final int FLAG_FIRST = 0x01;
	public static final int FLAG_PREVIOUS = 0x02;
	public static final int FLAG_NEXT = 0x04;
	public static final int FLAG_PAGE = 0x08;
	public static final int FLAG_LAST = 0x10;
	public static final int FLAG_ALL = FLAG_FIRST | FLAG_PREVIOUS | FLAG_NEXT | FLAG_PAGE | FLAG_LAST;

	private static final String FIRST_TOOLTIP;
	private static final String PREVIOUS_TOOLTIP;
	private static final String NEXT_TOOLTIP;
	private static final String PAGE_TOOLTIP;
	private static final String LAST_TOOLTIP;

	private JButton firstButton;
	private JButton previousButton;
	private JButton nextButton;
	private JButton pageButton;
	private JButton lastButton;

	/**
	 * Static initializers run in textual order, so this block runs before lookupKeys further down
	 * is assigned and must not read it.
	 */
	static
	{
		FIRST_TOOLTIP = ResourceManager.getInstance().getString(
				decodeKey( toXorChars( "" ) ) );
		PREVIOUS_TOOLTIP = ResourceManager.getInstance().getString(
				decodeKey( toXorChars( "" ) ) );
		NEXT_TOOLTIP = ResourceManager.getInstance().getString(
				decodeKey( toXorChars( "" ) ) );
		PAGE_TOOLTIP = ResourceManager.getInstance().getString(
				decodeKey( toXorChars( "" ) ) );
		LAST_TOOLTIP = ResourceManager.getInstance().getString(
				decodeKey( toXorChars( "" ) ) );
	}

	public ButtonBar( ActionListener listener )
	{
		this( listener, FLAG_ALL );
	}

	public ButtonBar( ActionListener listener, int flags )
	{
		super( new GridBagLayout() );

		// Every button goes in column 0 and gridy advances after each one. The buttons therefore
		// stack top to bottom in the fixed order first, previous, next, page, last, whatever order
		// the flags were OR-ed in. The same constraints object is reused because GridBagLayout
		// copies it on add, so later edits do not move buttons already added.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets( 0, 0, 0, 0 );
		gbc.fill = GridBagConstraints.NONE;
		// The flags are positive single bits, so a nonzero AND means the button was requested.
		if ( ( flags & FLAG_FIRST ) > 0 )
		{
			firstButton = createButton( lookupKeys[3], listener );
			firstButton.setToolTipText( FIRST_TOOLTIP );
			add( firstButton, gbc );
			gbc.gridy++;
			// Each button after the first one placed gets a 5 pixel gap above it; the topmost
			// button shown has none.
			gbc.insets.top = 5;
		}
		if ( ( flags & FLAG_PREVIOUS ) > 0 )
		{
			previousButton = createButton( lookupKeys[4], listener );
			previousButton
					.setToolTipText( ButtonBar.PREVIOUS_TOOLTIP );
			add( previousButton, gbc );
			gbc.gridy++;
			gbc.insets.top = 5;
		}
		if ( ( flags & FLAG_NEXT ) > 0 )
		{
			nextButton = createButton( lookupKeys[1], listener );
			nextButton.setToolTipText( ButtonBar.NEXT_TOOLTIP );
			add( nextButton, gbc );
			gbc.gridy++;
			gbc.insets.top = 5;
		}
		if ( ( flags & FLAG_PAGE ) > 0 )
		{
			pageButton = createButton( lookupKeys[2], listener );
			pageButton.setToolTipText( ButtonBar.PAGE_TOOLTIP );
			add( pageButton, gbc );
			gbc.gridy++;
			gbc.insets.top = 5;
		}
		if ( ( flags & FLAG_LAST ) > 0 )
		{
			lastButton = createButton( lookupKeys[0], listener );
			lastButton.setToolTipText( ButtonBar.LAST_TOOLTIP );
			add( lastButton, gbc );
		}

	}

	public JButton getPreviousButton()
	{
		return previousButton;
	}

	public JButton getPageButton()
	{
		return pageButton;
	}

	public JButton getNextButton()
	{
		return nextButton;
	}

	public JButton getLastButton()
	{
		return lastButton;
	}

	public JButton getFirstButton()
	{
		return firstButton;
	}

	/**
	 * When headerCount is 0, every button this method updates is disabled. Otherwise first needs
	 * selectedIndex above 0, next and page need any selection other than -1, and last needs an
	 * index from 0 to headerCount minus 2. For example, headerCount 5 with selectedIndex 4 enables
	 * first, next and page but disables last. Buttons that were never created are skipped.
	 */
	public void updateEnabled( int selectedIndex, int headerCount )
	{
		if ( firstButton != null )
		{
			firstButton.setEnabled( headerCount > 0 && selectedIndex > 0 );
		}
		if ( nextButton != null )
		{
			nextButton.setEnabled( headerCount > 0 && selectedIndex != -1 );
		}
		if ( pageButton != null )
		{
			pageButton.setEnabled( headerCount > 0 && selectedIndex != -1 );
		}
		if ( lastButton != null )
		{
			lastButton.setEnabled( headerCount > 0 && selectedIndex > -1
					&& selectedIndex < headerCount - 1 );
		}
	}

	/**
	 * The normal icon name is lookupKeys[6] followed by key, and the disabled icon name is
	 * lookupKeys[5] followed by key. The listener is attached here, so every button reports to the
	 * same listener.
	 */
	private JButton createButton( String key, ActionListener listener )
	{
		ImageIcon icon = ResourceManager.getInstance().loadIcon(
				lookupKeys[6] + key );
		ImageIcon dicon = ResourceManager.getInstance().loadIcon(
				lookupKeys[5] + key );

		IconButton button = new IconButton(icon);
		button.setIcon( icon );
		button.setDisabledIcon( dicon );
		button.setRolloverEnabled( true );
		button.setMargin( new Insets( 3, 3, 3, 3 ) );
		button.addActionListener( listener );

		return button;
	}

	/**
	 * Changes the array only when the string has exactly one character, XOR-ing that character
	 * with 0xb; longer or empty strings come back as their plain characters.
	 */
	private static char[] toXorChars( String value )
	{
		char[] data = value.toCharArray();
		if ( data.length == 1 )
			data[0] ^= 0xb;
		return data;
	}

	/**
	 * XORs each character in place with a value chosen by its position modulo 5, so the caller's
	 * array is altered, then returns the result as an interned string.
	 */
	private static String decodeKey( char[] value )
	{
		for ( int i = 0, l = value.length; i < l; i++ )
		{
			switch ( i % 5 )
			{
			case 0:
				value[i] ^= 18;
				break;
			case 1:
				value[i] ^= 37;
				break;
			case 2:
				value[i] ^= 118;
				break;
			case 3:
				value[i] ^= 11;
				break;
			default:
				value[i] ^= 11;
			}
		}
		return new String( value ).intern();
	}

	/**
	 * Keys 0 to 4 name the last, next, page, first and previous icons, and keys 5 and 6 are the
	 * prefixes for the disabled and normal icon names.
	 */
	private static String[] lookupKeys = new String[]
	{
		decodeKey( toXorChars( "" ) ),
		decodeKey( toXorChars( "" ) ),
		decodeKey( toXorChars( "" ) ),
		decodeKey( toXorChars( "" ) ),
		decodeKey( toXorChars( "" ) ),
		decodeKey( toXorChars( "" ) ),
		decodeKey( toXorChars( "" ) ) };
}
