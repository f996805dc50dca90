/*
 * Abstract base for export formats that place their output in a fixed subfolder. It can copy a
 * bundled resource into a target directory. It declares no icon, title or description, so concrete
 * subclasses still have to supply them.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.io.InputStream;

public abstract class FileFormat extends ExportFormat
{
	protected static final boolean	enabledFlag		= false;
	
	
	public FileFormat( PageDocument document )
	{
		super( document );
	}
	
	
	// Methods
	
	@Override
	public String getSubfolder()
	{
		// Replaces the empty subfolder inherited from ExportFormat with the first entry of the
		// strings table.
		return strings[0];
	}
	
	
	// Methods
	
	protected void copyResource( File dir, String name ) throws Exception
	{
		// The copy keeps the given name inside dir, while the resource is looked up as strings[1]
		// followed by that name; for example, "a.css" is read from the prefix plus "a.css".
		File file = new File( dir, name );
		InputStream stream = QResourceManager.getInstance().getResourceAsStream( strings[1] + name );
		FileUtils.copyStreamToFile( stream, file );
	}
	
	
	// Attributes
	
	private static final String[] strings = new String[] {
		xorDecode( toXorChars( "" ) ),
		xorDecode( toXorChars( "" ) )
	};
	
	/**
	 * Unlike the sibling classes' versions, this one applies no extra step to one-character input.
	 */
	private static char[] toXorChars( String text )
	{
		char[] ta = text.toCharArray();
		return ta;
	}
	/**
	 * XORs each character in place with a key that cycles on index mod 5, then returns the
	 * interned string.
	 */
	private static String xorDecode(final char[] t)
	{
		for( int i = 0; i < t.length; ++i )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 45; break;
				case 1: key = 118; break;
				case 2: key = 13; break;
				case 3: key = 48; break;
				default: key = 28; break;
			}
			t[i] ^= key;
		}
		return new String( t ).intern();
	}
}
