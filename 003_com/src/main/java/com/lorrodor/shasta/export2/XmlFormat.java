/*
 * Export format that writes the document's project XML to a fixed file name inside a target
 * folder. The output includes an extra element whose CDATA holds the text PropertyIndexBuilder
 * produces for the same document. buildElement returns that element on its own; save builds an
 * identical element in the same steps and writes it through ProjectXmlWriter. The header and
 * footer wrap the inherited empty strings with strings[1] and strings[2], and the extension is
 * strings[0].
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.config.ProjectXmlWriter;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.PropertyIndexBuilder;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextBuilder;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class XmlFormat extends ExportFormat
{
	public static final String				fileType;
	private static final String		fileDescription;
	private static final Icon				xmlIcon;
	
	private static final String						fileName;
	
	private static final String						rootElement;
	
	
	public XmlFormat( PageDocument document )
	{
		super( document );
	}
	
	
	// Interfaces
	
	@Override
	public Object clone()
	{
		XmlFormat format = (XmlFormat)super.clone();
		return format;
	}
	
	
	// Abstract Methods
	
	@Override public Icon getIcon() { return xmlIcon; }
	@Override public String getTitle() { return fileType; }
	@Override public String getDescription() { return fileDescription; }
	
	
	// Methods
	
	@Override
	public String getHeader()
	{
		// Appending super.getHeader first keeps any header from ExportFormat ahead of strings[1].
		TextBuilder builder = new TextBuilder( new StringBuffer() );
		builder.append( super.getHeader() );
		builder.append( strings[1] );
		builder.append( "" );
		return builder.toString();
	}
	
	
	@Override
	public String getFooter()
	{
		// The footer ends with a line break that TextBuilder.newLine adds after strings[2].
		TextBuilder builder = new TextBuilder( new StringBuffer() );
		builder.append( super.getFooter() );
		builder.append( strings[2] );
		builder.newLine();
		return builder.toString();
	}
	
	
	/**
	 * The builder output becomes a single CDATA block inside a rootElement element.
	 */
	public Element buildElement()
	{
		com.lorrodor.shasta.ui.NameMapper builder = PropertyIndexBuilder.build( document );
		String text = builder.getOutput();
		Element element = new Element( rootElement );
		CDATA cdata = new CDATA( text );
		element.addContent( cdata );
		return element;
	}
	
	
	@Override
	public void save( File folder ) throws Exception
	{
		// The writer is created first, and the element built below is attached as extra content
		// before write, so it appears in the file.
		ProjectXmlWriter writer = new ProjectXmlWriter( document );
		com.lorrodor.shasta.ui.NameMapper builder = PropertyIndexBuilder.build( document );
		String text = builder.getOutput();
		Element element = new Element( rootElement );
		CDATA cdata = new CDATA( text );
		element.addContent( cdata );
		writer.setExtraContent( element );
		
		// The target is fileName inside folder; FileOutputStream overwrites any existing file of
		// that name.
		File file = new File( folder, fileName );
		// Starting at null lets the finally block run even if opening the file fails;
		// flushAndCloseQuietly then receives null.
		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream( file );
			writer.write( stream );
		}
		finally
		{
			StreamUtils.flushAndCloseQuietly( stream );
		}
		
		// Runs only after the file has been written and the stream closed; an exception from write
		// skips it.
		super.save( folder );
	}
	
	
	// Getters and Setters
	
	@Override
	public String getFileExtension()
	{
		return strings[0];
	}
	
	
	// Attributes
	
	private static final String[] strings;
	
	/**
	 * Runs once at class load and sets the element name, title, file name, strings table,
	 * description and icon.
	 */
	static
	{
		rootElement = xorDecode( toXorChars( "" ) );
		fileType = xorDecode( toXorChars( "" ) );
		fileName = xorDecode( toXorChars( "" ) );
		strings = new String[] {
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) )
		};
		QResourceManager resourceManager = QResourceManager.getInstance();
		fileDescription = resourceManager.getString( xorDecode( toXorChars( "" ) ) );
		resourceManager = QResourceManager.getInstance();
		xmlIcon = resourceManager.getImage( xorDecode( toXorChars( "" ) ) );
	}
	
	/**
	 * Only a one-character input is pre-XORed, with 75.
	 */
	private static char[] toXorChars( String text )
	{
		char[] ta = text.toCharArray();
		if( ta.length == 1 )
			ta[0] ^= 75;
		return ta;
	}
	/**
	 * XORs each character in place with a key that cycles on index mod 5; for example, index 6
	 * gives 6 % 5 = 1 and key 8.
	 */
	private static String xorDecode(final char[] t)
	{
		for( int i = 0; i < t.length; ++i )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 84; break;
				case 1: key = 8; break;
				case 2: key = 23; break;
				case 3: key = 2; break;
				default: key = 75; break;
			}
			t[i] ^= key;
		}
		return new String( t ).intern();
	}
}
