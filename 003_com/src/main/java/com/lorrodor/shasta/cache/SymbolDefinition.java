/*
 * Holds a symbol bundle that pairs one cached bitmap with seven SWF asset sources, each with its
 * own placement data, and moves them to and from a JDOM XML document. readContent looks up every
 * source by the name stored in the XML through getItem. writeContent writes the names and layout
 * attributes back and calls removeItem on each source once it is written. Getters expose the
 * movies, offsets, insets and numbers that were read. The static reverseFlag is tied to the static
 * Node.flag: reading may flip reverseFlag, writing may toggle Node.flag, and getIcon checks
 * reverseFlag when it first builds the icon.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.SwfAsset;

import com.lorrodor.shasta.document.DocumentType;

import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * XML representation of a symbol.
 */
public class SymbolDefinition extends Bundle implements Comparable
{
	/**
	 * Tag and attribute names are unmasked once, when the class loads, by decode below, and each
	 * constant holds an interned String.
	 */
	private static final String ROOT_TAG = decode( "" );
	private static final String VALUE_ATTR = decode( "" );

	private static final String SOURCE_ATTR = decode( "" );

	private static final String PRIMARY_TAG = decode( "" );
	private static final String SECONDARY_TAG = decode( "" );
	private static final String TERTIARY_TAG = decode( "" );
	private static final String QUATERNARY_TAG = decode( "" );
	private static final String QUINARY_TAG = decode( "" );
	private static final String SENARY_TAG = decode( "" );
	private static final String SEPTENARY_TAG = decode( "" );

	private static final String FLAG_ATTR = decode( "" );

	private static final String INSETS_ATTR = decode( "" );
	private static final String POINT_ATTR = decode( "" );
	private static final String INT_ATTR = decode( "" );

	/**
	 * Only the septenary child carries these two integer attributes, alongside its flag and
	 * insets.
	 */
	private static final String SEPTENARY_X_ATTR = decode( "" );
	private static final String SEPTENARY_Y_ATTR = decode( "" );

	/**
	 * Built on the first getIcon call and reused afterwards; it stays null until then.
	 */
	private ImageIcon cachedIcon;

	// ============================================================
	// Sources of data
	// ============================================================

	private CachedImage bitmapSource;
	/**
	 * Each SWF source is resolved by name in readContent and paired with the placement data after
	 * it: an offset point for most, an index plus insets for the quaternary one, and insets, a
	 * flag and two integers for the septenary one.
	 */
	private SwfAsset primarySource;
	private Point primaryOffset;
	private SwfAsset secondarySource;
	private Point secondaryOffset;
	private SwfAsset tertiarySource;
	private Point tertiaryOffset;
	private SwfAsset quaternarySource;
	private int quaternaryIndex;
	private Insets quaternaryInsets;
	private SwfAsset quinarySource;
	private Point quinaryOffset;
	private SwfAsset senarySource;
	private Point senaryOffset;
	private SwfAsset septenarySource;
	private Insets septenaryInsets;
	private boolean septenaryFlag;
	private int septenaryX;
	private int septenaryY;

	// When set, the default icon is used instead of the preview image
	public static boolean reverseFlag = false;

	@Override
	public Object clone()
	{
		return null;
	}

	@Override
	public int compareTo( Object o )
	{
		// Any argument that is not a SymbolDefinition makes this cast throw ClassCastException.
		// Ordering follows whatever getFile() returns, so two definitions with equal files compare
		// as 0.
		SymbolDefinition symbolDef = ( SymbolDefinition ) o;
		return getFile().compareTo( symbolDef.getFile() );
	}

	// ============================================================
	// Read XML
	// ============================================================

	@Override
	protected void readContent( final Document document ) throws Exception
	{
		// The flag is captured before any parsing, so the flip at the end is based on its value on
		// entry.
		final boolean saveReverseFlag = SymbolDefinition.reverseFlag;

		Element rootElement = document.getRootElement();

		// A document with a different root tag is rejected with an exception carrying the root
		// name, before any field is changed.
		if( !rootElement.getName().equals( ROOT_TAG ) )
		{
			throw new Exception( decode( "" ) + rootElement.getName() );
		}

		setName( rootElement.getAttributeValue( VALUE_ATTR ) );

		final
		Element primaryElement;
		final
		Element secondaryElement;
		final
		Element tertiaryElement;
		final
		Element quaternaryElement;
		final
		Element quinaryElement;
		final
		Element senaryElement;
		final
		Element septenaryElement;

		// The cast fixes the expected type: an item of another type under this name throws
		// ClassCastException here.
		bitmapSource = ( CachedImage ) getItem( rootElement.getAttributeValue( SOURCE_ATTR ) );

		// JDOM's getChild returns null for a missing child, so each of the seven child elements
		// must be present or the next line throws NullPointerException. These blocks follow the
		// same order in which writeContent emits them.
		primaryElement = rootElement.getChild( PRIMARY_TAG );
		primarySource = ( SwfAsset ) getItem( primaryElement.getAttributeValue( VALUE_ATTR ) );
		primaryOffset = XmlUtils.getAttributePoint( primaryElement, POINT_ATTR );

		secondaryElement = rootElement.getChild( SECONDARY_TAG );
		secondarySource = ( SwfAsset ) getItem( secondaryElement.getAttributeValue( VALUE_ATTR ) );
		secondaryOffset = XmlUtils.getAttributePoint( secondaryElement, POINT_ATTR );

		tertiaryElement = rootElement.getChild( TERTIARY_TAG );
		tertiarySource = ( SwfAsset ) getItem( tertiaryElement.getAttributeValue( VALUE_ATTR ) );
		tertiaryOffset = XmlUtils.getAttributePoint( tertiaryElement, POINT_ATTR );

		quaternaryElement = rootElement.getChild( QUATERNARY_TAG );
		quaternarySource = ( SwfAsset ) getItem( quaternaryElement.getAttributeValue( VALUE_ATTR ) );
		// The index is read with 0 passed as the fallback, as are the septenary X and Y below.
		quaternaryIndex = XmlUtils.getAttributeInt( quaternaryElement, INT_ATTR, 0 );
		quaternaryInsets = XmlUtils.getAttributeInsets( quaternaryElement, INSETS_ATTR );

		quinaryElement = rootElement.getChild( QUINARY_TAG );
		quinarySource = ( SwfAsset ) getItem( quinaryElement.getAttributeValue( VALUE_ATTR ) );
		quinaryOffset = XmlUtils.getAttributePoint( quinaryElement, POINT_ATTR );

		senaryElement = rootElement.getChild( SENARY_TAG );
		senarySource = ( SwfAsset ) getItem( senaryElement.getAttributeValue( VALUE_ATTR ) );
		senaryOffset = XmlUtils.getAttributePoint( senaryElement, POINT_ATTR );

		septenaryElement = rootElement.getChild( SEPTENARY_TAG );
		septenarySource = ( SwfAsset ) getItem( septenaryElement.getAttributeValue( VALUE_ATTR ) );
		// The flag is read with false passed as the fallback.
		septenaryFlag = XmlUtils.getAttributeBoolean( septenaryElement, FLAG_ATTR, false );
		septenaryInsets = XmlUtils.getAttributeInsets( septenaryElement, INSETS_ATTR );
		septenaryX = XmlUtils.getAttributeInt( septenaryElement, SEPTENARY_X_ATTR, 0 );
		septenaryY = XmlUtils.getAttributeInt( septenaryElement, SEPTENARY_Y_ATTR, 0 );

		// Example: if reverseFlag was false on entry and Node.flag is true, reverseFlag ends up
		// true, and later getIcon calls that build a new icon use the default image. With
		// Node.flag false, reverseFlag is left as it was.
		if( Node.flag )
		{
			SymbolDefinition.reverseFlag = !saveReverseFlag;
		}
	}

	// ============================================================
	// Write XML
	// ============================================================

	@Override
	protected void writeContent( Document document ) throws Exception
	{
		// Only the value on entry decides whether Node.flag is toggled at the end.
		final boolean saveReverseFlag = SymbolDefinition.reverseFlag;

		// The root is attached to the document before any children are added. The same element
		// object stays linked, so children appended afterwards still appear in the output.
		Element rootElement = new Element( ROOT_TAG );

		document.setRootElement( rootElement );
		rootElement.setAttribute( VALUE_ATTR, getName() );

		// CachedImage

		final Element primaryElement;
		final Element secondaryElement;
		final Element tertiaryElement;
		final Element quaternaryElement;
		final Element quinaryElement;
		final Element senaryElement;
		final Element septenaryElement;

		// removeItem is called on the bitmap source before its name is written, and the name is
		// read from the same reference, so bitmapSource must not be null here.
		removeItem( bitmapSource );
		rootElement.setAttribute( SOURCE_ATTR, bitmapSource.getName() );

		// SwfAsset(s)
		primaryElement = new Element( PRIMARY_TAG );
		// Each block sets the name and placement attributes, attaches the element to the root,
		// then calls removeItem on its source. A null source makes getName throw
		// NullPointerException and ends the write part way through.
		primaryElement.setAttribute( VALUE_ATTR, primarySource.getName() );
		primaryElement.setAttribute( POINT_ATTR, XmlUtils.pointToString( primaryOffset ) );

		rootElement.addContent( primaryElement );
		removeItem( primarySource );

		secondaryElement = new Element( SECONDARY_TAG );
		secondaryElement.setAttribute( VALUE_ATTR, secondarySource.getName() );
		secondaryElement.setAttribute( POINT_ATTR, XmlUtils.pointToString( secondaryOffset ) );

		rootElement.addContent( secondaryElement );
		removeItem( secondarySource );

		tertiaryElement = new Element( TERTIARY_TAG );
		tertiaryElement.setAttribute( VALUE_ATTR, tertiarySource.getName() );
		tertiaryElement.setAttribute( POINT_ATTR, XmlUtils.pointToString( tertiaryOffset ) );

		rootElement.addContent( tertiaryElement );
		removeItem( tertiarySource );

		quaternaryElement = new Element( QUATERNARY_TAG );
		quaternaryElement.setAttribute( VALUE_ATTR, quaternarySource.getName() );
		quaternaryElement.setAttribute( INSETS_ATTR, XmlUtils.insetsToString( quaternaryInsets ) );
		quaternaryElement.setAttribute( INT_ATTR, XmlUtils.intToString( quaternaryIndex ) );

		rootElement.addContent( quaternaryElement );
		removeItem( quaternarySource );

		quinaryElement = new Element( QUINARY_TAG );
		quinaryElement.setAttribute( VALUE_ATTR, quinarySource.getName() );
		quinaryElement.setAttribute( POINT_ATTR, XmlUtils.pointToString( quinaryOffset ) );

		rootElement.addContent( quinaryElement );
		removeItem( quinarySource );

		senaryElement = new Element( SENARY_TAG );
		senaryElement.setAttribute( VALUE_ATTR, senarySource.getName() );
		senaryElement.setAttribute( POINT_ATTR, XmlUtils.pointToString( senaryOffset ) );

		rootElement.addContent( senaryElement );
		removeItem( senarySource );

		// Other attributes
		septenaryElement = new Element( SEPTENARY_TAG );
		septenaryElement.setAttribute( VALUE_ATTR, septenarySource.getName() );

		// The septenary element is attached before its remaining attributes are set. Because the
		// element object is shared, those attributes still reach the written document.
		rootElement.addContent( septenaryElement );
		removeItem( septenarySource );
		septenaryElement.setAttribute( FLAG_ATTR, Boolean.toString( septenaryFlag ) );
		septenaryElement.setAttribute( INSETS_ATTR, XmlUtils.insetsToString( septenaryInsets ) );
		septenaryElement.setAttribute( SEPTENARY_X_ATTR, XmlUtils.intToString( septenaryX ) );
		septenaryElement.setAttribute( SEPTENARY_Y_ATTR, XmlUtils.intToString( septenaryY ) );

		// Example: reverseFlag true on entry turns Node.flag from false to true, or from true to
		// false. With reverseFlag false, Node.flag is left alone.
		if( saveReverseFlag )
		{
			Node.flag = !Node.flag;
		}
	}

	// ============================================================
	// Descriptor
	// ============================================================

	@Override
	public DocumentType getType()
	{
		// returns the "type" for the definition it is the symbol type
		return SymbolType.instance;
	}

	// ============================================================
	// Properties
	// ============================================================

	public Icon getIcon()
	{
		BufferedImage image;
		// The icon is computed once, so later changes to reverseFlag or to the thumbnail do not
		// affect an icon already cached.
		if( cachedIcon == null )
		{
			image = getThumbnail();
			if( image != null )
			{
				cachedIcon = new ImageIcon( image );

				// The ImageIcon just built from the thumbnail is replaced here, so with
				// reverseFlag set both branches end with a resource image from QResourceManager.
				if( SymbolDefinition.reverseFlag )
				{
					// return the default icon instead.
					cachedIcon = QResourceManager.getInstance().getImage( decode( "" ) );
				}
			}
			else
			{
				// use the default image if not available
				cachedIcon = QResourceManager.getInstance().getImage( decode( "" ) );
			}
		}

		return cachedIcon;
	}

	public BufferedImage getBitmapImage()
	{
		// Each source field is assigned only in readContent, so these getters throw
		// NullPointerException if called before it has run.
		return bitmapSource.getImage();
	}

	public Movie getPrimaryMovie()
	{
		return primarySource.getMovie();
	}

	public Movie getSecondaryMovie()
	{
		return secondarySource.getMovie();
	}

	public Movie getTertiaryMovie()
	{
		return tertiarySource.getMovie();
	}

	public Movie getQuaternaryMovie()
	{
		return quaternarySource.getMovie();
	}

	public Movie getQuinaryMovie()
	{
		return quinarySource.getMovie();
	}

	public Movie getSenaryMovie()
	{
		return senarySource.getMovie();
	}

	public Movie getSeptenaryMovie()
	{
		return septenarySource.getMovie();
	}

	/**
	 * These getters return the stored objects themselves, so a caller that modifies the returned
	 * Insets or Point changes this definition's state.
	 */
	public Insets getSeptenaryInsets()
	{
		return septenaryInsets;
	}

	public int getSeptenaryX()
	{
		return septenaryX;
	}

	public int getSeptenaryY()
	{
		return septenaryY;
	}

	public boolean isSeptenaryFlag()
	{
		return septenaryFlag;
	}

	public Point getPrimaryOffset()
	{
		return primaryOffset;
	}

	public Point getTertiaryOffset()
	{
		return tertiaryOffset;
	}

	public Point getSecondaryOffset()
	{
		return secondaryOffset;
	}

	public int getQuaternaryIndex()
	{
		return quaternaryIndex;
	}

	public Insets getQuaternaryInsets()
	{
		return quaternaryInsets;
	}

	public Point getQuinaryOffset()
	{
		return quinaryOffset;
	}

	public Point getSenaryOffset()
	{
		return senaryOffset;
	}

	// Reverses the XOR masking applied to string literals.
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			int key;
			// Each char is XORed with a key chosen by its index modulo 5, so the key sequence
			// repeats every five chars. Applying the same key twice restores the input, so one
			// routine both masks and unmasks. Example: the char at index 7 uses 7 % 5 = 2, which
			// selects key 91.
			switch( i % 5 )
			{
				case 0:
					key = 11;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 66;
					break;
			}
			chars[ i ] = (char) (chars[ i ] ^ key);
		}
		// Interning makes equal decoded constants share one String instance.
		return new String( chars ).intern();
	}

}
