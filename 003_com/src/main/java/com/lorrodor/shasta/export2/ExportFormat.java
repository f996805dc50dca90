/*
 * Base class for the export formats of a PageDocument. The static create factory compares a type
 * string against five names from the strings table and builds the matching subclass, falling back
 * to DefaultFormat. Each subclass supplies an icon, title and description and overrides only the
 * outputs it produces. Header, footer, subfolder, extension and content default to empty strings,
 * and save does nothing. The constants used here are set by the static block at the end of the
 * class.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ExportFormat implements XmlSerializer, Cloneable
{
	public static boolean					enabled				= false;
	public static final String				attributeName;
	public static final String				typeAttribute;
	protected static final Color						highlightColor;
	
	
	/**
	 * The comparisons run in this order and the first match wins; a type that matches none of them
	 * yields a DefaultFormat. type must not be null, because equals is called on it.
	 */
	public static ExportFormat create( PageDocument document, String type )
	{
		if( type.equals( strings[2] ) )
			return new PreferenceFormat( document );
		else
		if( type.equals( strings[1] ) )
			return new XmlFormat( document );
		else
		if( type.equals( strings[4] ) )
			return new ProjectExporter2( document );
		else
		if( type.equals( strings[3] ) )
			return new ProjectExporter( document );
		else
		if( type.equals( strings[0] ) )
			return new ProjectTemplate( document );
		else
			return new DefaultFormat( document );
	}
	
	
	/**
	 * The PageDocument that subclasses read when building content; clone copies this reference,
	 * not the document.
	 */
	protected PageDocument						document			= null;
	
	
	public ExportFormat( PageDocument document )
	{
		this.document = document;
	}
	
	
	// Abstract Methods
	
	public abstract Icon getIcon();
	public abstract String getTitle();
	public abstract String getDescription();
	
	
	// Getters and Setters
	
	public PageDocument getDocument() { return document; }
	public void setDocument( PageDocument value ) { document = value; }
	
	
	// Interfaces
	
	@Override
	public Object clone()
	{
		// Because the class implements Cloneable, Object.clone succeeds here. The catch only
		// satisfies the checked exception; if it were reached, null would be returned.
		ExportFormat format = null;
		try
		{
			format = (ExportFormat)super.clone();
		}
		catch( CloneNotSupportedException e )
		{
			// Empty
		}
		return format;
	}
	
	
	// Methods
	
	public String getHeader()
	{
		return "";
	}
	
	
	public String getFooter()
	{
		return "";
	}
	
	
	public String getSubfolder()
	{
		return "";
	}
	
	
	public String getFileExtension()
	{
		return "";
	}
	
	
	public String getContent()
	{
		return "";
	}
	
	
	/**
	 * Does nothing here. XmlFormat calls it after writing its own file, so anything added here
	 * runs after subclass output.
	 */
	public void save( File folder ) throws Exception
	{
	}
	
	
	// XML
	
	@Override
	public void readItem( DocumentItem node, Element element ) throws Exception
	{
	}
	
	
	/**
	 * readItem is empty and writeItem stores only the title, so each subclass must write and read
	 * its own fields, as PreferenceFormat does.
	 */
	@Override
	public void writeItem( DocumentItem node, Element element )
	{
		element.setAttribute( typeAttribute, getTitle() );
	}
	
	
	// Attributes
	
	private static final String[] strings;
	
	/**
	 * Runs once at class load, filling the final constants and the strings table that create
	 * compares against; highlightColor is fixed to white.
	 */
	static
	{
		attributeName = xorDecode( "".toCharArray() );
		typeAttribute = xorDecode( "".toCharArray() );
		strings = new String[] {
			xorDecode( "".toCharArray() ),
			xorDecode( "".toCharArray() ),
			xorDecode( "".toCharArray() ),
			xorDecode( "".toCharArray() ),
			xorDecode( "".toCharArray() )
		};
		highlightColor = Color.white;
	}
	
	/**
	 * Uses the same XOR loop as the other format classes, but with its own five keys; for example,
	 * index 3 uses key 11.
	 */
	private static String xorDecode(final char[] t)
	{
		for( int i = 0; i < t.length; ++i )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 111; break;
				case 1: key = 105; break;
				case 2: key = 106; break;
				case 3: key = 11; break;
				default: key = 34; break;
			}
			t[i] ^= key;
		}
		return new String( t ).intern();
	}
}
