/*
 * Swing action that writes the translator's entries to disk as two properties files: one maps each
 * key to its translation and the other maps each key to its comment. It first stores the edit in
 * progress through saveCurrentTranslation, then builds both tables. TranslationFiles.saveFile then
 * writes them under translationsFile, with file names carrying the current locale's suffix. Only
 * when both writes succeed is dirty cleared and loaded set.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

class SaveTranslationsAction extends BaseAction
{
	final QTranslator translator;
	
	public SaveTranslationsAction( QTranslator translator )
	{
		this.translator = translator;
		setName( strings75[5] );
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		boolean flag = (LoggerFactory.stopFlag != 0);
		translator.saveCurrentTranslation();
		// Collect translations and notes by key.
		Properties translations = new Properties();
		Properties notes = new Properties();
		for( int i = 0; i < translator.entries.size(); i++ )
		{
			TranslationEntry entry = translator.entries.get( i );
			// Properties is a Hashtable, so a repeated key keeps the last entry's values. A null
			// key, translation or comment throws here, outside the try below.
			translations.put( entry.getKey(), entry.getTranslation() );
			notes.put( entry.getKey(), entry.getComment() );
			if( flag ) break;
		}
		// Write the files.
		try
		{
			File localeFile = translator.translationsFile;
			// mkdirs treats translationsFile as a directory, creating it and any missing parents;
			// both files are then created inside it.
			localeFile.mkdirs();
			TranslationFiles.saveFile( translations, new File( localeFile, strings75[3] + TranslationFiles.localeSuffix( translator.currentLocale ) + strings75[1] ) );
			TranslationFiles.saveFile( notes, new File( localeFile, strings75[3] + TranslationFiles.localeSuffix( translator.currentLocale ) + strings75[2] ) );
		}
		catch( Exception ex )
		{
			QTranslator.log.error( strings75[4], ex );
			JOptionPane.showMessageDialog( translator, strings75[0] );
			// Returning here leaves dirty set. If the first file was written before the second
			// failed, the translations file is already on disk.
			return;
		}
		translator.dirty = false;
		translator.loaded = true;
	}
	
	@Override
	public boolean isApplicable()
	{
		return translator.entries != null && translator.entries.size() > 0;
	}
	
	private static final String[] strings75;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		
		int count = encoded.length;
		strings75 = new String[count];
		count--;

		while( count >= 0 )
		{
			char[] chars = encoded[count].toCharArray();
			for( int i = 0, len = chars.length; len > i; i++ )
			{
				int key;
				switch( i % 5 )
				{
					case 0:
						key = 90;
						break;
					case 1:
						key = 20;
						break;
					case 2:
						key = 65;
						break;
					case 3:
						key = 17;
						break;
					default:
						key = 65;
						break;
				}
				chars[i] ^= (char)key;
			}
			strings75[count--] = (new String( chars )).intern();
		}
	}
}
