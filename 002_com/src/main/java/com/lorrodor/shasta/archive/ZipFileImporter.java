/*
 * Imports a project stored in a zip archive through BundleConverter's hooks. openStream opens the
 * archive into zipFile and returns a stream over the main entry named by strings[0].
 * copyResourceFiles and openEntry then read from that same open archive, so they need openStream
 * to run first and closeQuietly not yet. The build methods turn parsed Hashtable data into JDOM
 * elements and look up stored paths in the inherited fileIds map. The static initializer decodes
 * the text constants once.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class ZipFileImporter extends BundleConverter
{
	private static Logger logger;
	
	/**
	 * Set by openStream and cleared by closeQuietly, so an instance works on one archive at a
	 * time.
	 */
	private ZipFile		zipFile		= null;
	
	@Override
	public String getName()
	{
		return strings[2];
	}

	private static final String[] strings;
	private static final String displayName;

	/*
	================================================================================
	Constants
	================================================================================
	*/
	
	protected static final int formatCode = 3;
	
	/**
	 * Returns the same value as formatCode.
	 */
	@Override
	protected int getExpectedType()
	{
		return(3);
	}
	
	@Override
	protected String getTitle(File file)
	{
		return(displayName);
	}
	
	@Override
	protected String getDefaultExtension(File file)
	{
		return(strings[14]);
	}
	
	/**
	 * The archive must stay open after this returns, because the returned stream reads from it.
	 */
	@Override
	protected DataInputStream openStream(File file) throws Exception
	{
		zipFile = new ZipFile(file);
		String entryName = strings[0];
		ZipEntry entry = FileUtils.findZipEntry(zipFile, entryName);
		return(new DataInputStream(zipFile.getInputStream(entry)));
	}
	
	@Override
	protected void closeQuietly(DataInputStream in)
	{
		// The stream is closed before the archive it reads from. zipFile is set to null even if
		// closing fails, so a second call does nothing more.
		super.closeQuietly(in);
		if(zipFile != null)
		{
			try
			{
				zipFile.close(); // close the file.
			}
			catch(Exception ignored) {}
		}
		zipFile = null;
	}
	
	/**
	 * Zip sizes need no scaling, so both adjust methods return their input.
	 */
	@Override
	protected double adjustWidth(double width)
	{
		return(width);
	}
	
	@Override
	protected double adjustHeight(double height)
	{
		return(height);
	}

	/**
	 * Each entry other than the two named by strings[0] and strings[1] is passed to getFileId. Its
	 * slashes are first turned into backslashes, so "img/a.png" becomes "img\a.png".
	 */
	@Override
	protected void copyResourceFiles()
	{
		boolean debug=ProjectConverter.keepDirs;
		String script2Name = strings[0];
		String navName = strings[1];
		Enumeration entries = zipFile.entries();
		while(entries.hasMoreElements())
		{
			ZipEntry entry = (ZipEntry)entries.nextElement();
			if(!entry.getName().equals(script2Name) &&
				!entry.getName().equals(navName))
			{
				String fileName = entry.getName().replace('/','\\');
				getFileId(fileName);
			}
			if(debug) break;
		}
	}	
	
	@Override
	protected InputStream openEntry(String key) throws Exception
	{
		// A ZipEntry carrying only the name is enough, since ZipFile finds the stored entry by its
		// name.
		ZipEntry entry = new ZipEntry(key);
		return(zipFile.getInputStream(entry));
	}
	
	@Override
	protected Element buildImageRef(Hashtable data)
	{
		
		logger.debug(strings[3]);
		Element elem = new Element(strings[6]);
		String _path = (String)data.get(strings[4]);
		if(_path != null)
		{
			// The key is strings[7] plus the path with backslashes. When no id is found, no data
			// attribute is set.
			String key = strings[7]+_path.replace('/','\\');
			
			String fi = (String)fileIds.get(key);
			if(fi != null)
			{
				if(fi != null)
				{
					XmlValueConverter.setDataAttribute(elem,fi);
				}
			}
		}
		// Without child data the method returns null and drops the element, even when a file id
		// was set. Only the first child is built, wrapped in a strings[5] element.
		Vector childData = FileArchiveUtils.getAsVector(data,(Object)strings[8]);
		if(childData == null)
			return(null);
		Element domElem = buildComponent((Hashtable)childData.elementAt(0));
		if(domElem != null)
		{
			Element node = new Element(strings[5]);
			node.addContent(domElem);
			elem.addContent(node);
		}
		return(elem);
	}
	
	@Override
	protected Element buildEmpty(Hashtable data)
	{
		logger.debug(strings[10]);
		// The two double attributes default to 0.0. Unlike buildImageRef, the path keeps its
		// slashes, so "a/b" looks up strings[7]+"a/b".
		Element empty = buildBaseElement(data);
		empty.setName(strings[13]);
		FileArchiveUtils.setDoubleAttr(data,empty,strings[11],strings[11],0.0);
		FileArchiveUtils.setDoubleAttr(data,empty,strings[12],strings[12],0.0);
		String _path = (String)data.get(strings[9]);
		String fi = null;
		if(_path != null)
		{
			fi = (String)fileIds.get(strings[7]+_path);
			if(fi != null)
			{
				XmlValueConverter.setDataAttribute(empty,fi);
			}
		}
		return(empty);
	}
	
	@Override
	protected Element buildIgnored(Hashtable data)
	{
		logger.debug(strings[16]);
		// Carries the same attributes and file id as buildEmpty and differs only in its element
		// name.
		Element ignored = buildEmpty(data);
		ignored.setName(strings[15]);
		return(ignored);
	}

	/**
	 * Methods read indexes up to 16, so the array length of 17 must cover every index used.
	 */
	static
	{
		// get strings for the class with obfuscation
		strings = new String[17];
		for( int i = 0; i < 17; i++ )
		{
			strings[i] = decodeString( toCharArray( "" ) );
		}
		logger = LoggerFactory.getLogger(decodeString( toCharArray( "" ) ));
		displayName = QResourceManager.getInstance().getString(decodeString( toCharArray( "" ) ));
	}
	
	/**
	 * Only a one-character input is altered, by XOR with 11.
	 */
	private static char[] toCharArray( String source )
	{
		char[] char_array = source.toCharArray();
		if ( char_array.length == 1 )
		{
			char_array[0] = (char)( (int)char_array[0] ^ 11 );
		}
		return char_array;
	}
	
	/**
	 * The array is changed in place. Each char is XORed with a key picked by index modulo 5; for
	 * example, index 2 uses 5 and index 4 uses 11.
	 */
	private static String decodeString( char[] char_array )
	{
		char[] char_array2 = char_array;
		for ( int i = 0, len = char_array2.length; i < len; ++i )
		{
			char_array2[i] = (char)( (int)char_array2[i] ^ 
					(int)( i % 5 == 0 ? 'b' :
					i % 5 == 1 ? 'V' :
					i % 5 == 2 ? 5 :
					i % 5 == 3 ? 'L' :
					11 ) );
		}
		return new String( char_array2 ).intern();
	}
}
