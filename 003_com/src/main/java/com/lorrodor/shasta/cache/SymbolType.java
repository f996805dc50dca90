/*
 * Describes the symbol document type. A shared instance is set up with an extension, small and
 * large icons and a key from the resource manager, and it acts as a factory for empty
 * SymbolDefinition objects.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * The type of a Symbol.
 */
public class SymbolType extends DocumentType
{
	/** Shared instance of this type. */
	public static final SymbolType instance = new SymbolType();

	// ============================================================
	// Constructor
	// ============================================================

	public SymbolType()
	{
		// Every constructor call loads the icons and key through QResourceManager, so the resource
		// manager must be usable when the shared instance is created during class initialization.
		super();
		setExtension( decode( "" ) );
		setIcon( QResourceManager.getInstance().getImage( decode( "" ) ) );
		setLargeIcon( QResourceManager.getInstance().getImage( decode( "" ) ) );
		setKey( QResourceManager.getInstance().getString( decode( "" ) ) );
	}

	// ============================================================
	// Create a new instance of the definition
	// ============================================================

	@Override
	public DocumentItem createDocument()
	{
		// Returns a blank definition whose fields stay unset until readContent runs on it.
		return new SymbolDefinition();
	}

	// Reverses the XOR masking applied to string literals.
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			int key;
			// Uses the same index-modulo-5 XOR scheme as SymbolDefinition's decode with a
			// different set of keys; for example, index 4 gets key 119.
			switch( i % 5 )
			{
				case 0:
					key = 34;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 119;
					break;
			}
			chars[ i ] = (char) (chars[ i ] ^ key);
		}
		return new String( chars ).intern();
	}

}
