/*
 * Builds the FileInfo that describes an activation file in a file listing. getInfo marks the entry
 * as loaded only when the file's version has major number 2. It then passes the activation flag
 * and key read from the file to the shared ActivationManager. The manager's message decides
 * whether the entry is hidden or shown with that message as its description. The static
 * initializer fills the text constants, the product name and the logger once, before any method
 * runs.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.Version;
import com.lorrodor.shasta.document.FileInfo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;

import org.apache.log4j.Logger;

public class ActivationFileImporter extends ProjectConverter
{
	private static Logger logger;
	/*
	================================================================================
	Class Data Members
	================================================================================
	*/
	private static final String[] strings;
	private static final String productName;
	@Override
	public String getName()
	{
		return strings[0];
	}
	/*
	================================================================================
	Methods 
	================================================================================
	*/
	@Override
	public FileInfo getInfo(File f)
	{
		// The entry starts unloaded, and every early return hands back this partly filled object
		// rather than throwing.
		FileInfo fi = new FileInfo(f,this);
		fi.setLoaded(false);
		fi.setName(productName);
		fi.setTitle(strings[2]);
		
		Version ar = null;
		
		// Any exception while reading the version is logged at debug level and leaves the entry
		// unloaded.
		try
		{
			ar = readVersion(f);
		}
		catch(Exception e)
		{
			logger.debug(strings[3],e);
			return fi;
		}
		
		// A null version, or any major number other than 2 (for example 3), returns the entry
		// still unloaded.
		if(ar == null || ar.getMajor() != 2)
			return fi;
		
		fi.setLoaded(true);
		
		ActivationInfo ai = null;
		
		// A failure here returns an entry already marked loaded, but with hidden and description
		// unset.
		try
		{
			ai = readInfo(f);
		}
		catch(Exception e)
		{
			logger.debug(strings[1],e);
			return fi;
		}
		
		if(ai == null)
			return fi;
		
		String msg = ActivationManager.getInstance().getActivationMessage(
			ai.getActivated(),ai.getKey());
		// A non-null message leaves the entry visible and becomes its description.
		boolean ok = msg == null; // true if message is null
		fi.setHidden(ok);
		
		if(!ok)
			fi.setDescription(msg);
		
		return fi;
	}
	
	/**
	 * Only a one-character input is altered, by XOR with 'M'; longer inputs come back unchanged.
	 */
	private static char[] toCodeChars( String source )
	{
		char[] code_chars = source.toCharArray();
		if ( code_chars.length == 1 )
		{
			code_chars[0] = (char)( (int)code_chars[0] ^ 'M' );
		}
		return code_chars;
	}
	
	/**
	 * The array is changed in place. Each char is XORed with a key picked by index modulo 5; for
	 * example, index 7 uses the third key, 17. The result is interned.
	 */
	private static String decodeString( char[] code_chars )
	{
		char[] char_array = code_chars;
		for ( int i = 0, len = char_array.length; i < len; ++i )
		{
			char_array[i] = (char)( (int)char_array[i] ^ 
					(int)( i % 5 == 0 ? '=' :
					i % 5 == 1 ? 'O' :
					i % 5 == 2 ? 17 :
					i % 5 == 3 ? '4' :
					'M' ) );
		}
		return new String( char_array ).intern();
	}

	/**
	 * getName and getInfo read indexes 0 to 3, so the array must hold at least four entries.
	 */
	static
	{
		// get strings for the class with obfuscation
		strings = new String[4];
		for( int i = 0; i < 4; i++ )
		{
			strings[i] = decodeString( toCodeChars( "" ) );
		}
		productName = QResourceManager.getInstance().getString(decodeString( toCodeChars( "" ) ));
		logger = LoggerFactory.getLogger(decodeString( toCodeChars( "" ) ));
	}
	
}
