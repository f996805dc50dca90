/*
 * Export format holding a per-document value, which writeItem and readItem store on the format's
 * XML element. A separate value, kept in XmlPreferences under prefKey, supplies the suffix of the
 * file extension. getContent builds a ProjectXmlWriter for the document and attaches an extra
 * element carrying the value. It returns the written XML as a string.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.document.DocumentItem;

import com.lowagie.text.ExceptionConverter;
import com.lorrodor.shasta.config.ProjectXmlWriter;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Icon;

import org.jdom.Element;

public class PreferenceFormat extends ExportFormat
{
	public static final String				tagName;
	private static final String		description;
	private static final Icon				icon;
	
	private static final String						prefKey;
	public static final String				elementName;
	
	
	/**
	 * Starts as an empty string, and readItem resets it to empty when the attribute is missing.
	 */
	private String									value				= "";
	
	
	public PreferenceFormat( PageDocument document )
	{
		super( document );
	}
	
	
	// Interfaces
	
	@Override
	public Object clone()
	{
		PreferenceFormat format = (PreferenceFormat)super.clone();
		return format;
	}
	
	
	// Abstract Methods
	
	@Override public Icon getIcon() { return icon; }
	@Override public String getTitle() { return tagName; }
	@Override public String getDescription() { return description; }
	
	
	// Getters and Setters
	
	public String getValue() { return value; }
	public void setValue( String value ) { this.value = value; }
	
	/**
	 * Reads the shared preference on every call, falling back to strings[2] when it is unset, so
	 * the result reflects the latest storeValue.
	 */
	public String getStoredValue()
	{
		XmlPreferences pref = XmlPreferences.getInstance();
		String value = pref.getStringOrDefault( prefKey, strings[2] );
		return value;
	}
	
	/**
	 * Writes to the application-wide preferences rather than to this instance, so every
	 * PreferenceFormat sees the new value.
	 */
	public void storeValue( String value )
	{
		XmlPreferences pref = XmlPreferences.getInstance();
		pref.setAttribute( prefKey, value );
	}
	
	
	// Methods
	
	@Override
	public String getFileExtension()
	{
		// The extension is strings[0] followed by the stored preference; it changes whenever
		// storeValue is called.
		return strings[0] + getStoredValue();
	}
	
	
	@Override
	public String getContent()
	{
		ProjectXmlWriter writer = new ProjectXmlWriter( document );
		// The extra element carries the current value as an attribute and is handed to the writer
		// before write is called.
		Element element = new Element( elementName );
		element.setAttribute( strings[1], getValue() );
		writer.setExtraContent( element );
		
		// Any IOException from the in-memory write is rethrown unchecked as ExceptionConverter, so
		// getContent keeps the inherited signature. toString decodes the bytes with the platform
		// default charset.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try
		{
			writer.write( stream );
		}
		catch( IOException e )
		{
			throw new ExceptionConverter( e );
		}
		return stream.toString();
	}
	
	
	// XML
	
	@Override
	public void writeItem( DocumentItem node, Element parent )
	{
		// The superclass writes the title under typeAttribute first; the value is then added under
		// elementName on the same element.
		super.writeItem( node, parent );
		parent.setAttribute( elementName, value );
	}
	
	
	/**
	 * Mirrors writeItem: it reads the value from the elementName attribute, or an empty string
	 * when that attribute is absent.
	 */
	@Override
	public void readItem( DocumentItem node, Element parent ) throws Exception
	{
		super.readItem( node, parent );
		value = parent.getAttributeValue( elementName, "" );
	}
	
	
	// Attributes
	
	private static final String[] strings;
	
	static
	{
		tagName = xorDecode( toXorChars( "" ) );
		prefKey = xorDecode( toXorChars( "" ) );
		elementName = xorDecode( toXorChars( "" ) );
		strings = new String[] {
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) )
		};
		QResourceManager resourceManager = QResourceManager.getInstance();
		description = resourceManager.getString( xorDecode( toXorChars( "" ) ) );
		resourceManager = QResourceManager.getInstance();
		icon = resourceManager.getImage( xorDecode( toXorChars( "" ) ) );
	}
	
	/**
	 * Only a one-character input is pre-XORed, with 113.
	 */
	private static char[] toXorChars( String text )
	{
		char[] ta = text.toCharArray();
		if( ta.length == 1 )
			ta[0] ^= 113;
		return ta;
	}
	/**
	 * XORs each character in place with a key that cycles on index mod 5; for example, index 4
	 * uses key 113.
	 */
	private static String xorDecode(final char[] t)
	{
		for( int i = 0; i < t.length; ++i )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 115; break;
				case 1: key = 63; break;
				case 2: key = 126; break;
				case 3: key = 16; break;
				default: key = 113; break;
			}
			t[i] ^= key;
		}
		return new String( t ).intern();
	}
}
