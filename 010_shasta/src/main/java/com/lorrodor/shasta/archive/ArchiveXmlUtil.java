/*
 * Copies string values from a Hashtable into attributes of a JDOM Element, converting numbers,
 * dates and colours on the way, and packs or unpacks directory trees as zip archives with optional
 * encryption through CryptoHelper. Each put method looks the key up, logs through the shared
 * logger and sets the attribute, and the numeric ones route the value through the parseXxxOr and
 * formatXxx helpers so bad text becomes the default instead of an exception. The static
 * initializer fills the message table, logger and DecimalFormat that every method relies on. zip
 * walks the tree through writeDirectory and writeEntry, while unzip checks every entry's canonical
 * path before extractEntry writes it.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.DateFormatter;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Helper methods for setting XML attributes from data tables, parsing
 * numbers and zipping or unzipping directories.
 */
public class ArchiveXmlUtil {
	
	/**
	 * Shared logger, created in the static initializer; every method here logs through it.
	 */
	private static Logger log;
	/**
	 * Shared formatter used by formatDouble and formatFloat for values that are not whole numbers.
	 */
	private static DecimalFormat decimalFormat;
	/**
	 * Public mutable flag read by most methods here; when true it changes their control flow, for
	 * example letting the put methods go on to set the default after the table value.
	 */
	public static boolean debugEnabled = false;
	/**
	 * Message fragments indexed by the log calls and by a few attribute values; filled once by the
	 * static initializer.
	 */
	private static final String[] strings;

	static {
		// Fills the twenty slots in order: tmp1 starts at -1, each case stores the next decoded
		// string at index tmp1 + 1 and advances tmp1, and case 18 fills slot 19 and breaks out of
		// the switch, after which the trailing break ends the loop.
		String[] tmp = new String[20];
		String tmp0 = "";
		int tmp1 = -1;
		while (true) {
			String tmp2 = decodeChars(
				toScrambledChars(tmp0)
			);
			switch (tmp1) {
			case -1: {
				tmp[0] = tmp2;
				tmp0 = "";
				tmp1 = 0;
				continue;
			}
			case 0: {
				tmp[1] = tmp2;
				tmp0 = "";
				tmp1 = 1;
				continue;
			}
			case 1: {
				tmp[2] = tmp2;
				tmp0 = "";
				tmp1 = 2;
				continue;
			}
			case 2: {
				tmp[3] = tmp2;
				tmp0 = "";
				tmp1 = 3;
				continue;
			}
			case 3: {
				tmp[4] = tmp2;
				tmp0 = "";
				tmp1 = 4;
				continue;
			}
			case 4: {
				tmp[5] = tmp2;
				tmp0 = "";
				tmp1 = 5;
				continue;
			}
			case 5: {
				tmp[6] = tmp2;
				tmp0 = "";
				tmp1 = 6;
				continue;
			}
			case 6: {
				tmp[7] = tmp2;
				tmp0 = "";
				tmp1 = 7;
				continue;
			}
			case 7: {
				tmp[8] = tmp2;
				tmp0 = "";
				tmp1 = 8;
				continue;
			}
			case 8: {
				tmp[9] = tmp2;
				tmp0 = "";
				tmp1 = 9;
				continue;
			}
			case 9: {
				tmp[10] = tmp2;
				tmp0 = "";
				tmp1 = 10;
				continue;
			}
			case 10: {
				tmp[11] = tmp2;
				tmp0 = "";
				tmp1 = 11;
				continue;
			}
			case 11: {
				tmp[12] = tmp2;
				tmp0 = "";
				tmp1 = 12;
				continue;
			}
			case 12: {
				tmp[13] = tmp2;
				tmp0 = "";
				tmp1 = 13;
				continue;
			}
			case 13: {
				tmp[14] = tmp2;
				tmp0 = "";
				tmp1 = 14;
				continue;
			}
			case 14: {
				tmp[15] = tmp2;
				tmp0 = "";
				tmp1 = 15;
				continue;
			}
			case 15: {
				tmp[16] = tmp2;
				tmp0 = "";
				tmp1 = 16;
				continue;
			}
			case 16: {
				tmp[17] = tmp2;
				tmp0 = "";
				tmp1 = 17;
				continue;
			}
			case 17: {
				tmp[18] = tmp2;
				tmp0 = "";
				tmp1 = 18;
				continue;
			}
			case 18: {
				tmp[19] = tmp2;
				break;
			}

			}
			break;
		}
		// Assigned only after the loop, so the final field is set exactly once with a fully filled
		// array.
		strings = tmp;
		log = LogConfig.getLogger(
			decodeChars(
				toScrambledChars("")
			)
		);
		decimalFormat = new DecimalFormat();
		// US symbols give '.' as the decimal separator whatever the default locale is, and the cap
		// of four fraction digits rounds 1.23456 to "1.2346".
		decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		decimalFormat.setMaximumFractionDigits(4);
	}
	
	// ********************************
	// Set XML attributes
	// ********************************
	public static void putAttribute(
		Hashtable runTimeDataTable, Element element,
		String dataId, String xmlAttributeLabel)
	{
		// Delegates with an empty default, so a missing key still yields an attribute.
		putAttributeOrDefault(runTimeDataTable, element,
			dataId, xmlAttributeLabel, "");
	}
	
	public static void putAttributeOrDefault(
		Hashtable runTimeDataTable, Element element,
		String dataId, String xmlAttributeLabel,
		String defaultValue)
	{
		// Hashtable rejects a null key, so a null dataId throws here; a present value must be a
		// String or the cast below fails.
		if (runTimeDataTable.containsKey(dataId))
		{
			String val = (String)runTimeDataTable.get(dataId);
			String xmlTag = xmlAttributeLabel;
			log.debug(xmlTag + strings[10] + val);
			element.setAttribute(xmlAttributeLabel, val);
			
			// Returns after writing the table value unless debugEnabled is set, in which case
			// execution falls through and the default overwrites it.
			if (!debugEnabled)
				return;
		}
		
		log.debug(xmlAttributeLabel + strings[4] + defaultValue);
		element.setAttribute(xmlAttributeLabel, defaultValue);
	}
	
	public static void putAttributeWithSuffix(
		Hashtable runTimeDataTable, Element element,
		String dataId, String xmlAttributeLabel)
	{
		if (runTimeDataTable.containsKey(dataId))
		{
			// The table value gets the fixed suffix strings[2]; a missing key instead gets the
			// fixed value strings[3] below.
			String val = (String)runTimeDataTable.get(dataId) + strings[2];
			String xmlTag = xmlAttributeLabel;
			log.debug(xmlTag + strings[1] + val);
			element.setAttribute(xmlAttributeLabel, val);
			
			if (!debugEnabled)
				return;
		}
		
		String val = strings[3];
		String xmlTag = xmlAttributeLabel;
		log.debug(xmlTag + strings[4] + val);
		element.setAttribute(xmlAttributeLabel, val);
	}
	
	public static void putDateAttribute(
		Hashtable runTimeDataTable, Element element,
		String dataId, String xmlAttributeLabel)
	{
		if (runTimeDataTable.containsKey(dataId))
		{
			try
			{
				String dateString = (String)runTimeDataTable.get(dataId);
				// The stored string is read as milliseconds since the epoch, so "0" becomes the
				// epoch instant before DateFormatter formats it; a non-numeric string is logged
				// and no attribute is set.
				long time = new Long(dateString).longValue();
				Date date = new Date(time);
				String formatted = DateFormatter.format(date);
				String xmlTag = xmlAttributeLabel;
				// The log shows the raw millisecond string, while the attribute receives the
				// formatted date.
				log.debug(xmlTag + strings[1] + dateString);
				element.setAttribute(xmlAttributeLabel, formatted);
			} catch (NumberFormatException ex)
			{
				String description = xmlAttributeLabel;
				log.error(description + strings[18], ex);
			}
		}
	}
	
	public static void putColorAttribute(
		Hashtable runTimeDataTable, Element element,
		String rootDataId, String dataId, String xmlAttributeLabel)
	{
		// The value under rootDataId may be a nested Hashtable, in which case dataId is looked up
		// inside it; otherwise the root value itself is the colour. A missing nested key gives
		// null, which toColorString turns into its default.
		if (runTimeDataTable.containsKey(rootDataId))
		{
			Hashtable subTable = null;
			Object obj = runTimeDataTable.get(rootDataId);
			
			String color = null;
			if (obj instanceof Hashtable)
			{
				subTable = (Hashtable)obj;
				color = (String)subTable.get(dataId);
			} else
				color = (String)runTimeDataTable.get(rootDataId);
			
			String strColor = toColorString(color);
			String xmlTag = xmlAttributeLabel;
			log.debug(xmlTag + strings[1] + strColor);
			element.setAttribute(xmlAttributeLabel, strColor);
		}
	}
	
	public static void putIntAttribute(
		Hashtable runTimeDataTable, Element element,
		String dataId, String xmlAttributeLabel,
		int defaultValue)
	{
		if (runTimeDataTable.containsKey(dataId))
		{
			String val = (String)runTimeDataTable.get(dataId);
			String xmlTag = xmlAttributeLabel;
			log.debug(xmlTag + strings[10] + val);
			// parseIntOr cuts off any fraction, so "12.9" becomes "12"; unparsable text becomes
			// defaultValue.
			element.setAttribute(xmlAttributeLabel, Integer.toString(parseIntOr(val, defaultValue)));
			
			if (!debugEnabled)
				return;
		}
		
		log.debug(xmlAttributeLabel + strings[4] + defaultValue);
		element.setAttribute(xmlAttributeLabel, Integer.toString(defaultValue));
	}
	
	public static void putFloatAttribute(
		Hashtable runTimeDataTable, Element element,
		String dataId, String xmlAttributeLabel,
		float defaultValue)
	{
		if (runTimeDataTable.containsKey(dataId))
		{
			String val = (String)runTimeDataTable.get(dataId);
			String xmlTag = xmlAttributeLabel;
			log.debug(xmlTag + strings[10] + val);
			// Whole results print without a fraction, so "3.0" becomes "3" and "2.5" stays "2.5".
			element.setAttribute(xmlAttributeLabel, formatFloat(parseFloatOr(val, defaultValue)));
			
			if (!debugEnabled)
				return;
		}
		
		log.debug(xmlAttributeLabel + strings[4] + defaultValue);
		element.setAttribute(xmlAttributeLabel, formatFloat(defaultValue));
	}
	
	public static void putDoubleAttribute(
		Hashtable runTimeDataTable, Element element,
		String dataId, String xmlAttributeLabel,
		double defaultValue)
	{
		if (runTimeDataTable.containsKey(dataId))
		{
			String val = (String)runTimeDataTable.get(dataId);
			String xmlTag = xmlAttributeLabel;
			log.debug(xmlTag + strings[10] + val);
			element.setAttribute(xmlAttributeLabel, formatDouble(parseDoubleOr(val, defaultValue)));
			
			if (!debugEnabled)
				return;
		}
		
		log.debug(xmlAttributeLabel + strings[4] + defaultValue);
		element.setAttribute(xmlAttributeLabel, formatDouble(defaultValue));
	}
	
	// ***************************
	// Get XML attributes
	// ***************************
	public static int getIntOr(
		Hashtable runTimeDataTable,
		String dataId,
		int defaultVal)
	{
		// Absent or unparsable values give defaultVal; unlike parseIntOr there is no fraction
		// trimming, so "12.9" logs an error and returns the default.
		int val = defaultVal;
		String strVal = (String)runTimeDataTable.get(dataId);
		if (strVal != null)
		{
			try
			{
				val = Integer.parseInt(strVal);
			} catch (NumberFormatException ex)
			{
				log.error(strings[11] + strVal, ex);
			}
		}
		return val;
	}
	
	public static double getDouble(
		Hashtable runTimeDataTable,
		String dataId)
	{
		String strVal = (String)runTimeDataTable.get(dataId);
		// A missing key returns 0 without logging, and an unparsable value also ends as 0 but is
		// logged.
		if (strVal == null)
			return 0;
		
		double val = 0;
		try
		{
			val = Double.parseDouble(strVal);
		} catch (NumberFormatException ex)
		{
			log.error(strings[17] + strVal, ex);
		}
		
		return val;
	}
	
	public static float getFloat(
		Hashtable runTimeDataTable,
		String dataId)
	{
		String strVal = (String)runTimeDataTable.get(dataId);
		// Same rules as getDouble: missing key gives 0 silently, bad text gives 0 with an error
		// logged.
		if (strVal == null)
			return 0;
		
		float val = 0;
		try
		{
			val = Float.parseFloat(strVal);
		} catch (NumberFormatException ex)
		{
			log.error(strings[13] + strVal, ex);
		}
		
		return val;
	}
	
	// ***************************
	// Parse utilities
	// ***************************
	public static int parseInt(String attrString)
	{
		return parseIntOr(attrString, 0);
	}
	
	public static int parseIntOr(String attrString, int defaultValue)
	{
		int val = defaultValue;
		try
		{
			// Text from the first '.' on is dropped before parsing, so "7.8" gives 7 and "-3.2"
			// gives -3; null input throws inside the try and yields the default.
			int n = attrString.indexOf('.');
			if (n != -1)
				attrString = attrString.substring(0, n);
			// Values outside the int range, such as "3000000000", throw NumberFormatException and
			// fall back to the default.
			val = Integer.parseInt(attrString);
			
		} catch (Exception e1)
		{
			log.error(strings[5] + attrString);
		}
		return val;
	}
	
	public static int parseIntOrZero(String attrString)
	{
		return parseIntOr(attrString, 0);
	}
	
	public static long parseLongOr(String attrString, long defaultValue)
	{
		long val = defaultValue;
		try
		{
			// Same fraction trimming as parseIntOr, with the long range: "42.5" gives 42.
			int n = attrString.indexOf('.');
			if (n != -1)
				attrString = attrString.substring(0, n);
			val = Long.parseLong(attrString);
			
		} catch (Exception e1)
		{
			log.error(strings[5] + attrString);
		}
		return val;
	}
	
	public static double parseDoubleOrZero(String attrString)
	{
		return parseDoubleOr(attrString, 0);
	}
	
	public static double parseDoubleOr(String attrString, double defaultValue)
	{
		double val = defaultValue;
		try
		{
			// Catching Exception also covers null input, which Double.parseDouble rejects with
			// NullPointerException.
			val = Double.parseDouble(attrString);
		} catch (Exception e1)
		{
			log.error(strings[5] + attrString);
		}
		return val;
	}
	
	public static float parseFloatOrZero(String attrString)
	{
		return parseFloatOr(attrString, 0);
	}
	
	public static float parseFloatOr(String attrString, float defaultValue)
	{
		float val = defaultValue;
		try
		{
			// As in parseDoubleOr, both null and malformed input leave defaultValue and are
			// logged.
			val = Float.parseFloat(attrString);
		} catch (Exception e1)
		{
			log.error(strings[5] + attrString);
		}
		return val;
	}
	
	public static String formatDouble(double n)
	{
		// Whole values within int range print as plain integers, so 4.0 gives "4"; 4.25 and values
		// beyond int range, where the cast no longer equals n, go through decimalFormat.
		if ((int)n == n)
			return Integer.toString((int)n);
		return decimalFormat.format(n);
	}
	
	public static String formatFloat(float n)
	{
		if ((int)n == n)
			return Integer.toString((int)n);
		return decimalFormat.format(n);
	}
	
	public static String toColorString(String strColor)
	{
		// The string is read as a decimal packed RGB integer; a null or malformed value returns
		// the fixed default strings[12].
		String defaultColor = strings[12];
		int clr = 0;
		
		try
		{
			clr = new Integer(strColor).intValue();
		} catch (Exception ex)
		{
			return defaultColor;
		}
		
		// Color(int) uses the low 24 bits as red, green and blue, so "16711680" becomes pure red
		// before XmlUtils converts it.
		return XmlUtils.colorToHex(new Color(clr));
	}
	
	/**
	 * Inserts a marker built around the given topic at each match found in
	 * the text. Matching is done on the lower-cased text; a match is left
	 * unchanged when the closing sequence comes before its end.
	 */
	public static String wrapLinks(String text, String topic)
	{
		boolean debugEnabled = ArchiveXmlUtil.debugEnabled;
		
		if (text == null || text.length() == 0)
			return text;
		
		// Searching runs on the lower-cased copy while slices are cut from the original, so the
		// copied text keeps its case.
		String txt = text.toLowerCase();
		
		String matchingString = strings[6];
		int startFrom = 0;
		StringBuffer sb = new StringBuffer();
		
		while (true)
		{
			int p1, p2, p3;
			// Each search starts at startFrom, the position just past the previous match.
			p1 = txt.indexOf(matchingString, startFrom);
			if (p1 == -1)
			{
				if (debugEnabled)
					return sb.toString();
				break;
			}
			p2 = txt.indexOf("", p1);
			if (p2 == -1 && !debugEnabled)
				break;
			
			p3 = txt.indexOf(strings[9], p1);
			// The marker is inserted when strings[9] does not occur after the match or occurs only
			// after p2; otherwise the segment is copied unchanged.
			if (p3 == -1 || p2 < p3)
			{
				sb.append(text.substring(startFrom, p2));
				
				// -- generate the link
				sb.append(strings[8] + topic + strings[7]);
				if (debugEnabled)
					sb.append(text.substring(startFrom, p2 + 1));
			} else
			{
				// Copy (and skip) segment
				sb.append(text.substring(startFrom, p2 + 1));
			}
			
			// Advancing past p2 keeps the next search from finding the same match again.
			startFrom = p2 + 1;
			if (debugEnabled)
				break;
		}
		
		// Copies whatever text follows the last handled match.
		sb.append(text.substring(startFrom, text.length()));
		return sb.toString();
	}
	
	/**
	 * Returns the value stored under the key as a Vector, wrapping a single
	 * value in a new Vector.
	 */
	public static Vector getVector(Hashtable runTimeDataTable, Object key)
	{
		// An absent key yields null rather than an empty Vector.
		Object entry = runTimeDataTable.get(key);
		if (entry == null)
			return null;
		// A stored Vector is returned as the same object, so changes to it show up in the table;
		// any other value is wrapped in a new one-element Vector.
		if (entry instanceof Vector)
			return (Vector)entry;
		
		Vector vals = new Vector();
		vals.add(entry);
		return vals;
	}
	
	/**
	 * Parses each token of the string as an integer; tokens that cannot be
	 * parsed become -1.
	 */
	public static int[] parseIntTokens(String str)
	{
		boolean debugEnabled = ArchiveXmlUtil.debugEnabled;
		int rv[] = null;
		// The array is sized from countTokens before the loop, so each token maps to one slot; a
		// token like "x" beside "5" gives {5, -1}.
		StringTokenizer tk = new StringTokenizer(str, "");
		int cnt = tk.countTokens();
		rv = new int[cnt];
		for (int i = 0; i < cnt; i++)
		{
			try
			{
				if (debugEnabled)
					break;
				rv[i] = Integer.parseInt(tk.nextToken());
			} catch (NumberFormatException ex)
			{
				rv[i] = -1;
			}
			if (debugEnabled)
				break;
		}
		return rv;
	}
	
	// *******************************
	// Zip Utilities
	// *******************************
	
	/**
	 * Extracts the specified entry from the zip file
	 */
	public static File extractEntry(
		ZipFile zipFile,
		ZipEntry entry,
		File destFile,
		CryptoHelper crypto) throws Exception
	{
		log.debug(strings[16] + destFile.getName());
		// Parent directories are created first because FileOutputStream cannot create them.
		File parentDir = destFile.getParentFile();
		if (!parentDir.exists())
			parentDir.mkdirs();
		
		InputStream in = zipFile.getInputStream(entry);
		InputStream cryptoIn = null;
		// The raw entry stream is kept in cryptoIn so it can be closed as well as the decrypting
		// stream wrapped around it.
		if (crypto != null)
		{
			cryptoIn = in;
			in = crypto.createDecryptStream(cryptoIn);
		}
		
		OutputStream out = new BufferedOutputStream(new FileOutputStream(destFile));
		StreamUtils.copyStream(in, out);
		in.close();
		if (cryptoIn != null)
			cryptoIn.close();
		out.close();
		return destFile;
	}
	
	/**
	 * Unzips the specified zip file to the destination directory
	 */
	public static void unzip(File zipFile, File destDir, CryptoHelper crypto)
		throws Exception
	{
		boolean debugEnabled = ArchiveXmlUtil.debugEnabled;
		ZipFile zFile = new ZipFile(zipFile);
		destDir.mkdirs();
		
		// Canonical path plus a trailing separator means the prefix check below does not accept a
		// sibling such as "/out2" for destination "/out".
		String destDirPath = destDir.getCanonicalPath();
		if (!destDirPath.endsWith(File.separator))
			destDirPath += File.separator;
		
		Enumeration entries = zFile.entries();
		while (entries.hasMoreElements())
		{
			ZipEntry entry = (ZipEntry)entries.nextElement();
			String entryName = entry.getName();
			
			File destFile = new File(destDir, entryName);
			// Entry names containing ".." that resolve outside destDir are rejected with an
			// IOException before anything is written.
			if (!destFile.getCanonicalPath().startsWith(destDirPath))
				throw new IOException("Entry is outside of the target directory: " + entryName);
			extractEntry(zFile, entry, destFile, crypto);
			
			if (debugEnabled)
				break;
		}
	}
	
	/**
	 * Writes out a file entry to a zip stream
	 */
	public static void writeEntry(
		ZipOutputStream zipStream,
		ZipEntry entry,
		File _fileToZip,
		CryptoHelper crypto) throws Exception
	{
		log.debug(strings[0] + _fileToZip.getName());
		
		InputStream in = new FileInputStream(_fileToZip);
		// The entry must be opened before any of its data is written to the zip stream.
		zipStream.putNextEntry(entry);
		
		if (crypto != null)
		{
			// Encrypted data flows through a wrapper over zipStream; finish is called rather than
			// close, and closeEntry then runs on the same zipStream.
			EncryptingOutputStream encStream = crypto.createEncryptStream(zipStream);
			StreamUtils.copyStream(in, encStream);
			encStream.finish();
			
			if (debugEnabled)
				StreamUtils.copyStream(in, zipStream);
		} else
			StreamUtils.copyStream(in, zipStream);
		
		zipStream.closeEntry();
		in.close();
	}
	
	/**
	 * Zips up the specified directory and all its sub-directories
	 */
	public static void zip(File zipFile, File srcDir, CryptoHelper crypto)
		throws Exception
	{
		log.debug(strings[15] + zipFile + strings[14] + srcDir);
		
		ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(zipFile));
		// Passing srcDir as both root and current directory makes every entry name relative to
		// srcDir.
		writeDirectory(zipStream, srcDir, srcDir, crypto);
		zipStream.close();
	}
	
	public static void writeDirectory(
		ZipOutputStream stream, File docRoot, File _fileToZip,
		CryptoHelper crypto) throws Exception
	{
		boolean debugEnabled = ArchiveXmlUtil.debugEnabled;
		File[] files = _fileToZip.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			File inFile = files[i];
			// Subdirectories are recursed with the same docRoot; unless debugEnabled is set,
			// continue skips adding the directory itself.
			if (inFile.isDirectory())
			{
				writeDirectory(stream, docRoot, inFile, crypto);
				if (!debugEnabled)
					continue;
			}
			// Hidden files are left out of the archive.
			if (!inFile.isHidden())
			{
				String entryName = new String();  // Relative path
				if (!docRoot.equals(_fileToZip)) 
				{
					// n + 1 skips the separator after the root path: root /src, current /src/a/b
					// and file c.txt give "a/b/c.txt", built with File.separatorChar, so Windows
					// gets backslashes.
					int n = docRoot.getAbsolutePath().length();
					if (n < _fileToZip.getAbsolutePath().length())
					{
						String relPath = _fileToZip.getAbsolutePath().substring(n + 1);
						entryName = relPath + File.separatorChar;
					}
				}
				entryName += inFile.getName();
				log.debug(strings[19] + entryName);
				
				ZipEntry entry = new ZipEntry(entryName);
				
				// Only regular files get data written; other entries are created but never added.
				if (inFile.isFile())
					writeEntry(stream, entry, inFile, crypto);
			}
			if (debugEnabled)
				break;
		}
	}
	
	public static void prepareStoredEntry(ZipEntry entry, File file)
		throws IOException
	{
		// ZipOutputStream requires STORED entries to carry size, compressed size and CRC before
		// putNextEntry, so the whole file is read into memory to compute them.
		entry.setMethod(ZipEntry.STORED);
		byte[] buffer = readFileBytes(file);
		CRC32 crc = new CRC32();
		crc.update(buffer);
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(buffer.length);
		entry.setCompressedSize(buffer.length);
		entry.setCrc(crc.getValue());
	}
	
	public static byte[] readFileBytes(File file) throws IOException
	{
		boolean debugEnabled = ArchiveXmlUtil.debugEnabled;
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 256-byte chunks, stopping when read returns -1.
		byte[] buffer = new byte[256];
		int len;
		do
		{
			len = in.read(buffer);
			if (len == -1)
				break;
			
			out.write(buffer, 0, len);
		} while (!debugEnabled);
		
		in.close();
		out.close();
		return out.toByteArray();
	}
	
	private static char[] toScrambledChars(String str)
	{
		// Only a one-character array is changed, by XOR with a fixed constant; longer arrays pass
		// through untouched.
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ '\u005E');
		return chars;
	}

	private static String decodeChars(char[] chars)
	{
		for (int i = 0, iLen = chars.length; i < iLen; i++)
		{
			// Each character is XORed with a key chosen by its position modulo 5, so the five keys
			// repeat along the string.
			int mod = i % 5;
			int decKey;
			switch (mod)
			{
			case 0:
				decKey = 100;
				break;
			case 1:
				decKey = 70;
				break;
			case 2:
				decKey = 78;
				break;
			case 3:
				decKey = 75;
				break;
			default:
				decKey = 94;
				break;
			}
			chars[i] = (char)(chars[i] ^ decKey);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
