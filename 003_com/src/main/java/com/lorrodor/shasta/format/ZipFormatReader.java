/*
 * Reads a project stored as a zip archive by supplying the zip-specific hooks of
 * BinaryProjectConverter. openStream opens the archive into the zipFile field and returns a data
 * stream over one named entry. scanEntries and openEntry use that same field, and closeQuietly
 * closes and clears it, so these calls are valid only between openStream and closeQuietly. The
 * build methods turn parsed Hashtables into JDOM elements and link file references to ids from the
 * inherited fileNames table.
 */
package com.lorrodor.shasta.format;

import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.XmlUtils;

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

public class ZipFormatReader extends BinaryProjectConverter {
    
    private static Logger logger;
    protected static final int formatVersion = 3;

    private ZipFile zipFile = null;

    /**
     * Filled once by the static block; index 6 names the data entry and index 13 an entry that
     * scanEntries skips.
     */
    private static final String[] strings;

    static {
        String[] texts = new String[16];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = decode(toChars(""));
        }
        strings = texts;
        logger = DebugLog.getLogger(decode(toChars("")));
    }
    
    @Override
    public String getFormatName() {
        return strings[12];
    }
    
    @Override
    protected int getVersion() {
        return formatVersion;
    }

    @Override
    protected DataInputStream openStream(File file) throws Exception {
        zipFile = new ZipFile(file);
        ZipEntry entry = FileUtils.findZipEntry(
                zipFile, strings[6]); 
        return new DataInputStream(zipFile.getInputStream(entry));
    }
    
    /**
     * The superclass close runs first, then the archive is closed with errors ignored, and the
     * field is cleared for the next openStream.
     */
    @Override
    protected void closeQuietly(DataInputStream stream) {
        super.closeQuietly(stream);
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Exception exception) {}
        }
        zipFile = null;
    }

    @Override
    protected double padHeight(double loc) {
        return loc;
    }

    @Override
    protected double padWidth(double loc) {
        return loc;
    }
    
    /**
     * Registers every other entry through getFileId, with '/' turned into '\\' so that names take
     * the backslash form also used by buildImageReferenceElement.
     */
    @Override
    protected void scanEntries() {
        boolean v = XmlZipUtil.verbose;
        String dataEntryName = strings[6];
        String skippedEntryName = strings[13];
        for (Enumeration entries = zipFile.entries(); entries
                .hasMoreElements();) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (!entry.getName().equals(dataEntryName) && 
                !entry.getName().equals(skippedEntryName)) {
                
                getFileId(entry.getName().replace('/', '\\'));
            }
            if (v) break;
        }
    }

    @Override
    protected InputStream openEntry(String name) throws Exception {
        return zipFile.getInputStream(new ZipEntry(name));
    }
    
    /**
     * Returns null when the image has no mark list, even if a data attribute was already set;
     * otherwise only the first mark is converted and wrapped in its own child element.
     */
    @Override
    protected Element buildImageReferenceElement(Hashtable image) {
        logger.debug(strings[11]);
        Element result = new Element(strings[10]);

        // Copy file location
        String fileName = (String) image.get(strings[8]);
        if (fileName != null) {
            String key = strings[2] + fileName.replace('/', '\\');
            String id = (String) fileNames.get(key);
            if (id != null) {
                if (id != null) XmlUtils.setDataAttribute(result, id);
            }
        }
        
        Vector marks = XmlZipUtil.getVectorValue(image, strings[7]);
        if (marks == null) return null;
        Element markElement = buildComponentElement((Hashtable) marks
                .elementAt(0));
        if (markElement != null) {
            Element markParent = new Element(strings[9]);
            markParent.addContent(markElement);
            result.addContent(markParent);
        }
        return result;
    }

    @Override
    protected Element buildFileElement(Hashtable base) {
        logger.debug(strings[3]);
        Element result = buildBaseElement(base);
        result.setName(strings[5]);
        // Each attribute keeps the same name in source and target and defaults to 0.0 when absent.
        XmlZipUtil.setDoubleAttribute(base, result, 
               strings[0], strings[0], 0.0);
        XmlZipUtil.setDoubleAttribute(base, result,
                strings[4], strings[4], 0.0);

        // Looked up under the same prefix but without separator conversion; the attribute is set
        // only when an id is found.
        String repo = (String) base.get(strings[1]);
        if (repo != null) {           
            String file = (String) fileNames.get(strings[2] + repo);
            if (file != null) {
                XmlUtils.setDataAttribute(result, file);
            }
        }      
        return result;
    }

    @Override
    protected Element buildAlternateFileElement(Hashtable base) {
        logger.debug(strings[15]);
        Element annot = buildFileElement(base);
        annot.setName(strings[14]);
        return annot;
    }

    /**
     * Only a one-character string gets this extra XOR with 0x39 before decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    /**
     * XORs the array in place with a five-key cycle by position and interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
