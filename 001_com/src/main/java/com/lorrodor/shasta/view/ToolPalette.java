/*
 * Configures one shared RootProvider: its constructor sets the extension, the small and large
 * icons, a key from the resource strings, visibility, version 3.0 settings and two listeners, in
 * that order. createRoot returns a new DefaultTool on each call.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive.ArchiveConverter3;
import com.lorrodor.shasta.archive.TrialLicenseCheck;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.resource.QResourceManager;

public final class ToolPalette extends RootProvider
{
	private static final String[]	strings = { decode( "" ), decode( "" ), decode( "" ), decode( "" ) };

	/**
	 * Created during class initialization after strings, which must be declared first so that the
	 * constructor sees the filled array and not null.
	 */
	public static final ToolPalette	instance = new ToolPalette();

	private ToolPalette()
	{
		this.setExtension( ToolPalette.strings[ 3 ] );
		this.setIcon( QResourceManager.getInstance().getImage( ToolPalette.strings[ 0 ] ) );
		this.setLargeIcon( QResourceManager.getInstance().getImage( ToolPalette.strings[ 2 ] ) );
		this.setKey( QResourceManager.getInstance().getString( ToolPalette.strings[ 1 ] ) );
		this.setVisible( true );
		this.setSettings( new VersionNumber( 3, 0 ) );
		this.addListener( new ArchiveConverter3() );
		this.addListener( new TrialLicenseCheck() );
	}

	@Override
	public Document2 createRoot()
	{
		return new DefaultTool();
	}

	// Strings are stored XOR-masked with a repeating five-value key
	private static String decode( String masked )
	{
		// toCharArray yields a new array, so the XOR pass works on a copy.
		char[] chars = masked.toCharArray();
		for ( int i = 0; i < chars.length; ++i )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 55;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 26;
					break;
			}
			chars[ i ] ^= key;
		}
		return new String( chars ).intern();
	}
}
