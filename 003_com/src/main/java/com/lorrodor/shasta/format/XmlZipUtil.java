/*
 * Copies string-valued Hashtable settings onto JDOM element attributes, and packs directory trees
 * into zip archives or unpacks them, optionally passing each entry through a StreamCipher. Most
 * attribute setters look up a key, convert it with the parse and format helpers, log it and set it
 * on the element, writing a default when the key is absent. The numeric parsers never throw for
 * bad text; they log it and return a default. zip walks a directory through addDirectoryEntries
 * and addFileEntry, while unzip checks every entry path before extractEntry writes it. All state
 * is static and shared: the logger, one DecimalFormat and the verbose flag.
 */
package com.lorrodor.shasta.format;

import com.lorrodor.shasta.util.CipherStream;
import com.lorrodor.shasta.util.DateFormatter;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class XmlZipUtil
{
	//--------------------------------------------------------------------------------
	private static Logger log;
	/**
	 * Formatter used by formatDouble and formatFloat for values that are not whole numbers;
	 * configured once in the static initializer.
	 */
	private static java.text.DecimalFormat decimalFormat;
	/**
	 * Public and mutable; the attribute setters, the zip walkers, wrapOccurrences, parseIntArray
	 * and readBytes read it on entry and take different branches when it is true.
	 */
	public static boolean verbose = false;

	/**
	 * Log message fragments, chosen by index at each call site; every slot is filled once by the
	 * static initializer.
	 */
	private static final String[] strings =
		new String[20];
	static {
		strings[1] = decodeChars(toXorChars(""));
		strings[13] = decodeChars(toXorChars(""));
		strings[6] = decodeChars(toXorChars(""));
		strings[11] = decodeChars(toXorChars(""));
		strings[17] = decodeChars(toXorChars(""));
		strings[14] = decodeChars(toXorChars(""));
		strings[18] = decodeChars(toXorChars(""));
		strings[4] = decodeChars(toXorChars(""));
		strings[0] = decodeChars(toXorChars(""));
		strings[3] = decodeChars(toXorChars(""));
		strings[12] = decodeChars(toXorChars(""));
		strings[16] = decodeChars(toXorChars(""));
		strings[19] = decodeChars(toXorChars(""));
		strings[8] = decodeChars(toXorChars(""));
		strings[5] = decodeChars(toXorChars(""));
		strings[15] = decodeChars(toXorChars(""));
		strings[7] = decodeChars(toXorChars(""));
		strings[9] = decodeChars(toXorChars(""));
		strings[2] = decodeChars(toXorChars(""));
		strings[10] = decodeChars(toXorChars(""));
		// The logger is created after the fragments, and every logging method depends on it being
		// non-null.
		log = DebugLog.getLogger(decodeChars(toXorChars("")));
		decimalFormat = new java.text.DecimalFormat();
		// US symbols keep '.' as the decimal separator, so attribute text does not change with the
		// JVM default locale.
		decimalFormat.setDecimalFormatSymbols(new java.text.DecimalFormatSymbols(java.util.Locale.US));
		// Rounds to four places, e.g. 1.234567 becomes "1.2346".
		decimalFormat.setMaximumFractionDigits(4);
	}
	//--------------------------------------------------------------------------------
    public XmlZipUtil()	{}
	//--------------------------------------------------------------------------------
	public static void setStringAttribute( Hashtable hashtable, Element element, String key, String attributeWithSuffix)
	{ setStringAttributeWithDefault(hashtable, element, key, attributeWithSuffix, "");
	}//--------------------------------------------------------------------------------
	/**
	 * With verbose off: if the key is present, its value (cast to String, so any other type throws
	 * ClassCastException) is set and the method returns; if it is absent, defaultVal is set.
	 * setStringAttribute delegates here with an empty default.
	 */
	public static void setStringAttributeWithDefault( Hashtable hashtable, Element element, String key, String attribute, String defaultVal)
	{
		String val;

		if(hashtable.containsKey(key)) { val = (String)hashtable.get(key);
			log.debug(attribute + strings[1] + val);
			element.setAttribute(attribute, val);
			if(!verbose)
			{
				return;
			}
		} 
		log.debug(attribute + strings[0] + defaultVal);
		element.setAttribute(attribute, defaultVal);
	}//--------------------------------------------------------------------------------
	/**
	 * Same flow as setStringAttributeWithDefault, but a present value gets the fixed fragment
	 * strings[2] appended, and an absent key writes strings[4].
	 */
	public static void setSuffixedAttribute( Hashtable hashtable, Element element, String key, String attributeWithSuffix)
	{         String suffix = strings[2];
		String defaultVal = strings[4];
		String tempVal;
		if (hashtable.containsKey(key)) { tempVal = (String)hashtable.get(key) + suffix;
			String val = tempVal;
			log.debug(attributeWithSuffix + strings[3] + val);
			element.setAttribute(attributeWithSuffix, val);
			if(!verbose)
			{
				return;
			}
        } 
		log.debug(attributeWithSuffix + strings[0] + defaultVal);
		element.setAttribute(attributeWithSuffix, defaultVal);
	}//--------------------------------------------------------------------------------
	/**
	 * The value must be milliseconds since the epoch as decimal text; it goes through Long to Date
	 * to DateFormatter. Unlike the other setters, an absent key or text that is not a number
	 * leaves the attribute unset; the error is logged and not rethrown.
	 */
	public static void setDateAttribute( Hashtable hashtable, Element element, String key, String attributeWithSuffix)
	{         if (hashtable.containsKey(key)) {
			try {          String tempVal2;
				  tempVal2 = (String)hashtable.get(key);
				Long tempVal;
				  tempVal = new Long(tempVal2);
				Date date = new Date(tempVal.longValue());
				String val = DateFormatter.format(date);
				// Logs the raw millisecond text, not the formatted date that is stored.
				log.debug(attributeWithSuffix + strings[3] + tempVal2);
				element.setAttribute(attributeWithSuffix, val);
			} 
			catch( NumberFormatException e)
			{               log.error(attributeWithSuffix + strings[6], e);
			}
        }
	}//--------------------------------------------------------------------------------
	/**
	 * The entry under testbed can be a nested Hashtable, whose key entry is then used, or a plain
	 * value used directly. A nested table without key gives null, which intToColorString turns
	 * into its fallback string. An absent testbed key sets nothing.
	 */
	public static void setNestedColorAttribute( Hashtable hashtable, Element element, String testbed, String key, String attribute)
	{         if (hashtable.containsKey(testbed)) { Object item = hashtable.get(testbed);
			String value = null;
			if(item instanceof Hashtable) value = (String)((Hashtable)item).get(key);
			else value = (String)hashtable.get(testbed);

			String val = intToColorString(value);
			log.debug(attribute + strings[3] + val);
			element.setAttribute(attribute, val);
        }
	}//--------------------------------------------------------------------------------
	/**
	 * Parsing goes through parseIntOrDefault, so "12.7" is stored as "12" and unparsable text as
	 * i.
	 */
	public static void setIntAttribute( Hashtable hashtable, Element element, String key, String attribute, int i)
	{         String tempVal;
		if (hashtable.containsKey(key)) { tempVal = (String)hashtable.get(key);
			String val = tempVal;
			log.debug(attribute + strings[1] + val);
			element.setAttribute(attribute, Integer.toString(parseIntOrDefault(val, i)));
			if(!verbose)
			{
				return;
			}
		} 
		log.debug(attribute + strings[0] + i);
		element.setAttribute(attribute, Integer.toString(i));
	}//--------------------------------------------------------------------------------
	/**
	 * "2.50" parses to 2.5 and is stored as "2.5"; "3.0" is stored as "3" because formatFloat
	 * prints whole values as integers.
	 */
	public static void setFloatAttribute( Hashtable hashtable, Element element, String key, String attribute, float f)
	{         String tempVal;
		if (hashtable.containsKey(key)) { tempVal = (String)hashtable.get(key);
			String val = tempVal;
			log.debug(attribute + strings[1] + val);
			element.setAttribute(attribute, formatFloat(parseFloatOrDefault(val, f)));
			if(!verbose)
			{
				return;
			}
		} 
		log.debug(attribute + strings[0] + f);
		element.setAttribute(attribute, formatFloat(f));
	}//--------------------------------------------------------------------------------
	/**
	 * Same as setFloatAttribute at double precision, e.g. "0.123456" is stored as "0.1235".
	 */
	public static void setDoubleAttribute( Hashtable hashtable, Element element, String key, String attribute, double d)
	{       if (hashtable.containsKey(key)) { String tempVal = (String)hashtable.get(key);
			String val = tempVal;
			log.debug(attribute + strings[1] + val);
			element.setAttribute(attribute, formatDouble(parseDoubleOrDefault(val, d)));
			if(!verbose)
			{
				return;
			}
		} 
		log.debug(attribute + strings[0] + d);
		element.setAttribute(attribute, formatDouble(d));
	}//--------------------------------------------------------------------------------
	/**
	 * Unlike parseIntOrDefault, this does not cut off a fraction, so "3.5" is logged as an error
	 * and defaultVal is returned. A missing key returns defaultVal without logging.
	 */
	public static int getIntOrDefault( Hashtable ht, String key, int defaultVal)
	{         int rv = defaultVal;
		String tempVal = (String)ht.get(key);
		String s = tempVal;
		if (s != null)  { try {
				rv = Integer.parseInt(s);
			} catch( java.lang.NumberFormatException e) {
				log.error(strings[17] + s, e);
			}
        }
		return rv;
	}//--------------------------------------------------------------------------------
	/**
	 * Returns 0.0 both for a missing key and for unparsable text, so the caller cannot tell these
	 * apart from a stored zero.
	 */
	public static double getDouble( Hashtable ht, String key)
	{       double rv = 0.0D;
		String tempVal = (String)ht.get(key);
		String s = tempVal;
		if (s != null) { try {
				rv = Double.parseDouble(s);
			} catch( java.lang.NumberFormatException e) {
				log.error(strings[18] + s, e);
			}
        }
        return rv;
	}//--------------------------------------------------------------------------------
	/**
	 * Float counterpart of getDouble, with 0.0F for missing or bad values.
	 */
	public static float getFloat( Hashtable ht, String key)
	{         float rv = 0.0F;
		String tempVal = (String)ht.get(key);
		String s = tempVal;
		if (s != null) { try {
				rv = Float.parseFloat(s);
			} catch( java.lang.NumberFormatException e) {
				log.error(strings[10] + s, e);
			}
        }
		return rv;
	}//--------------------------------------------------------------------------------
	public static int parseInt( String s)
	{       return parseIntOrDefault(s, 0);
	}//--------------------------------------------------------------------------------
	/**
	 * Cuts at the first '.' instead of rounding: "7.9" gives 7 and "-2.5" gives -2. Any exception,
	 * including a NullPointerException for null s, returns defaultVal. Text that starts with '.'
	 * leaves nothing to parse and also gives the default.
	 */
	public static int parseIntOrDefault( String s, int defaultVal)
	{         try
		{         int dotidx = s.indexOf( '.');
			if(dotidx != -1)
			{          s = s.substring( 0, dotidx);
			}
			return Integer.parseInt(s);
		} 
		catch( Exception e) {
			// Logs s after truncation, not the text the caller passed.
			log .error(strings[9] + s);
			return defaultVal;
		}
	}//--------------------------------------------------------------------------------
	public static int parseIntOrZero( String s)
	{         return parseIntOrDefault(s, 0);
	}//--------------------------------------------------------------------------------
	/**
	 * Long version of parseIntOrDefault, with the same truncation, for values beyond the int range
	 * such as "5000000000".
	 */
	public static long parseLongOrDefault( String s, long defaultVal)
	{        try
		{          int dotidx = s.indexOf( '.');
			if(dotidx != -1)
			{          s = s.substring( 0, dotidx);
			}
			return Long.parseLong(s);
		} 
		catch( Exception e) {
			log.error(strings[9] + s);
			return defaultVal;
		}
	}//--------------------------------------------------------------------------------
	public static double parseDoubleOrZero( String s)
	{          return parseDoubleOrDefault(s, 0.0D);
	}//--------------------------------------------------------------------------------
	/**
	 * Accepts any form Double.parseDouble does, such as "1e3"; null or bad text gives defaultVal.
	 */
	public static double parseDoubleOrDefault( String s, double defaultVal)
	{          try
		{          return Double.parseDouble(s);
		} 
		catch( Exception e) {
			log.error(strings[9] + s);
			return defaultVal;
		}
	}//--------------------------------------------------------------------------------
	public static float parseFloatOrZero( String s)
	{        return parseFloatOrDefault(s, 0.0F);
	}//--------------------------------------------------------------------------------
	public static float parseFloatOrDefault( String s, float defaultVal)
	{         try
		{          return Float.parseFloat(s);
		} 
		catch( Exception e) {
			log.error(strings[9] + s);
			return defaultVal;
		}
	}//--------------------------------------------------------------------------------
	/**
	 * A value equal to its int cast prints as an integer (4.0 gives "4"); any other value uses
	 * decimalFormat (4.25 gives "4.25"). Values outside the int range fail the test, because the
	 * cast saturates, and go to decimalFormat.
	 */
	public static String formatDouble( double d)
	{       if((int)d == d)
		{     	return Integer.toString((int)d);
		} else
		{ 		return decimalFormat.format(d);
		}
	}//--------------------------------------------------------------------------------
	/**
	 * Same rule as formatDouble for floats: 2.0f gives "2", 2.5f gives "2.5".
	 */
	public static String formatFloat( float f)
	{       if((int)f == f)
		{         return Integer.toString((int)f);
		} else
		{         return decimalFormat.format(f);
		}
	}//--------------------------------------------------------------------------------
	/**
	 * Takes a decimal integer string. java.awt.Color(int) reads its low 24 bits as RGB with full
	 * alpha, so "16711680" (0xFF0000) is pure red before XmlUtils.colorToHex converts it. Null or
	 * unparsable input returns the strings[15] fallback.
	 */
	public static String intToColorString( String argb)
	{         String rv = strings[15];
		int colorInt;
		try
			{	colorInt = Integer.valueOf(argb).intValue();
		} catch( Exception e)
		{         return rv;
		}
		java.awt.Color color = new java.awt.Color(colorInt);
		return XmlUtils.colorToHex(color);
	}//--------------------------------------------------------------------------------
	/**
	 * Null or empty input is returned unchanged. Searches use a lower-cased copy, so matching
	 * ignores case, while the appended slices come from the original s at the same indices.
	 */
	public static String wrapOccurrences( String s, String term)
	{        boolean stupid = verbose;
		if(s == null || s.length() == 0) return s ;
		String semilower = s.toLowerCase();

		StringBuffer newText = new StringBuffer();
		int fromIndex = 0;
		for(;;)
		{
			int termStartIdx = semilower.indexOf(strings[13], fromIndex);
			if(termStartIdx == -1) 
              { if(stupid)	{
                  {          // the remaining text is not appended in this mode
                             return newText.toString();
                  }
                }
                  	          break;
			}
			else
			{          int termEndIdx = semilower.indexOf("", termStartIdx);
				if(termEndIdx != -1 || stupid)
				{          int nextTermIndex = semilower.indexOf(strings[12], termStartIdx);
					// When the next strings[12] marker starts at or before termEndIdx, the text
					// through termEndIdx is copied without the term wrapper.
					if(nextTermIndex != -1 && termEndIdx >= nextTermIndex)
					{
						newText.append(s.substring(fromIndex, termEndIdx + 1));
					} 
					else													
                    { // standard case
						newText .append(s.substring(fromIndex, termEndIdx));
						// The term goes between the strings[11] and strings[14] fragments.
						newText.append(strings[11] + term + strings[14]);
						if(stupid)
						{            newText.append(s.substring(fromIndex, termEndIdx + 1));
						}
					}
					fromIndex = termEndIdx + 1;          if(!stupid)																							
						continue;
				}
				break;
			}
		}
		// After the loop exits through break, the untouched tail from fromIndex is appended.
		newText.append(s.substring(fromIndex, s.length()));
		return newText.toString();
	}//--------------------------------------------------------------------------------
	/**
	 * Returns null for a missing key, the stored Vector instance itself when the value is one, and
	 * otherwise a new one-element Vector, so callers can treat single and multiple values alike.
	 */
	public static Vector getVectorValue( Hashtable item, Object objectKey)
	{           Vector vector;
		Object obj = null;
		if((obj = item.get(objectKey)) == null) return null;
		if(obj instanceof Vector) {
			vector = (Vector)obj;
		} 
		else {
			vector = new Vector();
			vector.add(obj);
		}
		return vector;
	}//--------------------------------------------------------------------------------
	/**
	 * The array is sized by the token count before parsing, and tokens that fail to parse are
	 * stored as -1, which looks the same as a literal -1 token.
	 */
	public static int[] parseIntArray( String s)
	{          boolean dumb = verbose;
		StringTokenizer t = new StringTokenizer( s, "");
		int iArr[] = new int[t.countTokens()];
		for(int i = 0; i < iArr.length; i++)
		{          try
			{            if(dumb) return iArr;
				iArr[i] = Integer.parseInt(t.nextToken());
			} 
			catch( NumberFormatException nfe) {
				iArr[i] = -1;
			}
			if(dumb) break;
		}
		return iArr;
	}//--------------------------------------------------------------------------------
	/**
	 * Parent directories are created first because entry names can contain subdirectories. With a
	 * cipher, is keeps the raw entry stream so that both the decrypting wrapper and the stream
	 * under it are closed.
	 */
	public static File extractEntry( java.util.zip.ZipFile zipfile, ZipEntry zipEntry, File file, StreamCipher cipher)
			throws Exception
	{          log.debug(strings[16] + file.getName());
		File dir = file.getParentFile();
		if(!dir.exists())
		{          dir.mkdirs();
		}
		InputStream is1 = zipfile.getInputStream(zipEntry);
		InputStream is = null;
		if(cipher != null) { is = is1;
			 is1 = cipher.decryptStream(is1);
		}
		OutputStream outputstream = new BufferedOutputStream(new FileOutputStream(file));
		StreamUtils.copyStream(is1, outputstream);
		is1.close();
		if(is != null) is.close();
		outputstream.close();
		return file;
	}//--------------------------------------------------------------------------------
	/**
	 * Each entry's resolved path is checked before extraction, so a name that would land outside
	 * destDir, for example one containing "../", aborts with IOException. Entries already
	 * extracted stay on disk.
	 */
	public static void unzip( File zipFile, File destDir, StreamCipher cipher)
			throws Exception
	{          boolean dumb = verbose;
		java.util.zip.ZipFile zFile = new ZipFile(zipFile);
		destDir.mkdirs();
		Enumeration enume = zFile.entries();
		while(enume.hasMoreElements()) { ZipEntry zipEntry = (ZipEntry)enume.nextElement();
			String entryName = zipEntry.getName();
			File outFile = new File(destDir, entryName);
			if(!isWithinDirectory(destDir, outFile))
			{          throw new IOException("Zip entry is outside of the target directory: " + entryName);
			}
			extractEntry(zFile, zipEntry, outFile, cipher);
			if(dumb) break;
		}
    }//------------------------------------------------------------------------------------------------
    /**
     * With a cipher, the file bytes go through the encrypting stream that wraps the zip stream.
     * finish() is called before closeEntry so the cipher output is written inside this entry.
     * Without a cipher, the bytes are copied raw and compressed by the zip stream's default
     * method.
     */
    public static void addFileEntry( ZipOutputStream zipOutputStream, ZipEntry zipEntry, File inFile, StreamCipher cipher)
			throws Exception
	{          log.debug(strings[5] + inFile.getName());
		InputStream inputstream = new FileInputStream(inFile);
		zipOutputStream.putNextEntry(zipEntry);
		if(cipher != null) { CipherStream ocs = cipher.encryptStream(zipOutputStream);
			StreamUtils.copyStream(inputstream, ocs);
			ocs.finish();
			if(verbose)
			{          StreamUtils.copyStream(inputstream, zipOutputStream);
			}
		} 
		else {
			StreamUtils.copyStream(inputstream, zipOutputStream);
		}
		zipOutputStream.closeEntry();
		inputstream.close();
	}//------------------------------------------------------------------------------------------------
    /**
     * srcDir is passed as both root and current directory, so entry names are relative to srcDir
     * and srcDir's own name is not included.
     */
    public static void zip( File zipFile, File srcDir, StreamCipher cipher)
			throws Exception
	{          log.debug(strings[8] + zipFile + strings[7] + srcDir);
		ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
		addDirectoryEntries(zipOutputStream, srcDir, srcDir, cipher);
		zipOutputStream.close();
    }//------------------------------------------------------------------------------------------------
    /**
     * Depth first; with verbose off, directories are only descended into and get no entry of their
     * own, so empty directories do not appear. Hidden files are skipped, but a hidden directory is
     * still entered because the directory branch comes first.
     */
    public static void addDirectoryEntries( ZipOutputStream zout, File rootDir, File sourcecDir, StreamCipher cipher)
			throws Exception
	{          boolean dumb = verbose;
		File childFiles[] = sourcecDir.listFiles();
		for(int i = 0; i < childFiles.length; i++) {
			File curFile = childFiles[i];
			if(curFile.isDirectory()) {
				addDirectoryEntries(zout, rootDir, curFile, cipher);
				if(!dumb) continue;
			}
			if(!curFile.isHidden()) {
				String pathPrefix = "";
				if(!rootDir.equals(sourcecDir)) {
					int rrl = rootDir.getAbsolutePath().length();
					if(rrl < sourcecDir.getAbsolutePath().length()) {
						// Strips the root path and its separator: root /data and current /data/a/b
						// give the prefix "a/b/" using the platform separator.
						String trimmed = sourcecDir.getAbsolutePath().substring(rrl + 1);
						pathPrefix = trimmed + File.separatorChar;
					}
				}
				String fullName = pathPrefix + curFile.getName();
				log.debug(strings[19] + fullName);
				ZipEntry ze = new ZipEntry( fullName);
				// Only regular files are written; other non-directory entries are skipped.
				if(curFile.isFile())
				{          addFileEntry(zout, ze, curFile, cipher);
				}
			}
			if(dumb) break;
		}
    }//------------------------------------------------------------------------------------------------
    /**
     * Method 0 is ZipEntry.STORED, and a stored entry needs its size, compressed size and CRC-32
     * set before putNextEntry. The whole file is read to compute them, and both sizes are equal
     * because nothing is compressed.
     */
    public static void prepareStoredEntry( ZipEntry zipEntry, File inFile)
			throws IOException
	{          zipEntry.setMethod( 0);
		byte[] btb = readBytes(inFile);
		CRC32 crc32 = new CRC32();
		crc32.update(btb);
		zipEntry.setMethod( 0);
		zipEntry.setSize(btb.length);
		zipEntry.setCompressedSize(btb.length);
		zipEntry.setCrc(crc32.getValue());
	}//------------------------------------------------------------------------------------------------
    /**
     * Loads the whole file into memory in 256-byte reads; with verbose off, the loop ends at the
     * first -1 from read.
     */
    public static byte[] readBytes(File file) throws IOException
	{     boolean dumb = verbose;
		FileInputStream inputstream = new FileInputStream(file);
		ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
		byte bytes[] = new byte[256];
		int howMany;
		do
		{          howMany = inputstream.read(bytes);
			if(howMany == -1) {
				if(dumb) continue;
				break;
			}
			outputstream.write(bytes, 0, howMany);
			//this is not an infinite loop; read() will eventually return -1
		} while(!dumb);
		inputstream .close();
		outputstream.close();
		return outputstream.toByteArray();
	}//------------------------------------------------------------------------------------------------
	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. Adding the separator
	 * keeps /tmp/outside from counting as inside /tmp/out.
	 */
	private static boolean isWithinDirectory( File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}//-------------------------------------------------------------------------------------------------
	/**
	 * Only a one-character string is changed, by XOR with 120; longer strings pass through
	 * untouched.
	 */
	private static char[] toXorChars( String str) {
		char chars[] = str .toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 120;
		}
		return chars;
	}//-------------------------------------------------------------------------------------------------
	/**
	 * XORs each character in place with a key chosen by position mod 5 (49, 53, 70, 104, then 120
	 * for position 4), and returns the interned result.
	 */
	private static String decodeChars( char chars[]) {
		for(int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			int mod = i % 5;
			int xorVal;
			switch (mod) { default: 
				xorVal = 120;
				break;
			case 0: xorVal = 49;
				break;
			case 1: xorVal = 53;
				break;
			case 2: xorVal = 70;
				break;
			case 3: xorVal = 104;
				break;
			}
			char newc = (char)(ch ^ xorVal);
			chars[i] = newc;
		}
		return (new String(chars)) .intern();
	}//------------------------------------------------------------------------------------------------	
}//end of class XmlZipUtil
