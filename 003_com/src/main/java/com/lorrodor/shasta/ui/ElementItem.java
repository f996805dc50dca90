/*
 * Builds a property item whose XML name, title, description and icon are fixed for the whole
 * class, resolved once in the static initializer through QResourceManager from encoded keys.
 * Writing renames the target JDOM element to that name, and reading takes nothing from the
 * element, so an instance carries no data of its own.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class ElementItem extends Property
{
	public static final String elementName;
	private static final String description;
	public static final Icon icon;

	
	public ElementItem() { super(); }


	@Override
	public Object clone()
	{
		// The cast only narrows the Property clone; the class adds no instance fields that would
		// need copying.
		return (ElementItem) super.clone();
	}


	@Override
	public String getXmlName() { return elementName; }
	@Override
	public String getTitle() { return description; }
	@Override
	public String getDescription() { return description; }


	@Override
	public void writeItem( DocumentItem doc, Element e )
	{
		// Only the element's name is changed; no attributes or children are written.
		e.setName( elementName );
	}


	@Override
	public void readItem( DocumentItem doc, Element e )
		throws Exception
	{
	}


	@Override
	public Icon getIcon()
	{
		return icon;
	}


	// Element name and resource keys are stored XOR-encoded.
	static {
		// Each key goes through toXorChars and then xorToString, in that order, because the second
		// step XORs the array the first one built.
		elementName = xorToString( toXorChars( "" ) );
		QResourceManager rm;
		rm = QResourceManager.getInstance();
		char[] xc = toXorChars( "" );
		String s = xorToString( xc );
		icon = rm.getImage( s );
		rm = QResourceManager.getInstance();
		char[] xc2 = toXorChars( "" );
		String p_ts2 = xorToString( xc2 );
		description = rm.getString( p_ts2 );
	}
	private static char[] toXorChars( String s )
	{
		char[] xc = s.toCharArray();
		// Only a one-character input gets this extra XOR with 0x1E before the cycling pass; longer
		// inputs come back unchanged.
		if ( xc.length == 1 )
			xc[0] ^= 0x001E;
		return xc;
	}
	private static String xorToString( char[] xc )
	{
		int i = 0;
		for ( int length = xc.length; length > i; i++ ) {
			int xorChar = 0;
			// The key cycles over five characters by position, so index 7 gives 7%5=2 and uses
			// 'o'. XOR undoes itself, so the same table encodes and decodes.
			switch ( i%5 ) {
			case 0: xorChar = '0'; break;
			case 1: xorChar = 'J'; break;
			case 2: xorChar = 'o'; break;
			case 3: xorChar = 'd'; break;
			default: xorChar = 0x001E; break;
			}
			xc[i] ^= xorChar;
		}
		// Interning returns the canonical instance, so equal strings elsewhere share one object.
		return new String(xc).intern();
	}
}
