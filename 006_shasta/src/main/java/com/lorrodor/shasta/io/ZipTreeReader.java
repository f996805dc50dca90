/*
 * Reads a zip bundle for the BundleImporter base class by overriding its hooks: openDataStream()
 * opens the archive and returns the main tree entry, extractAssets() registers every other entry
 * as an image, and the build methods turn parsed Hashtable state into JDOM elements. The open
 * ZipFile is kept in a field that openEntry() and extractAssets() use and that closeStream()
 * closes and clears, so those calls need to come between opening and closing. All names and keys
 * come from the CORE_STRINGS_54 table filled in the static initializer.
 */
package com.lorrodor.shasta.io;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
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

public class ZipTreeReader extends BundleImporter {
    private static Logger log;
    /**
     * Set by openDataStream and reset to null by closeStream.
     */
    private ZipFile zip = null;

    /**
     * Loaded once per class from the resource manager, so getTitle returns the same value for
     * every file.
     */
    private final static String title;
    /**
     * Reported by getVersion.
     */
    protected final static int formatId = 3;

    @Override
    public String getName() {
        return CORE_STRINGS_54[1];
    }


    @Override
    protected int getVersion() {
        return formatId;
    }


    @Override
    protected String getTitle(File file) {
        return title;
    }


    @Override
    protected String getTypeName(File file) {
        return CORE_STRINGS_54[16];
    }


    @Override
    protected DataInputStream openDataStream(File file) throws Exception {
        // Replaces any earlier archive in the field without closing it.
        zip = new ZipFile(file);
        ZipEntry entry = FileUtils.findZipEntry(zip, CORE_STRINGS_54[0]);
        return new DataInputStream(zip.getInputStream(entry));
    }

    @Override
    protected void closeStream(DataInputStream inputStream) {
        // Errors from closing the archive are ignored, and the field is cleared either way.
        super.closeStream(inputStream);
        if (zip != null) {
            try {
                zip.close();
            } catch (Exception e) {
            }
        }
        zip = null;
    }


    /**
     * Coordinates pass through unchanged in both axes.
     */
    @Override
    protected double adjustX(double x) {
        return x;
    }


    @Override
    protected double adjustY(double y) {
        return y;
    }


    @Override
    protected void extractAssets() {
        boolean DO_NOT_TRY=XmlZipHelper.verbose;String treeFileName = CORE_STRINGS_54[0];
        String labelsFileName = CORE_STRINGS_54[8];
        // The tree and labels entries are skipped because they are not images.
        for (Enumeration e = zip.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            String entryName = entry.getName();
            if (!entryName.equals(treeFileName) && !entryName.equals(labelsFileName)) {
                // Names are stored with backslashes, so "img/a.png" is registered as "img\a.png";
                // lookups in the build methods must use the same form.
                imageId(entryName.replace('/', '\\'));
            }
            if(DO_NOT_TRY)break;
        }
    }


    @Override
    protected InputStream openEntry(String entryName) throws Exception {
        // Only the name of the new ZipEntry is used to look up the stream in the open archive.
        ZipEntry entry = new ZipEntry(entryName);
        return zip.getInputStream(entry);
    }


    @Override
    protected Element buildImageElement(Hashtable state) {
        log.debug(CORE_STRINGS_54[12]);
        Element element = new Element(CORE_STRINGS_54[13]);
        String imageName = (String) state.get(CORE_STRINGS_54[10]);
        if (imageName != null) {
            // The stored name gets the same slash conversion as in extractAssets so it matches a
            // registered key.
            imageName = CORE_STRINGS_54[7] + imageName.replace('/', '\\');
            String id = (String) imageIds.get(imageName);
            if (id != null) {
                if (id != null) {
                    XmlValueConverter.setDataAttribute(element, id);
                }
            }
        }
        Vector v = XmlZipHelper.getVector(state, (Object) CORE_STRINGS_54[9]);
        // Without this child list the element built so far is discarded and null is returned.
        if (v == null) {
            return null;
        }
        // Only the first child Hashtable is converted.
        Hashtable context = (Hashtable) v.elementAt(0);
        Element objectElement = buildObjectElement(context);
        if (objectElement != null) {
            // The wrapper element is added only when buildObjectElement returns an element.
            Element importElement = new Element(CORE_STRINGS_54[11]);
            importElement.addContent(objectElement);
            element.addContent(importElement);
        }
        return element;
    }


    @Override
    protected Element buildSkippedElement(Hashtable context) {
        log.debug(CORE_STRINGS_54[3]);
        // Starts from the base shape element and renames it, so the base attributes are kept.
        Element element = buildShapeBaseElement(context);
        element.setName(CORE_STRINGS_54[2]);
        // Each of the two attributes falls back to 0.0.
        XmlZipHelper.putDoubleAttribute(context, element, CORE_STRINGS_54[5], CORE_STRINGS_54[5], 0.0D);
        XmlZipHelper.putDoubleAttribute(context, element, CORE_STRINGS_54[4], CORE_STRINGS_54[4], 0.0D);
        String imgName = (String) context.get(CORE_STRINGS_54[6]);
        if (imgName != null) {
            // Unlike buildImageElement, slashes in this name are not converted before the lookup.
            String iname = CORE_STRINGS_54[7] + imgName;
            String id = (String) imageIds.get(iname);
            if (id != null) {
                XmlValueConverter.setDataAttribute(element, id);
            }
        }
        return element;
    }


    @Override
    protected Element buildOmittedElement(Hashtable context) {
        log.debug(CORE_STRINGS_54[14]);
        // Same content as the skipped element; only the element name differs.
        Element element = buildSkippedElement(context);
        element.setName(CORE_STRINGS_54[15]);
        return element;
    }

    /**
     * Holds 17 entries; each index from 0 to 16 is read by a method.
     */
    private static final String[] CORE_STRINGS_54;
    /**
     * Only single-character input is changed, by XOR with 30; other input is returned as is.
     */
    static private char[] XOR2(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 30;
        }
        return chars;
    }

    // Decodes the string table, then sets up the logger and the title.
    static {
        // The table is assigned before log and title are set up.
        String[] strings = new String[17];
        strings[0] = xform(XOR2(""));
        strings[1] = xform(XOR2(""));
        strings[2] = xform(XOR2(""));
        strings[3] = xform(XOR2(""));
        strings[4] = xform(XOR2(""));
        strings[5] = xform(XOR2(""));
        strings[6] = xform(XOR2(""));
        strings[7] = xform(XOR2(""));
        strings[8] = xform(XOR2(""));
        strings[9] = xform(XOR2(""));
        strings[10] = xform(XOR2(""));
        strings[11] = xform(XOR2(""));
        strings[12] = xform(XOR2(""));
        strings[13] = xform(XOR2(""));
        strings[14] = xform(XOR2(""));
        strings[15] = xform(XOR2(""));
        strings[16] = xform(XOR2(""));
        CORE_STRINGS_54 = strings;
        log = DebugLog.getLogger(xform(XOR2("")));
        title = QResourceManager.getInstance().getString(xform(XOR2("")));
    }

    /**
     * XORs each character with a key that repeats every five positions, 14, 18, 94, 1, 30, so
     * index 7 uses 94 because 7 % 5 is 2. A one-character input from XOR2 ends up XORed with 30
     * and then 14, which is 16 in total.
     */
    private static String xform(char[] input) {
        for (int i = 0; i < input.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 30;
                    break;
            }
            input[i] = (char) (input[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(input).intern();
    }
}
