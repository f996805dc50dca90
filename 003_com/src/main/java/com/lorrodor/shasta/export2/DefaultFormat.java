/*
 * The fallback export format that ExportFormat.create returns when a type matches no other format.
 * It adds a title, a description and an icon. The description and icon are loaded once from
 * QResourceManager in the static block. Header, footer, content and save keep the empty behaviour
 * inherited from ExportFormat.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class DefaultFormat extends ExportFormat
{
	public static final String				name				= xorDecode( toXorChars( "" ) );
	private static final String		label;
	private static final Icon				defaultIcon;
	
	
	public DefaultFormat( PageDocument document )
	{
		super( document );
	}
	
	
	// Interfaces
	
	@Override
	public Object clone()
	{
		// ExportFormat.clone relies on Object.clone, so the copy is shallow and shares the same
		// PageDocument reference.
		DefaultFormat format = (DefaultFormat)super.clone();
		return format;
	}
	
	
	// Abstract Methods
	
	@Override public Icon getIcon() { return defaultIcon; }
	@Override public String getTitle() { return name; }
	@Override public String getDescription() { return label; }
	
	
	// Attributes
	
	static
	{
		QResourceManager resourceManager = QResourceManager.getInstance();
		label = resourceManager.getString( xorDecode( toXorChars( "" ) ) );
		resourceManager = QResourceManager.getInstance();
		defaultIcon = resourceManager.getImage( xorDecode( toXorChars( "" ) ) );
	}
	
	/**
	 * Only a one-character input is changed, by XORing its character with 39 before xorDecode
	 * runs; longer input passes through unchanged.
	 */
	private static char[] toXorChars( String text )
	{
		char[] ta = text.toCharArray();
		if( ta.length == 1 )
			ta[0] ^= 39;
		return ta;
	}
	/**
	 * XORs each character in place with a key that cycles on index mod 5; for example, index 7
	 * gives 7 % 5 = 2 and key 56. The array passed in is modified, and the interned result is
	 * returned.
	 */
	private static String xorDecode(final char[] t)
	{
		for( int i = 0; i < t.length; ++i )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 82; break;
				case 1: key = 2; break;
				case 2: key = 56; break;
				case 3: key = 108; break;
				default: key = 39; break;
			}
			t[i] ^= key;
		}
		return new String( t ).intern();
	}
}
