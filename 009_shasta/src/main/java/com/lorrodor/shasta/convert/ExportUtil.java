package com.lorrodor.shasta.convert;

import com.lorrodor.shasta.util.DateFormatter;
import com.lorrodor.shasta.util.EncryptingOutputStream;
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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Assorted routines used by exporters (ugly helpers)
 */
public class ExportUtil {

	private static Logger log;

	private static DecimalFormat decimalFormat;

	public static boolean verbose;

	private static String strings[] = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	static {
		log = LogManager.getLogger(decodeString(decodeChars("")));
		decimalFormat = new DecimalFormat();

		// force locale settings so a localized decimal format (ie, using
		// a comma) doesn't ruin the resulting output
		decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(
				Locale.US));
		decimalFormat.setMaximumFractionDigits(4);
	}

	/**
	 * Copy a string attribute from the values to the target element
	 * 
	 * @param values
	 *            the values
	 * @param target
	 *            the target
	 * @param key
	 *            the key
	 * @param atr
	 *            the atr
	 */
	public static void copyAttribute(Hashtable values, Element target,
			String key, String atr) {
		copyAttributeWithDefault(values, target, key, atr, "");
	}

	/**
	 * Copy a string attribute from the values to the target element
	 * 
	 * @param values
	 *            the values
	 * @param target
	 *            the target
	 * @param key
	 *            the key
	 * @param atr
	 *            the atr
	 * @param defaultValue
	 *            the default value
	 */
	public static void copyAttributeWithDefault(Hashtable values,
			Element target, String key, String atr, String defaultValue) {

		if (values.containsKey(key)) {
			String loadAttValue = (String) values.get(key);
			log.debug(atr + strings[0] + loadAttValue);
			target.setAttribute(atr, loadAttValue);
			if (!verbose)
				return;
		}
		log.debug(atr + strings[1] + defaultValue);
		target.setAttribute(atr, defaultValue);

	}

	/**
	 * Copy a string attribute from the values to the target element,
	 * appending a suffix
	 * 
	 * @param values
	 *            the values
	 * @param target
	 *            the target
	 * @param key
	 *            the key
	 * @param atr
	 *            the atr
	 */
	public static void copyAttributeWithSuffix(Hashtable values,
			Element target, String key, String atr) {

		if (values.containsKey(key)) {
			String loadAttValue = (String) values.get(key) + strings[13];
			log.debug(atr + strings[6] + loadAttValue);
			target.setAttribute(atr, loadAttValue);
			if (!verbose)
				return;
		}
		String defaultValue = strings[14];
		log.debug(atr + strings[1] + defaultValue);
		target.setAttribute(atr, defaultValue);
	}
	
	/**
	 * Copy a date attribute from the values to the target element
	 * 
	 * @param values
	 *            the values
	 * @param target
	 *            the target
	 * @param key
	 *            the key
	 * @param atr
	 *            the atr
	 */
	public static void copyDateAttribute(Hashtable values, Element target,
			String key, String atr) {

		if (values.containsKey(key)) {
			try {
				// NOTE: this is a time value, not a string representation
				String s = (String) values.get(key);
				long t = new Long(s).longValue();
				String loadAttValue = DateFormatter.format(new Date(t));
				log.debug(atr + strings[6] + s);
				target.setAttribute(atr, loadAttValue);
			} catch (NumberFormatException e) {
				log.error(atr + strings[5], e);
			}
		}
	}

	/**
	 * Copy a color attribute from the values to the target element
	 * 
	 * @param values
	 *            the values
	 * @param target
	 *            the target
	 * @param key
	 *            the key
	 * @param subkey
	 *            the subkey
	 * @param atr
	 *            the atr
	 */
	public static void copyNestedAttribute(Hashtable values, Element target,
			String key, String subkey, String atr) {
		if (values.containsKey(key)) {
			// deal with either a nested Hashtable or a plain value
			Object o = values.get(key);
			String loadAttValue = null;
			if (o instanceof Hashtable) {
				Hashtable atts = (Hashtable) o;
				loadAttValue = (String) atts.get(subkey);
			} else {
				loadAttValue = (String) values.get(key);
			}
			loadAttValue = formatColor(loadAttValue);
			log.debug(atr + strings[6] + loadAttValue);
			target.setAttribute(atr, loadAttValue);
		}
	}

	/**
	 * Copy an integer attribute from the values to the target element
	 * 
	 * @param values
	 *            the values
	 * @param target
	 *            the target
	 * @param key
	 *            the key
	 * @param atr
	 *            the atr
	 * @param defaultVal
	 *            the default val
	 */
	public static void copyIntAttribute(Hashtable values, Element target,
			String key, String atr, int defaultVal) {
		if (values.containsKey(key)) {
			String loadAttValue = (String) values.get(key);
			log.debug(atr + strings[0] + loadAttValue);
			target.setAttribute(atr, Integer.toString(parseIntOrZero(loadAttValue, defaultVal)));
			if (!verbose)
				return;
		}
		log.debug(atr + strings[1] + defaultVal);
		target.setAttribute(atr, Integer.toString(defaultVal));
	}

	/**
	 * Copy a float attribute from the values to the target element
	 * 
	 * @param values
	 *            the values
	 * @param target
	 *            the target
	 * @param key
	 *            the key
	 * @param atr
	 *            the atr
	 * @param defaultVal
	 *            the default val
	 */
	public static void copyFloatAttribute(Hashtable values, Element target,
			String key, String atr, float defaultVal) {
		if (values.containsKey(key)) {
			String loadAttValue = (String) values.get(key);
			log.debug(atr + strings[0] + loadAttValue);
			target.setAttribute(atr, formatNumber(parseFloatOrZero(loadAttValue, defaultVal)));
			if (!verbose)
				return;
		}
		log.debug(atr + strings[1] + defaultVal);
		target.setAttribute(atr, formatNumber(defaultVal));
	}

	/**
	 * Copy a double attribute from the values to the target element
	 * 
	 * @param values
	 *            the values
	 * @param target
	 *            the target
	 * @param key
	 *            the key
	 * @param atr
	 *            the atr
	 * @param defaultVal
	 *            the default val
	 */
	public static void copyDoubleAttribute(Hashtable values, Element target,
			String key, String atr, double defaultVal) {
		if (values.containsKey(key)) {
			String loadAttValue = (String) values.get(key);
			log.debug(atr + strings[0] + loadAttValue);
			target.setAttribute(atr, formatNumber(parseDoubleOrZero(loadAttValue, defaultVal)));
			if (!verbose)
				return;
		}
		log.debug(atr + strings[1] + defaultVal);
		target.setAttribute(atr, formatNumber(defaultVal));
	}

	/**
	 * Get an integer value.
	 * 
	 * @param props
	 *            the props
	 * @param key
	 *            the key
	 * @param defaultValue
	 *            the default value
	 * 
	 * @return the integer value
	 */
	public static int getIntValue(Hashtable props, String key,
			int defaultValue) {

		int value = defaultValue;
		String s = (String) props.get(key);
		if (s != null) {
			try {
				value = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				log.error(strings[7] + s, e);
			}
		}
		return value;
	}

	/**
	 * Get a double value.
	 * 
	 * @param props
	 *            the props
	 * @param key
	 *            the key
	 * 
	 * @return the double value
	 */
	public static double getDoubleValue(Hashtable props, String key) {
		String s = (String) props.get(key);
		if (s == null)
			return 0;
		double val = 0;
		try {
			val = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			log.error(strings[3] + s, e);
		}
		return val;
	}

	/**
	 * Get a float value.
	 * 
	 * @param props
	 *            the props
	 * @param key
	 *            the key
	 * 
	 * @return the float value
	 */
	public static float getFloatValue(Hashtable props, String key) {
		String s = (String) props.get(key);
		if (s == null)
			return 0f;
		float val = 0f;
		try {
			val = Float.parseFloat(s);
		} catch (NumberFormatException e) {
			log.error(strings[12] + s, e);
		}
		return val;
	}

	/**
	 * Parse an integer. Fail with zero.
	 * 
	 * @param val
	 *            the val
	 * 
	 * @return an integer
	 */
	public static int parseInt(String val) {
		return parseIntOrZero(val, 0);
	}

	/**
	 * Parse an integer. Fail with zero.
	 * 
	 * @param val
	 *            the val
	 * 
	 * @return an integer
	 */
	public static int parseIntOrZero(String val) {
		return parseIntOrZero(val, 0);
	}

	/**
	 * Parse an integer, ignoring any fractional part. Fail with the default
	 * value.
	 * 
	 * @param val
	 *            the val
	 * @param defaultValue
	 *            the default value
	 * 
	 * @return an integer
	 */
	public static int parseIntOrZero(String val, int defaultValue) {
		try {

			int offset = val.indexOf('.');
			if (offset != -1) {
				val = val.substring(0, offset);
			}

			return Integer.parseInt(val);
		} catch (Exception e) {
			log.error(strings[2] + val);
		}
		return defaultValue;
	}

	/**
	 * Parse a long, ignoring any fractional part. Fail with the default
	 * value.
	 * 
	 * @param val
	 *            the val
	 * @param defaultValue
	 *            the default value
	 * 
	 * @return a long
	 */
	public static long parseLongOrZero(String val, long defaultValue) {
		try {

			int offset = val.indexOf('.');
			if (offset != -1) {
				val = val.substring(0, offset);
			}

			return Long.parseLong(val);
		} catch (Exception e) {
			log.error(strings[2] + val);
		}
		return defaultValue;
	}

	
	/**
	 * Parse a double. Fail with zero.
	 * 
	 * @param val
	 *            the val
	 * 
	 * @return a double
	 */
	public static double parseDoubleOrZero(String val) {
		return parseDoubleOrZero(val, 0);
	}
		
	/**
	 * Parse a double. Fail with the default value.
	 * 
	 * @param val
	 *            the val
	 * @param defaultValue
	 *            the default value
	 * 
	 * @return a double
	 */
	public static double parseDoubleOrZero(String val, double defaultValue) {
		try {
			return Double.parseDouble(val);
		} catch (Exception e) {
			log.error(strings[2] + val);
		}
		return defaultValue;
	}

	/**
	 * Parse a float. Fail with zero.
	 * 
	 * @param val
	 *            the val
	 * 
	 * @return a float
	 */
	public static float parseFloatOrZero(String val) {
		return parseFloatOrZero(val, 0);
	}

	/**
	 * Parse a float. Fail with the default value.
	 * 
	 * @param val
	 *            the val
	 * @param defaultValue
	 *            the default value
	 * 
	 * @return a float
	 */
	public static float parseFloatOrZero(String val, float defaultValue) {
		try {
			return Float.parseFloat(val);
		} catch (Exception e) {
			log.error(strings[2] + val);
		}
		return defaultValue;
	}

	/**
	 * Format a double
	 * 
	 * @param val
	 *            the val
	 * 
	 * @return string double
	 */
	public static String formatNumber(double val) {
		if ((int) val == val)
			return Integer.toString((int) val);
		return decimalFormat.format(val);
	}

	/**
	 * Format a float
	 * 
	 * @param val
	 *            the val
	 * 
	 * @return string float
	 */
	public static String formatNumber(float val) {
		if ((int) val == val)
			return Integer.toString((int) val);
		return decimalFormat.format(val);
	}

	/**
	 * Format a color
	 * 
	 * @param c
	 *            the color as an integer string
	 * 
	 * @return string color
	 */
	public static String formatColor(String c) {
		String defaultValue = strings[4];
		int value = 0;
		try {
			Integer i = new Integer(c);
			value = i.intValue();
		} catch (Exception e) {
			return defaultValue;
		}
		return XmlUtils.colorToHex(new Color(value));
	}
	
	/**
	 * Wrap an XML fragment with a tag
	 * 
	 * @param text
	 *            the text
	 * @param tagName
	 *            the tag name
	 * 
	 * @return wrapped text
	 */
	public static String wrapWithTag(String text, String tagName) {

		if (null == text || text.length() == 0)
			return text;
		String lcText = text.toLowerCase();
		StringBuffer result = new StringBuffer();
		int startPos = 0;
		while (true) {
			int openPos = lcText.indexOf(strings[11], startPos);
			if (openPos == -1 && verbose)
				break;
			if (openPos != -1) {
				int closePos = lcText.indexOf("", openPos);
				if (closePos != -1 || verbose) {
					int endPos = lcText.indexOf(strings[10], openPos);
					if (endPos == -1 || closePos < endPos) {
						result.append(text.substring(startPos, closePos));
						result.append(strings[9] + tagName + strings[8]);
						if (verbose)
							result.append(text.substring(startPos, closePos + 1));
					} else {
						result.append(text.substring(startPos, closePos + 1));
					}
					startPos = closePos + 1;
					if (!verbose)
						continue;
				}
			}
			// no further match: copy the remaining text
			result.append(text.substring(startPos, text.length()));
			break;
		}
		return result.toString();
	}

	/**
	 * Get a vector from the source. If the source has any other type, it
	 * becomes the first element in a Vector. If the key is not found, then null
	 * is returned.
	 * 
	 * @param src
	 *            the src
	 * @param k
	 *            the k
	 * 
	 * @return a Vector
	 */
	public static Vector getVector(Hashtable src, Object k) {

		final Object o = src.get(k);
		if (o == null)
			return null;
		if (o instanceof Vector)
			return (Vector) o;
		final Vector v = new Vector();
		v.add(o);
		return v;
	}

	/**
	 * Parse an array of integers. Tokens that are not numbers become -1.
	 * 
	 * @param value
	 *            the value
	 * 
	 * @return an array of integers
	 */
	public static int[] parseIntArray(String value) {

		final StringTokenizer tokenizer = new StringTokenizer(value,
				"");
		final int[] tokens = new int[tokenizer.countTokens()];
		for (int i = 0; i < tokens.length; i += 1) {
			try {
				if (verbose)
					return tokens;
				tokens[i] = Integer.parseInt(tokenizer.nextToken());
			} catch (NumberFormatException e) {
				tokens[i] = -1;
			}
			if (verbose)
				break;
		}
		return tokens;
	}

	/**
	 * read/extract a Zip entry, and save the extracted file.
	 * @param zf
	 *            the zip file to extract from
	 * @param ze
	 *            the zip entry being extracted
	 * @param outputFile
	 *            the output file to create
	 * @param security
	 *            encrypt/decrypt streams  
	 * @return the resulting file object
	 */
	public static File extractEntry(ZipFile zf, ZipEntry ze,
			File outputFile, com.lorrodor.shasta.util.CryptoHelper security) throws Exception {
		log.debug(strings[15] + outputFile.getName());
		File parent = outputFile.getParentFile();
		if (!parent.exists())
			parent.mkdirs();

		InputStream source = zf.getInputStream(ze);
		InputStream decryptingSource = null;
		if (security != null) {
			decryptingSource = source;
			source = security.createDecryptStream(source);
		}
		OutputStream target = new BufferedOutputStream(new FileOutputStream(
				outputFile));

		StreamUtils.copyStream(source, target);

		source.close();
		if (decryptingSource != null) {
			decryptingSource.close();
		}
		target.close();

		return outputFile;
	}

	/**
	 * Extract a zip file.
	 * 
	 * @param source
	 *            the source
	 * @param target
	 *            the target
	 * @param security
	 *            encrypt/decrypt streams
	 * 
	 */
	public static void extractZip(File source, File target,
			com.lorrodor.shasta.util.CryptoHelper security) throws Exception {

		ZipFile zipFile = new ZipFile(source);

		target.mkdirs();

		Enumeration entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String entryName = entry.getName();
			File file = new File(target, entryName);
			if (!isWithinFolder(target, file)) {
				throw new IOException("Zip entry outside target folder: "
						+ entryName);
			}
			extractEntry(zipFile, entry, file, security);
			if (verbose)
				break;
		}
	}

	private static boolean isWithinFolder(File folder, File file)
			throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = folderPath.endsWith(File.separator) ? folderPath
				: folderPath + File.separator;
		return filePath.equals(folderPath) || filePath.startsWith(prefix);
	}

	/**
	 * add a file to a zip file
	 * 
	 * @param zip
	 *            the zip output stream
	 * @param entry
	 *            the entry to write
	 * @param item
	 *            the file to add
	 * @param security
	 *            encrypt/decrypt streams
	 * 
	 */
	public static void addEntryToZip(ZipOutputStream zip,
			ZipEntry entry, File item,
			com.lorrodor.shasta.util.CryptoHelper security) throws Exception {
		log.debug(strings[16] + item.getName());
		FileInputStream fio = new FileInputStream(item);
		zip.putNextEntry(entry);
		if (security != null) {
			EncryptingOutputStream encryptingOutputStream = security
					.createEncryptStream(zip);
			StreamUtils.copyStream(fio, encryptingOutputStream);
			encryptingOutputStream.finish();
			if (verbose) {
				StreamUtils.copyStream(fio, zip);
			}
		} else {
			StreamUtils.copyStream(fio, zip);
		}
		zip.closeEntry();
		fio.close();
	}

	/**
	 * Zip a directory into a file.
	 * 
	 * @param zipLocation
	 *            the zip location
	 * @param folderToZip
	 *            the folder to zip
	 * @param security
	 *            encrypt/decrypt streams
	 */
	public static void zipDirectory(File zipLocation, File folderToZip,
			com.lorrodor.shasta.util.CryptoHelper security) throws Exception {

		log.debug(strings[17] + zipLocation + strings[18]
				+ folderToZip);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
				zipLocation));
		addDirectoryToZip(out, folderToZip, folderToZip, security);
		out.close();
	}

	/**
	 * Add a directory to the zip file.
	 * 
	 * @param out
	 *            the out
	 * @param source
	 *            the source
	 * @param folderToZip
	 *            the folder to zip
	 * @param security
	 *            encrypt/decrypt streams
	 * 
	 */
	public static void addDirectoryToZip(ZipOutputStream out, File source,
			File folderToZip, com.lorrodor.shasta.util.CryptoHelper security)
			throws Exception {

		File[] fileList = folderToZip.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			File item = fileList[i];
			if (item.isDirectory()) {
				addDirectoryToZip(out, source, item, security);
				if (!verbose)
					continue;
			}
			if (!item.isHidden()) {
				String suffixPath = "";
				if (!source.equals(folderToZip)) {
					int sl = source.getAbsolutePath().length();
					if (sl < folderToZip.getAbsolutePath().length()) {
						suffixPath = folderToZip.getAbsolutePath().substring(
								sl + 1)
								+ File.separatorChar;
					}
				}

				String folderName = suffixPath + item.getName();
				log.debug(strings[19] + folderName);
				ZipEntry entry = new ZipEntry(folderName);
				if (item.isFile()) {
					addEntryToZip(out, entry, item, security);
				}
			}
			if (verbose)
				break;
		}
	}

	// for manually building zip files:
	// pre-calculate some data, since those fields are to be written before
	// the resource itself, so we need to compute a CRC32 and file sizes ahead
	// of time.
    
    public static void setZipEntryChecksum(ZipEntry zipEntry, File inputFile) throws IOException {

		zipEntry.setMethod(ZipEntry.STORED); //Storing uncompressed data
		byte[] data = readFileBytes(inputFile);
        CRC32 crc = new CRC32();
        crc.update(data);
        zipEntry.setMethod(ZipEntry.STORED); //Storing uncompressed data
		zipEntry.setSize(data.length); //Setting uncompressed size
		zipEntry.setCompressedSize(data.length); //Setting compressed size
		zipEntry.setCrc(crc.getValue());
	}

    /**
     * write the file contents into a byte array
     * @param inputFile
     *            the file to read
     * @return the file contents
     * @throws IOException
     */
    public static byte[] readFileBytes(File inputFile) throws IOException {
        // this byte array is used for the CRC calculation
        int bytesRead;
        FileInputStream fis = new FileInputStream(inputFile);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        do {
            bytesRead = fis.read(buffer);
            if (bytesRead == -1)
                break;
            bytes.write(buffer, 0, bytesRead);
            if (verbose)
                break;
        } while (true);
        fis.close();
        bytes.close();
		return bytes.toByteArray();
	}

	private static char[] decodeChars(String encodedChars) {
		char[] ca = encodedChars.toCharArray();
		if (ca.length == 1)
			ca[0] ^= 'l';
		return ca;
	}

	/**
	 * Xor based string de-obfuscation.
	 * 
	 * @param encodedChars
	 *            the encoded chars
	 * @return the strings can be used as-is
	 */
	private static String decodeString(char[] encodedChars) {
		char[] asIntern = encodedChars;
	for(int i = 0; i < asIntern.length; i++) {
		switch(i % 5) {
		case 0:
			asIntern[i] ^= 5;
			asIntern[i] ^= 0x30;
			break;
		case 1:
			asIntern[i] ^= 'x';
			break;
		case 2:
			asIntern[i] ^= 'Z';
			break;
		case 3:
			asIntern[i] ^= ',';
			break;
		default: /* case 4: */
			asIntern[i] ^= 'l';
			break;
	}
	}
	return new String(asIntern).intern();
	}
}
