package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.markup.XmlUtil;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A publishing format of a page document: what is written beside the movie
 * when the document is published. The formats of document2.PageDocument, as
 * ExportFormat is for diagram.DrawingDocument.
 */
public abstract class PageExportFormat implements XmlSerializer, Cloneable
{
	/**
	 * Creates the format saved under the given type name (the title the
	 * format writes); the plain format when the type is not known.
	 */
	public static PageExportFormat create( PageDocument document, String type )
	{
		if( type.equals( XmlSettingNode.label ) )
			return new XmlSettingNode( document );
		else
		if( type.equals( XmlExporter.displayName ) )
			return new XmlExporter( document );
		else
		if( type.equals( ProjectXmlExporter.formatName ) )
			return new ProjectXmlExporter( document );
		else
		if( type.equals( ProjectExporter.label ) )
			return new ProjectExporter( document );
		else
			return new PlainNode( document );
	}


	protected PageDocument document = null;

	// The publishing options of the format (account.SettingsPanel edits them): two switches,
	// a text used with the second one, a percentage (0 for none) and a time in milliseconds
	// (0 for none).
	private static final String firstEnabledAttribute = "".intern();
	private static final String secondEnabledAttribute = "".intern();
	private static final String customValueAttribute = "".intern();
	private static final String limitAttribute = "".intern();
	private static final String durationAttribute = "".intern();

	private boolean firstEnabled;
	private boolean secondEnabled;
	private String customValue = "";
	private int limit;
	private int duration;


	public PageExportFormat( PageDocument document )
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

	public boolean isFirstEnabled() { return firstEnabled; }
	public void setFirstEnabled( boolean value ) { firstEnabled = value; }

	public boolean isSecondEnabled() { return secondEnabled; }
	public void setSecondEnabled( boolean value ) { secondEnabled = value; }

	public String getCustomValue() { return customValue; }
	public void setCustomValue( String value ) { customValue = value != null ? value : ""; }

	public int getLimit() { return limit; }
	public void setLimit( int value ) { limit = value; }

	public int getDuration() { return duration; }
	public void setDuration( int value ) { duration = value; }


	@Override
	public Object clone()
	{
		PageExportFormat format = null;
		try
		{
			format = (PageExportFormat)super.clone();
		}
		catch( CloneNotSupportedException e )
		{
			// Cloneable: not thrown
		}
		return format;
	}


	// Methods: the parts of the published output; a format without them writes none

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
	 * Writes the files of this format into the given folder; the plain format
	 * writes none.
	 */
	public void save( File folder ) throws Exception
	{
	}


	// XML

	@Override
	public void readItem( DocumentItem node, Element element ) throws Exception
	{
		firstEnabled = XmlUtil.getBooleanAttribute( element, firstEnabledAttribute, false );
		secondEnabled = XmlUtil.getBooleanAttribute( element, secondEnabledAttribute, false );
		String value = element.getAttributeValue( customValueAttribute );
		customValue = value != null ? value : "";
		limit = XmlUtil.getIntAttribute( element, limitAttribute, 0 );
		duration = XmlUtil.getIntAttribute( element, durationAttribute, 0 );
	}


	@Override
	public void writeItem( DocumentItem node, Element element )
	{
		element.setAttribute( com.lorrodor.shasta.config.ToolItem.typeAttribute, getTitle() );
		element.setAttribute( firstEnabledAttribute, Boolean.toString( firstEnabled ) );
		element.setAttribute( secondEnabledAttribute, Boolean.toString( secondEnabled ) );
		element.setAttribute( customValueAttribute, customValue );
		element.setAttribute( limitAttribute, Integer.toString( limit ) );
		element.setAttribute( durationAttribute, Integer.toString( duration ) );
	}
}
