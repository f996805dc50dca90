/*
 * Builds a file chooser offering one extension filter for each document format the controller
 * marks visible, with every filter sharing a single file view. It then limits selection to files
 * and switches to its own preference key, so the remembered directory is loaded under that key.
 */
package com.lorrodor.shasta.dialog3;

import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentType;

import javax.swing.JFileChooser;

public class ConfiguredFileChooser extends PreferredFileChooser
{
	private static final String defaultKey;

	static
	{
		// Decode the preference key by XOR with a repeating five-value key.
		char[] chars = "".toCharArray();
		for( int counter = 0; chars.length > counter; counter++ ) {
			int key;
			switch( counter % 5 ) {
			case 0: key = 91; break;
			case 1: key = 109; break;
			case 2: key = 30; break;
			case 3: key = 112; break;
			default: key = 62;
			}
			chars[counter] = (char)( chars[counter] ^ key );
		}
		defaultKey = new String( chars ).intern();
	}

	public ConfiguredFileChooser( String title )
	{
		super( title );
		FilteredFileView fileView = new FilteredFileView();
		java.util.List<DocumentType> formats = DocumentController.getInstance().getFormats();
		for( DocumentType format : formats ) {
			if( format.isVisible() == true ) {
				ExtensionFileFilter filter = new ExtensionFileFilter( fileView );
				String[] extensions = format.getExtensions();
				for( String extension : extensions ) {
					filter.addExtension( extension );
				}
				filter.setDescription( format.getKey() );
				addChoosableFileFilter( filter );
			}
		}
		setFileSelectionMode( JFileChooser.FILES_ONLY );
		setFileView( fileView );
		// Set last because the superclass constructor already loaded a directory under its own
		// key; this call loads and applies the one stored for this key.
		setPreferenceKey( defaultKey );
	}
}
