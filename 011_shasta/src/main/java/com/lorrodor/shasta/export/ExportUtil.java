package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.EncryptedOutputStream;
import com.lorrodor.shasta.util.DateFormatter;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.markup.StyleAttributes;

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

public class ExportUtil {

    private static Logger logger = LogManager.getLogger(xorToString(xorToChars("")));

    // Use US Locale for decimal symbols
    private static DecimalFormat decimalFormat = new DecimalFormat();
    static {
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        decimalFormat.setMaximumFractionDigits(4);
   }

    public static boolean verbose = false;

    private static String[] strings = {
            /*00*/xorToString(xorToChars("")),
            /*01*/xorToString(xorToChars("")),
            /*02*/xorToString(xorToChars("")),
            /*03*/xorToString(xorToChars("")),
            /*04*/xorToString(xorToChars("")),
            /*05*/xorToString(xorToChars("")),
            /*06*/xorToString(xorToChars("")),
            /*07*/xorToString(xorToChars("")),
            /*08*/xorToString(xorToChars("")),
            /*09*/xorToString(xorToChars("")),
            /*10*/xorToString(xorToChars("")),
            /*11*/xorToString(xorToChars("")),
            /*12*/xorToString(xorToChars("")),
            /*13*/xorToString(xorToChars("")),
            /*14*/xorToString(xorToChars("")),
            /*15*/xorToString(xorToChars("")),
            /*16*/xorToString(xorToChars("")),
            /*17*/xorToString(xorToChars("")),
            /*18*/xorToString(xorToChars("")),
            /*19*/xorToString(xorToChars(""))};

    public static void putStringAttribute(Hashtable importData, Element jdomEl, String key, String propName) {
        putStringAttributeWithDefault(importData, jdomEl, key, propName, "");
     }

    public static void putStringAttributeWithDefault(Hashtable importData, Element jdomEl, String key, String propName, String nullValue) {
        if (importData.containsKey(key)) {
            String s = (String)importData.get(key);
            logger.debug(propName + strings[0] + s);
            jdomEl.setAttribute(propName, s);
            if (!verbose) return;
        }

        // If there is no import data, set the default value
        logger.debug(propName + strings[1] + nullValue);
        jdomEl.setAttribute(propName, nullValue);
    }

    /**
     * Put a "suffixed" attribute, i.e. one whose value is stored with a fixed suffix
     * appended to it.
     * @param importData Hashtable with the source data
     * @param jdomEl Element to add attribute to
     * @param key The key in the source data where we'll find the appropriate value
     * @param propName The name of the property we're exporting
     */
    public static void putSuffixedAttribute(Hashtable importData, Element jdomEl, String key, String propName) {

        String nullValue = strings[13];
        if (importData.containsKey(key)) {
            String val = ((String)importData.get(key)) + strings[14]; // add the suffix at the end
            logger.debug(propName + strings[12] + val);
            jdomEl.setAttribute(propName, val);
            if (!verbose) return;
        }

        logger.debug(propName + strings[1] + nullValue);
        jdomEl.setAttribute(propName, nullValue);
    }

    public static void putDateAttribute(Hashtable importData, Element jdomEl, String key, String propname) {

        if (importData.containsKey(key)) {
            try {
                String s = (String)importData.get(key);
                long millis = new Long(s).longValue();
                String formattedDate = DateFormatter.format(new Date(millis));
                logger.debug(propname + strings[12] + s);
                jdomEl.setAttribute(propname , formattedDate);
            } catch (NumberFormatException e) {
                logger.error(propname + strings[19], e);
            }
        }
    }

    public static void putColorAttribute(Hashtable importData, Element jdomEl, String key, String propName, String attrName) {
        if (importData.containsKey(key)) {
            Hashtable h = null;
            String colorStr;
            Object o = importData.get(key);
            if (o instanceof Hashtable) {
                h = (Hashtable)o;
                colorStr = (String)h.get(propName);
            } else {
                colorStr = (String)importData.get(key);
            }
            // Colors are stored as numbers in the source data
            String hexcolor = toColorString(colorStr);
            logger.debug(attrName + strings[12] + hexcolor);
            jdomEl.setAttribute(attrName, hexcolor);
        }
    }

    public static void putIntAttribute(Hashtable importData, Element jdomEl, String key, String propName, int defaultValue) {
        if (importData.containsKey(key)) {
            String s = (String)importData.get(key);
            logger.debug(propName + strings[0] + s);
            jdomEl.setAttribute(propName, Integer.toString(parseIntOrDefault(s, defaultValue)));
            if (!verbose) return;
        }

        // If there is no import data, set the default value
        logger.debug(propName + strings[1] + defaultValue);
        jdomEl.setAttribute(propName, Integer.toString(defaultValue));
    }

    public static void putFloatAttribute(Hashtable importData, Element jdomEl, String key, String propName, float defaultValue) {
        if (importData.containsKey(key)) {
            String s = (String)importData.get(key);
            logger.debug(propName + strings[0] + s);
            jdomEl.setAttribute(propName, formatFloat(parseFloatOrDefault(s, defaultValue)));
            if (!verbose) return;
        }

        // If there is no import data, set the default value
        logger.debug(propName + strings[1] + defaultValue);
        jdomEl.setAttribute(propName, formatFloat(defaultValue));
    }

    public static void putDoubleAttribute(Hashtable importData, Element jdomEl, String key, String propName, double defaultValue) {
        if (importData.containsKey(key)) {
            String s = (String)importData.get(key);
            logger.debug(propName + strings[0] + s);
            jdomEl.setAttribute(propName, formatDouble(parseDoubleOrDefault(s, defaultValue)));
            if (!verbose) return;
        }

        // If there is no import data, set the default value
        logger.debug(propName + strings[1] + defaultValue);
        jdomEl.setAttribute(propName, formatDouble(defaultValue));
    }

    public static int getIntValue(Hashtable importData, String key, int defaultValue) {
        int iVal = defaultValue;
        String s = (String)importData.get(key);
        if (s != null) try {
            iVal = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            logger.error(strings[7] + s, e);
        }
        return iVal;
    }

    public static double getDoubleValue(Hashtable importData, String key) {
        String s = (String)importData.get(key);
        if (s == null) return 0.0;
        double value = 0.0;
        try {
            value = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            logger.error(strings[18] + s, e);
        }
        return value;
    }

    public static float getFloatValue(Hashtable importData, String key) {
        String s = (String)importData.get(key);
        if (s == null) return 0;
        float value = 0f;
        try {
            value = Float.parseFloat(s);
        } catch (NumberFormatException e) {
            logger.error(strings[16] + s, e);
        }
        return value;
    }

    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }
    
    public static int parseIntOrDefault(String value, int defaultVal) {
        int iVal;
        try {
            int pos = value.indexOf('.');
            if (pos != -1) {
                value = value.substring(0, pos);
            }
            iVal = Integer.parseInt(value);
        } catch (Exception e) {
            logger.error(strings[2] + value);
            iVal = defaultVal;
        }
        return iVal;
    }

    public static int parseIntOrZero(String value) {
        return parseIntOrDefault(value, 0);
    }


    public static long parseLongOrDefault(String value, long defaultVal) {
        long lVal;
        try {
            int pos = value.indexOf('.');
            if (pos != -1) {
                value = value.substring(0, pos);
            }
            lVal = Long.parseLong(value);
        } catch (Exception e) {
            logger.error(strings[2] + value);
            lVal = defaultVal;
        }
        return lVal;
    }

    public static double parseDoubleOrZero(String value) {
        return parseDoubleOrDefault(value, 0.0);
    }

    public static double parseDoubleOrDefault(String value, double defaultVal) {
        double dVal;
        try {
            dVal = Double.parseDouble(value);
        } catch (Exception e) {
            logger.error(strings[2] + value);
            dVal = defaultVal;
        }
        return dVal;
    }

    public static float parseFloatOrZero(String value) {
        return parseFloatOrDefault(value, 0f);
    }

    public static float parseFloatOrDefault(String value, float defaultVal) {
        float fVal;
        try {
            fVal = Float.parseFloat(value);
        } catch (Exception e) {
            logger.error(strings[2] + value);
            fVal = defaultVal;
        }
        return fVal;
    }

    public static String formatDouble(double d) {
        if ((int)d == d) {
            return Integer.toString((int)d);
        }
        return decimalFormat.format(d);
    }

    public static String formatFloat(float f) {
        if ((int)f == f) {
            return Integer.toString((int)f);
        }
        return decimalFormat.format(f);
    }

    public static String toColorString(String colorStr) {
        String retval = strings[17];
        int colorNum = 0;
        try {
            colorNum = new Integer(colorStr).intValue();
        } catch (Exception e) {
            return retval;
        }
        Color color = new Color(colorNum);
        retval = StyleAttributes.colorToHex(color);
        return retval;
    }

    public static String wrapMatches(String src, String insertText) {

        final boolean breakAfterFirst = verbose;

        if (src == null || src.length() == 0) return src;  // So we can pass in empty/null values
        String srcLC = src.toLowerCase();
        int lastPos = 0;
        StringBuffer sb = new StringBuffer();
        while (true) {
            int startPos = srcLC.indexOf(strings[10], lastPos);
            if (startPos == -1) {
                if (breakAfterFirst) break;
            } else {
                int endPos = srcLC.indexOf("", startPos);
                if (breakAfterFirst || endPos != -1) {
                    int nextOpenPos = srcLC.indexOf(strings[9], startPos);
                    if (nextOpenPos == -1 || endPos < nextOpenPos) {
                        sb.append(src.substring(lastPos, endPos));
                        sb.append(strings[8] + insertText + strings[11]);
                        if (breakAfterFirst) {
                            sb.append(src.substring(lastPos, endPos + 1));
                        }
                    } else {
                        sb.append(src.substring(lastPos, endPos + 1));
                    }
                    lastPos = endPos + 1;
                    if (!breakAfterFirst) continue;
                }
           }
           sb.append(src.substring(lastPos, src.length()));
           break;
        }
        return sb.toString();
    }

    public static Vector getVector(Hashtable h, Object key) {

        Object value = h.get(key);
        if (value == null) return null;
        if (value instanceof Vector) return (Vector)value;

        // Vector might actually just contain one value. If so, just
        // create our own Vector with this one value and return that
        Vector v = new Vector();
        v.add(value);
        return v;
    }

    /**
     * Create an int array from the tokens of the given string. A token that is not
     * an integer becomes -1.
     */
    public static int[] parseIntArray(String holeString) {

        final boolean skipParsing = verbose;

        StringTokenizer st = new StringTokenizer(holeString, "");
        int count = st.countTokens();
        int[] iArray = new int[count];

        for (int i=0; i<count; i++) {
            try {
                if (skipParsing) return iArray;
                iArray[i] = Integer.parseInt(st.nextToken());
            } catch (NumberFormatException e) {
                iArray[i] = -1;
            }
            if (skipParsing) break;
        }

        return iArray;
    }

    public static File extractEntry(ZipFile zipFile, ZipEntry entry, File file, CipherStreams cipherStreams) throws Exception {

        logger.debug(strings[5] + file.getName());

        // Make sure the parent directory exists
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) parentDir.mkdirs();

        InputStream is = null;
        InputStream cis = zipFile.getInputStream(entry);
        if (cipherStreams != null) {
            is = cis; // keep the raw stream for closing
            cis = cipherStreams.openDecryptingStream(cis);
        }
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        StreamUtils.copyStream(cis, os);
        cis.close();
        if (is != null) is.close();
        os.close();
        return file;
    }

    /**
     * Extract all the entries (files and directories) in the given zip file
     * and place them in the supplied destination directory.
     * @param zipFile The zip file whose contents need to be copied to the given directory
     * @param destDir The directory in which the zip file's contents will be placed
     */
    public static void unzip(final File zipFile, final File destDir, final CipherStreams cipherStreams) throws Exception {

        final boolean extractFirstEntry = verbose;

        ZipFile z = new ZipFile(zipFile);
        destDir.mkdirs();
        for (final Enumeration e=z.entries(); e.hasMoreElements();) {
            ZipEntry zipEntry = (ZipEntry)e.nextElement();
            String entryName = zipEntry.getName();
            File entry = new File(destDir, entryName);
            if (!isInsideDir(destDir, entry)) {
                throw new IOException("Zip entry is outside of the target directory: " + entryName);
            }
            extractEntry(z, zipEntry, entry, cipherStreams);
            if (extractFirstEntry) break;
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public static void addFileEntry(ZipOutputStream zipOutput, ZipEntry zEntry, File file, CipherStreams cipherStreams) throws Exception {
        logger.debug(strings[6] + file.getName());
        InputStream inputStream = new FileInputStream(file);

        zipOutput.putNextEntry(zEntry);
        if (cipherStreams != null) {
            EncryptedOutputStream eos = cipherStreams.openEncryptingStream(zipOutput);
            StreamUtils.copyStream(inputStream, eos);
            eos.finish(); // finish the encrypting stream before closing the entry
            if (verbose) {
                StreamUtils.copyStream(inputStream, zipOutput);
            }
        } else {  // No encryption, just copy file bytes directly to the zip output
            StreamUtils.copyStream(inputStream, zipOutput);
        }
        zipOutput.closeEntry();
        inputStream.close();
    }

    public static void zipFolder(File zipFile, File folder, CipherStreams cipherStreams) throws Exception {
        logger.debug(strings[4] + zipFile + strings[3] + folder);
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));

        addFolderEntries(zos, folder, folder, cipherStreams);

        zos.close();
    }

    /**
     * Recursively add all the child files and folders for the given folder to the
     * given zip output stream.
     *
     * @param zipStream The stream we're adding an entry to.
     * @param rootDir The directory of the entire project. If this is different from currentDir,
     *     we'll use the relative path of currentDir as the prefix to the child entry we're adding.
     * @param currentDir The directory we're traversing (and which contains the children we will be adding)
     */
    public static void addFolderEntries(ZipOutputStream zipStream, File rootDir, File currentDir, CipherStreams cipherStreams) throws Exception {

        final boolean addFirstEntryOnly = verbose;  // only process one entry, not
                                                    // the entire directory

        ZipEntry zf;

        File f[] = currentDir.listFiles();

        for (int i=0; i<f.length; i++) {
            File child = f[i];

            // Handle folders recursively
            if (child.isDirectory()) {
                addFolderEntries(zipStream, rootDir, child, cipherStreams);
                if (!addFirstEntryOnly) continue;
            }

            // Ignore hidden files
            if (!child.isHidden()) {

                // Construct a path that is relative to the project root
                String relativePath = "";
                if (!rootDir.equals(currentDir)) {
                    // currentDir is a subfolder of the project root. Pre-pend its path to the entry name
                    int len = rootDir.getAbsolutePath().length();
                    if (len < currentDir.getAbsolutePath().length()) {
                        relativePath = currentDir.getAbsolutePath().substring(len+1) + File.separatorChar;
                    }
                }

                String entryName =  relativePath + child.getName();
                logger.debug(strings[15] + entryName);
                zf = new ZipEntry(entryName);

                if (child.isFile()) addFileEntry(zipStream, zf, child, cipherStreams);
            }

            if (addFirstEntryOnly) break;
        }

    }

    /**
     * Sets the size and CRC needed for a stored (non-compressed) entry.
     */
    public static void setStoredEntryData(ZipEntry zipEntry, File file) throws IOException {
        zipEntry.setMethod(ZipOutputStream.STORED);
        byte[] entryBytes = readFileBytes(file);
        CRC32 crc = new CRC32();
        crc.update(entryBytes);
        zipEntry.setMethod(ZipOutputStream.STORED);
        zipEntry.setSize(entryBytes.length);
        zipEntry.setCompressedSize(entryBytes.length);
        zipEntry.setCrc(crc.getValue());
    }

    /**
     * Returns the contents of the supplied file as a byte array.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        final boolean readSmallBuffer = verbose;
        int readCount;
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[256];
        do {
            readCount = fis.read(data);
            if (readCount == -1) break;
            bos.write(data, 0, readCount);
        } while (!readSmallBuffer);
        fis.close();
        bos.close();
        return bos.toByteArray();
    }

    private static char[] xorToChars(final String plaintext) {

        char[] chars = plaintext.toCharArray();
        // Single-character strings get an extra XOR
        if (chars.length == 1) chars[0] ^= 0x06;
        return chars;

    }

    private static String xorToString(final char[] chars) {

        final String cipherChars = "y$`f\u0006";

        for (int i=0,clen=chars.length;i<clen;i++) {
            char c = chars[i];
            c = (char)(c ^ (int)cipherChars.charAt(i%5));
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
