/*
 * Holds the text appearance of a button, text or toggle (three flags, a display mode, a color, an
 * integer size and a string) and stores it as attributes of one XML element through XmlSerializer.
 * writeItem writes the flags, then a stored name for the mode, then color, size and text. readItem
 * reads them back and falls back to defaults for absent attributes. Attribute names and mode names
 * are static strings built once at class load by xorCharsToString.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;

import org.jdom.Element;

//Text appearance settings suitable for use in buttons, texts and toggles.

public class TextStyleSettings implements XmlSerializer
{
	/**
	 * The flags start false, are written with Boolean.toString, and readItem passes false as the
	 * default for each.
	 */
	private boolean enabled = false;
	private boolean visible = false;
	private boolean selected = false;

	/**
	 * Modes are plain ints; setMode stores any value without checking, and only these three are
	 * mapped to stored names.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;
	public static final int MODE_HIDDEN = 2;

	private int mode = MODE_DEFAULT;

	/**
	 * Starts black; readItem also passes Color.BLACK as the default to parseColorOrDefault.
	 */
	private Color color = Color.BLACK;

	//Font size as an integer.
	private int size = 12;

	//Character content of the text appearance.
	private String text = textDefaults[0];

	//Default text values.
	private static final String[] textDefaults =
			{
					xorCharsToString( "".toCharArray() ),
					xorCharsToString( "".toCharArray() )
			};

	/**
	 * readItem compares the stored mode attribute against the three MODE_VALUE strings with
	 * equals, so each must match exactly what writeItem wrote.
	 */
	static private final String ATTR_MODE = xorCharsToString( "".toCharArray() );
	static private final String ATTR_ENABLED = xorCharsToString( "".toCharArray() );
	static private final String ATTR_SELECTED = xorCharsToString( "".toCharArray() );
	static private final String ATTR_VISIBLE = xorCharsToString( "".toCharArray() );
	static private final String ATTR_COLOR = xorCharsToString( "".toCharArray() );
	static private final String ATTR_SIZE = xorCharsToString( "".toCharArray() );
	static private final String ATTR_TEXT = xorCharsToString( "".toCharArray() );
	static private final String MODE_VALUE_DEFAULT = xorCharsToString( "".toCharArray() );;
	static private final String MODE_VALUE_ALTERNATE = xorCharsToString( "".toCharArray() );;
	static private final String MODE_VALUE_HIDDEN = xorCharsToString( "".toCharArray() );;

	//Mode accessor.
	public int getMode()
	{
		return mode;
	}

	//Mode accessor.
	public void setMode( int mode )
	{
		// No range check, so a value other than the three MODE constants can be stored here.
		this.mode = mode;
	}

	//Mode query.
	public boolean isDefaultMode()
	{
		return mode == MODE_DEFAULT;
	}

	//Mode query.
	public boolean isAlternateMode()
	{
		return mode == MODE_ALTERNATE;
	}

	//Mode query.
	public boolean isHiddenMode()
	{
		return mode == MODE_HIDDEN;
	}

	//Mode change.
	public void setDefaultMode()
	{
		mode = MODE_DEFAULT;
	}

	//Mode change.
	public void setAlternateMode()
	{
		mode = MODE_ALTERNATE;
	}

	//Mode change.
	public void setHiddenMode()
	{
		mode = MODE_HIDDEN;
	}

	//Accessor for selection state.
	public boolean isSelected()
	{
		return selected;
	}

	//Accessor for selection state.
	public void setSelected( boolean state )
	{
		selected = state;
	}

	//Visible text accessor.
	public String getText()
	{
		return text;
	}

	//Visible text accessor.
	public void setText( String newText )
	{
		text = newText;
	}

	//Accessor.
	public int getSize()
	{
		return size;
	}

	//Accessor.
	public void setSize( int size1 )
	{
		size = size1;
	}

	//Accessor for enabled flag.
	public boolean isEnabled()
	{
		return enabled;
	}

	//Accessor for enabled flag. Just sets internal switch, does no other actions.
	public void setEnabled( boolean state )
	{
		enabled = state;
	}

	//Accessor for color.
	public Color getColor()
	{
		return color;
	}

	//Accessor for color.
	public void setColor( Color newColor )
	{
		color = newColor;
	}

	//Accessor for visible flag.
	public boolean isVisible()
	{
		return visible;
	}

	//Accessor for visible flag.
	public void setVisible( boolean state )
	{
		visible = state;
	}

	//XmlSerializable method.
	@Override
	public void writeItem( DocumentItem iDocument, Element iElement )
	{
		// The flags are written first for every mode.
		iElement.setAttribute( ATTR_ENABLED, Boolean.toString( enabled ) );
		iElement.setAttribute( ATTR_VISIBLE, Boolean.toString( visible ) );
		iElement.setAttribute( ATTR_SELECTED, Boolean.toString( selected ) );
		// The branch chooses the stored mode name; a mode outside the three constants writes no
		// mode attribute at all.
		if ( mode == MODE_DEFAULT )
		{
			iElement.setAttribute( ATTR_MODE, MODE_VALUE_DEFAULT );
			iElement.setAttribute( ATTR_COLOR, XmlValueConverter.colorToString( color ) );
			iElement.setAttribute( ATTR_SIZE, Integer.toString( size ) );
			iElement.setAttribute( ATTR_TEXT, text );
		}
		else if ( mode == MODE_ALTERNATE )
		{
			iElement.setAttribute( ATTR_MODE, MODE_VALUE_ALTERNATE );
			iElement.setAttribute( ATTR_COLOR, XmlValueConverter.colorToString( color ) );
			iElement.setAttribute( ATTR_SIZE, Integer.toString( size ) );
			iElement.setAttribute( ATTR_TEXT, text );
		}
		else if ( mode == MODE_HIDDEN )
		{
			iElement.setAttribute( ATTR_MODE, MODE_VALUE_HIDDEN );
		}
		// These run after the branch for every mode, hidden included, so color, size and text are
		// always present; JDOM's setAttribute replaces an attribute of the same name, so the
		// default and alternate branches only set them again.
		iElement.setAttribute( ATTR_COLOR, XmlValueConverter.colorToString( color ) );
		iElement.setAttribute( ATTR_SIZE, Integer.toString( size ) );
		iElement.setAttribute( ATTR_TEXT, text );
	}

	//XmlSerializable method.
	@Override
	public void readItem( DocumentItem iDocument, Element iElement ) throws Exception
	{
		enabled = XmlValueConverter.getAttributeBoolean( iElement, ATTR_ENABLED, false );
		visible = XmlValueConverter.getAttributeBoolean( iElement, ATTR_VISIBLE, false );
		selected = XmlValueConverter.getAttributeBoolean( iElement, ATTR_SELECTED, false );

		String modeValue = iElement.getAttributeValue( ATTR_MODE );
		// An absent mode attribute gives MODE_DEFAULT, while a stored name matching none of the
		// three leaves mode at its current value.
		if ( modeValue != null )
		{
			if ( modeValue.equals( MODE_VALUE_DEFAULT ) )
			{
				mode = MODE_DEFAULT;
				color = XmlValueConverter.parseColorOrDefault( iElement.getAttributeValue( ATTR_COLOR ), Color.BLACK );
				size = XmlValueConverter.getAttributeInt( iElement, ATTR_SIZE, 0 );
				text = iElement.getAttributeValue( ATTR_TEXT, textDefaults[1] );
			}
			else if ( modeValue.equals( MODE_VALUE_ALTERNATE ) )
			{
				mode = MODE_ALTERNATE;
				color = XmlValueConverter.parseColorOrDefault( iElement.getAttributeValue( ATTR_COLOR ), Color.BLACK );
				size = XmlValueConverter.getAttributeInt( iElement, ATTR_SIZE, 0 );
				text = iElement.getAttributeValue( ATTR_TEXT, textDefaults[1] );
			}
			else if ( modeValue.equals( MODE_VALUE_HIDDEN ) )
			{
				mode = MODE_HIDDEN;
			}
		}
		else
		{
			mode = MODE_DEFAULT;
		}

		// These run for every mode and overwrite the values set in the branches; with no size
		// attribute, size becomes 0 rather than the initial 12, and with no text attribute, text
		// becomes textDefaults[1], not the initial textDefaults[0].
		color = XmlValueConverter.parseColorOrDefault( iElement.getAttributeValue( ATTR_COLOR ), Color.BLACK );
		size = XmlValueConverter.getAttributeInt( iElement, ATTR_SIZE, 0 );
		text = iElement.getAttributeValue( ATTR_TEXT, textDefaults[1] );
	}

	//Process cipher chars to get desired string.
	private static String xorCharsToString( char[] chars )
	{
		// Each char is XORed in place with a key picked by its index modulo 5; index 7 gives 7 % 5
		// = 2, so key 116. XOR undoes itself, so running the routine twice returns the input.
		for ( int i = 0, length = chars.length; i < length; ++i )
		{
			switch ( i % 5 )
			{
				case 0:
					chars[i] ^= 12;
					break;
				case 1:
					chars[i] ^= 122;
					break;
				case 2:
					chars[i] ^= 116;
					break;
				case 3:
					chars[i] ^= 13;
					break;
				default:
					chars[i] ^= 55;
					break;
			}
		}
		// Interning makes equal decoded names share one String instance.
		return new String( chars ).intern();
	}
}
