/*
 * Static helpers for project conversion that copy values from a Hashtable of string properties
 * onto JDOM element attributes, parse numbers leniently, and write and unpack zip archives with
 * optional encryption through a CryptoHelper. Number parsers log a failure and fall back to a
 * caller-given default instead of throwing. Non-integral floats and doubles are written through
 * one shared DecimalFormat, which the static block sets up before any method can run. Zipping
 * walks a directory tree recursively and names entries relative to its root. Unzipping rejects any
 * entry whose canonical path would leave the target folder.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.DateFormatter;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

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

public class FileArchiveUtils {
	private static final String[] strings = 
		new String[] {decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars(""))};
	private static Logger log = null;
    
    private static DecimalFormat decimalFormat = null;

    static {
        log = LoggerFactory.getLogger(decodeString(toCodeChars("")));
        
        // The US symbols make the decimal separator a dot whatever the default locale is, and
        // output is rounded to four fraction digits, so 1.234567 is written as 1.2346.
        decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        decimalFormat.setMaximumFractionDigits(4);
    }

    /**
     * Uses an empty-string default, so the attribute is set on the element whether or not the key
     * is present.
     */
    public static void setAttr(Hashtable props, Element element, String key, String attribute) {
    	setAttrWithDefault(props, element, key, attribute, "");
    }

    /**
     * Copies the property value onto the attribute when the key is present and writes defaultValue
     * otherwise. The value is cast to String, so a non-String entry under the key throws
     * ClassCastException.
     */
    public static void setAttrWithDefault(Hashtable props, Element element, String key, String attribute, String defaultValue) {
        if (props.containsKey(key)) {
        	String value = (String)props.get(key);
            log.debug(attribute + strings[2] + value);
            element.setAttribute(attribute, value);
            if (!ProjectConverter.keepDirs) return;
        }
        log.debug(attribute + strings[1] + defaultValue);
        element.setAttribute(attribute, defaultValue);
    }
    
    /**
     * When the key is present, a fixed suffix from the string table is appended to the property
     * value before it is written. When the key is absent, a fixed fallback from the same table is
     * written instead of a caller default.
     */
    public static void setAttrWithSuffix(Hashtable props, Element element, String key, String attribute) {
        String value;
        if (props.containsKey(key)) {
            value = (String)props.get(key) + strings[12];
            log.debug(attribute + strings[7] + value);
            element.setAttribute(attribute, value);
            if (!ProjectConverter.keepDirs) return;
        }
        value = strings[11];
        log.debug(attribute + strings[1] + value);
        element.setAttribute(attribute, value);        
    }
    
    /**
     * Treats the property as milliseconds since the epoch and writes it formatted through
     * DateFormatter. Text that is not a whole number is logged as an error and leaves the
     * attribute unset. An absent key also writes nothing, since there is no default.
     */
    public static void setDateAttr(Hashtable props, Element element, String key, String attribute) {
        if (props.containsKey(key)) {
            try {
                String value = (String)props.get(key);
                long l = new Long(value).longValue();
                String formatted = DateFormatter.format(new Date(l));
                log.debug(attribute + strings[7] + value);
                element.setAttribute(attribute, formatted);
            } catch (NumberFormatException e) {
                log.error(attribute + strings[6], e);
            }
        }
    }
    
    /**
     * The property may itself be a nested Hashtable, in which case sub selects the value inside
     * it; otherwise the plain string is used. A missing sub entry yields null, which
     * intToColorString turns into its fixed fallback rather than failing.
     */
    public static void setColorAttr(Hashtable props, Element element, String key, String sub, String attribute) {
        if (props.containsKey(key)) {
            Object o = props.get(key);
            String value = null;
            if (o instanceof Hashtable) {
                value = (String)((Hashtable)o).get(sub);
            } else {
                value = (String)props.get(key);
            }
            value = intToColorString(value);
            log.debug(attribute + strings[7] + value);
            element.setAttribute(attribute, value);
        }
    }
    
    /**
     * Because parseIntOr cuts the text at the first dot, a stored "12.7" is written as "12".
     * Unparsable text writes defaultValue instead.
     */
    public static void setIntAttr(Hashtable props, Element element, String key, String attribute, int defaultValue) {
        if (props.containsKey(key)) {
            String value = (String)props.get(key);
            log.debug(attribute + strings[2] + value);
            int intValue = parseIntOr(value, defaultValue);
            element.setAttribute(attribute, Integer.toString(intValue));
            if (!ProjectConverter.keepDirs) return;
        }
        log.debug(attribute + strings[1] + defaultValue);
        element.setAttribute(attribute, Integer.toString(defaultValue));        
    }
    
    /**
     * The attribute is written through formatFloat, so a stored "3.0" becomes "3" and "0.125"
     * stays "0.125". Unparsable text falls back to defaultValue.
     */
    public static void setFloatAttr(Hashtable props, Element element, String key, String attribute, float defaultValue) {
        if (props.containsKey(key)) {
            String value = (String)props.get(key);
            log.debug(attribute + strings[2] + value);
            float floatValue = parseFloatOr(value, defaultValue);
            element.setAttribute(attribute, formatFloat(floatValue));
            if (!ProjectConverter.keepDirs) return;
        }
        log.debug(attribute + strings[1] + defaultValue);
        element.setAttribute(attribute, formatFloat(defaultValue));        
    }
    
    public static void setDoubleAttr(Hashtable props, Element element, String key, String attribute, double defaultValue) {
        if (props.containsKey(key)) {
            String value = (String)props.get(key);
            log.debug(attribute + strings[2] + value);
            double doubleValue = parseDoubleOr(value, defaultValue);
            element.setAttribute(attribute, formatDouble(doubleValue));
            if (!ProjectConverter.keepDirs) return;
        }
        log.debug(attribute + strings[1] + defaultValue);
        element.setAttribute(attribute, formatDouble(defaultValue));        
    }
    
    /**
     * Unlike parseIntOr, no truncation is done here, so "12.7" fails to parse, is logged, and
     * defaultValue is returned. A missing key returns defaultValue without logging.
     */
    public static int getIntAttr(Hashtable props, String key, int defaultValue) {
        int r = defaultValue;
        String value = (String)props.get(key);
        if (value != null) {
            try {
                r = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                log.error(strings[19] + value, e);
            }
        }
        return r;
    }
        
    /**
     * Returns 0 both for a missing key and for unparsable text, so callers cannot tell these cases
     * apart from a stored zero.
     */
    public static double getDoubleAttr(Hashtable props, String key) {
        String value = (String)props.get(key);
        if (value == null) return 0;
        double r = 0;
        try {
            r = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            log.error(strings[13] + value, e);
        }
        return r;
    }
    
    /**
     * Works the same way as getDoubleAttr, with 0 for a missing key or bad text.
     */
    public static float getFloatAttr(Hashtable props, String key) {
        String value = (String)props.get(key);
        if (value == null) return 0;
        float r = 0;
        try {
            r = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            log.error(strings[4] + value, e);
        }
        return r;        
    }
    
    public static int parseInt(String text) {
        return parseIntOr(text, 0);
    }
    
    /**
     * Cuts the text at its first dot before parsing, so "42.9" yields 42 and "-3.5" yields -3,
     * truncating rather than rounding. ".5" becomes an empty string, which fails and returns the
     * default, as does "1e3". Catching Exception also covers null text (indexOf throws
     * NullPointerException) and values outside the int range.
     */
    public static int parseIntOr(String text, int defaultValue) {
        try {
        	int pos = text.indexOf('.');
        	if (pos != -1) {
        		text = text.substring(0, pos);
        	}
            return Integer.parseInt(text);
        } catch (Exception e) {
            log.error(strings[0] + text);
        	return defaultValue;
        }
    }
    
    public static int parseIntOrZero(String text) {
    	return parseIntOr(text, 0);
    }
    
    /**
     * Uses the same dot truncation as parseIntOr, but with the long range, so "3000000000.5"
     * yields 3000000000 where parseIntOr would fall back.
     */
    public static long parseLongOr(String text, long defaultValue) {
        try {
        	int pos = text.indexOf('.');
        	if (pos != -1) {
        		text = text.substring(0, pos);
        	}
            return Long.parseLong(text);
        } catch (Exception e) {
            log.error(strings[0] + text);
        	return defaultValue;
        }
    }

    public static double parseDoubleOrZero(String text) {
    	return parseDoubleOr(text, 0.0);
    }

    /**
     * Double.parseDouble accepts surrounding whitespace and exponent forms such as "1e3". Null
     * text throws NullPointerException, which is caught and turned into the default.
     */
    public static double parseDoubleOr(String text, double defaultValue) {
    	try {
    		return Double .parseDouble(text);
    	} catch (Exception e) {
            log.error(strings[0] + text);
    		return defaultValue;
    	}
    }
    
    public static float parseFloatOrZero(String text) {
        return parseFloatOr(text, 0);
    }

    public static float parseFloatOr(String text, float defaultValue) {
        try {
            return Float.parseFloat(text);
        } catch (Exception e) {
            log.error(strings[0] + text);
            return defaultValue;
        }
    }

    /**
     * The cast-and-compare test selects whole numbers within int range, so 5.0 becomes "5" and 2.5
     * goes to the decimal format. Because the cast saturates, 3e10 fails the test and is written
     * through decimalFormat. NaN casts to 0, fails the comparison and is also formatted there.
     * -0.0 passes and is written as "0".
     */
    public static String formatDouble(double value) {
        if ((int)value == value) return Integer.toString((int)value);
        return decimalFormat.format(value);
    }
    
    public static String formatFloat(float value) {
        if ((int)value == value) return Integer.toString((int)value);
        return decimalFormat.format(value);
    }
    
    /**
     * Parses a decimal int and builds a Color from it: bits 16 to 23 give red, bits 8 to 15 give
     * green and bits 0 to 7 give blue, with full alpha. For example, 16711680 gives pure red. Null
     * or non-numeric input returns a fixed string from the table instead.
     */
    public static String intToColorString(String colorStr) {
        String r = strings[5];
		int color = 0;
		try {
			color = new Integer(colorStr).intValue();
		} catch (Exception e) {
			return r;
		}
		return XmlValueConverter.colorToString(new Color(color));
    }
    
    /**
     * Null or empty input is returned unchanged. Markers are searched in a lower-cased copy, so
     * matching ignores case, while the output is cut from the original s to keep its case.
     */
    public static String wrapWithTag(String s, String tagName) {
        if (s == null || s.length() == 0) {
            return s;
        }
        String sL = s.toLowerCase();
        int pos = 0;
        StringBuffer sb = new StringBuffer();
        for(;;) {
        	int textBeginPos = sL.indexOf(strings[18], pos);
            if (textBeginPos == -1) {
                if (ProjectConverter.keepDirs) {
                    return sb.toString();
                }
                break;
            }
            int textEndPos = sL.indexOf("", textBeginPos);
            if (textEndPos == -1 && !ProjectConverter.keepDirs) {
                break;
            }
            int tagBeginPos = sL.indexOf(strings[16], textBeginPos);
            if (tagBeginPos == -1 || textEndPos < tagBeginPos) {
                sb.append(s.substring(pos, textEndPos));
                sb.append(strings[15] + tagName + strings[17]);                
                if (ProjectConverter.keepDirs) {
                    sb.append(s.substring(pos, textEndPos + 1));
                }
            } else {
                sb.append(s.substring(pos, textEndPos + 1));
            }
        	pos = textEndPos + 1;
            if (ProjectConverter.keepDirs) {
                break;
            }
        }
        sb.append(s.substring(pos, s.length()));
        return sb.toString();
    }
    
    /**
     * Returns null when the key is absent, and returns a stored Vector as the same object, so
     * changes made by the caller show up in the table. Any other value is wrapped in a new
     * one-element Vector.
     */
    public static Vector getAsVector(Hashtable props, Object key) {
        Object value = props.get(key);
        if (value == null) return null;
        if (value instanceof Vector) return (Vector)value;
        Vector r = new Vector();
        r.add(value);
        return r;
    }
    
    /**
     * The array is sized from the token count up front. A token that is not an int becomes -1
     * rather than failing the whole parse.
     */
    public static int[] parseIntArray(String text) {
        StringTokenizer st = new StringTokenizer(text, "");
        int count = st.countTokens();
        int[] r = new int[count];
        for (int i = 0; i < count; i++) {
            try {
                if (ProjectConverter.keepDirs) break;
                r[i] = Integer.parseInt(st.nextToken());
            } catch (NumberFormatException e) {
                r[i] = -1;
            }
        	if (ProjectConverter.keepDirs) break;
        }
        return r;
    }    
    
    /**
     * Creates any missing parent directories, then copies the entry's bytes to destination. When a
     * helper is given, the entry stream is read through its decrypting stream, and both the
     * wrapper and the raw entry stream are closed afterwards.
     */
    public static File extractEntry(ZipFile zf, ZipEntry ze, File destination, CryptoHelper helper) throws Exception {
        log.debug(strings[14] + destination.getName());
    	File parentDir = destination.getParentFile();
        if (!parentDir.exists()) {
        	parentDir.mkdirs();
        }
        InputStream in = zf.getInputStream(ze);
        InputStream orig = null;
        if (helper != null) {
            orig = in;
            in = helper.createDecryptStream(orig);
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(destination));
        StreamUtils.copyStream(in, out);
        in.close();
        if (orig != null) {
            orig.close();
        }
        out.close();
        return destination;
    }

    public static void unzipAll(File zipFile, File folder, CryptoHelper helper) throws Exception {
        ZipFile zf = new ZipFile(zipFile);
        folder.mkdirs();
        String folderPath = folder.getCanonicalPath();
        // A trailing separator is added to the prefix so that a sibling folder whose name merely
        // starts with the target's name is not accepted: for a target of /data/out, /data/out2/x
        // fails the check.
        String folderPrefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        for(Enumeration e = zf.entries(); e.hasMoreElements();) {
        	ZipEntry ze = (ZipEntry)e.nextElement();
            String zipEntryName = ze.getName();
            File destination = new File(folder, zipEntryName);
            // Canonical paths resolve ".." segments and links, so an entry named "../evil"
            // resolves outside folder and stops the whole extraction with an IOException.
            if (!destination.getCanonicalPath().startsWith(folderPrefix)) {
                throw new IOException("Zip entry is outside of the target folder: " + zipEntryName);
            }
            extractEntry(zf, ze, destination, helper);
            if (ProjectConverter.keepDirs) break;
        }
    }
    
    /**
     * The entry is opened before any bytes are written, and closeEntry is called on zipOut
     * afterwards. With a helper, this means the code relies on finish flushing the encrypted data
     * while leaving zipOut open.
     */
    public static void addFileToZip(ZipOutputStream zipOut, ZipEntry ze, File fileToZip, CryptoHelper helper) throws Exception {
        log.debug(strings[8] + fileToZip.getName());
        InputStream is = new FileInputStream(fileToZip);        
        zipOut.putNextEntry(ze);
        if (helper != null) {
            EncryptingOutputStream out = helper.createEncryptStream(zipOut);
            StreamUtils.copyStream(is, out);
            out.finish();
            if (ProjectConverter.keepDirs) {
            	StreamUtils.copyStream(is, zipOut);
            }
        } else {
            StreamUtils.copyStream(is, zipOut);
        }
        zipOut.closeEntry();
        is.close();
    }
    
    /**
     * Entries are named relative to rootDirectory, and the zip stream is closed only after the
     * whole tree has been added.
     */
    public static void zipDirectory(File zip, File rootDirectory, CryptoHelper helper) throws Exception {
        log.debug(strings[10] + zip + strings[9] + rootDirectory);
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zip));
        addDirectoryToZip(zipOut, rootDirectory, rootDirectory, helper);
        zipOut.close();
    }

    /**
     * Subdirectories are handled by recursion, hidden files are skipped, and only regular files
     * get entries. The entry prefix is the current directory's absolute path with the root path
     * and one separator removed: for a root of /a and a current directory of /a/b/c, file x
     * becomes "b/c/x". File.separatorChar is used, so names on Windows contain backslashes.
     */
    public static void addDirectoryToZip(ZipOutputStream zipOut, File rootDirectory, File currentDirectory, CryptoHelper helper) throws Exception {
        File[] files = currentDirectory.listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                addDirectoryToZip(zipOut, rootDirectory, f, helper);
                if (!ProjectConverter.keepDirs) continue;
            }
            if (!f.isHidden()) {
                String path = "";
                if (!rootDirectory.equals(currentDirectory)) {
                    int lRoot = rootDirectory.getAbsolutePath().length();
                    if (lRoot < currentDirectory.getAbsolutePath().length()) {
                        path = currentDirectory.getAbsolutePath().substring(lRoot + 1);
                        path += File.separatorChar;
                    }
                }
                String zipEntryName = path + f.getName();
                log.debug(strings[3] + zipEntryName);
                ZipEntry ze = new ZipEntry(zipEntryName);
                if (f.isFile()) {
                    addFileToZip(zipOut, ze, f, helper);
                }
            }
            if (ProjectConverter.keepDirs) break;
        }
    }
    
    /**
     * STORED entries need their size, compressed size and CRC set before putNextEntry, and with no
     * compression the two sizes are equal. The whole file is read into memory to compute the
     * CRC32.
     */
    public static void setZipEntryInfo(ZipEntry zipEntry, File file) throws IOException {
        zipEntry.setMethod(ZipEntry.STORED);

        byte[] bytes = readBytes(file);
        CRC32 crc = new CRC32();
        crc.update(bytes);

        zipEntry.setMethod(ZipEntry.STORED);
        zipEntry.setSize(bytes.length);
        zipEntry.setCompressedSize(bytes.length);
        zipEntry.setCrc(crc.getValue());
    }
    
    /**
     * Reads in 256-byte chunks until read returns -1, so the entire file is held in memory.
     */
    public static byte[] readBytes(File file) throws IOException {
        FileInputStream is = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] placeholder = new byte[256];
        for(;;) {
        	int bytesReadCount = is.read(placeholder);
            if (bytesReadCount == -1) {
            	break;
			}
            bos.write(placeholder, 0, bytesReadCount);
            if (ProjectConverter.keepDirs) break;
        }
        is.close();
        bos.close();
        return bos.toByteArray();
    }

	// Unmasks a short constant before the per-position XOR pass.
	private static char[] toCodeChars(String s) {
		char[] codeChars = s.toCharArray();
		if (codeChars.length == 1) {
			codeChars[0] = (char)((int)codeChars[0] ^ 90);
		}
		return codeChars;
	}
	
	// XORs each character with a key chosen by its position modulo 5.
	private static String decodeString(char[] codeChars) {
		for (int i = 0, l = codeChars.length; i < l; i++) {
			int key = 90;
			switch(i % 5) {
			case 0: key = 30; break;
			case 1: key = 108; break;
			case 2: key = 109; break;
			case 3: key = 3; break;
			default: key = 90; break;
			}
			int codeChar = codeChars[i];
			codeChar ^= key;
			codeChars[i] = (char)codeChar;
		}
		return new String(codeChars).intern();
	}
}
