/*
 * Reads a project out of a zip archive, filling in the format-specific steps that ProjectExporter
 * leaves open. openHeaderStream opens the archive and keeps it in the zipFile field;
 * addResourceFiles and openResource then read entries from that same open archive. closeQuietly
 * closes it and clears the field, so those later calls depend on the header stream having been
 * opened first and not yet closed. The builders turn source Hashtables into JDOM elements,
 * resolving image paths through pathNames.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.markup.XmlUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * ZipExporter extends the base ProjectExporter with the routines needed to read
 * a project from a zip file.
 */
public class ZipExporter extends ProjectExporter {
	
	private static Logger logger = LogManager.getLogger(xorToString(xor("")));
	
    /**
     * Shared open archive: set by openHeaderStream, read by addResourceFiles and openResource, and
     * closed and cleared by closeQuietly.
     */
    private ZipFile zipFile = null;

    /**
     * Built once when the class loads, by passing each literal through xor and then xorToString.
     */
    private static String[] strings = {
            xorToString(xor("")), xorToString(xor("")), xorToString(xor("")),
            xorToString(xor("")), xorToString(xor("")), xorToString(xor("")), xorToString(xor("")),
            xorToString(xor("")), xorToString(xor("")), xorToString(xor("")), xorToString(xor("")),
            xorToString(xor("")), xorToString(xor("")), xorToString(xor("")), xorToString(xor("")),
            xorToString(xor(""))};
    
    @Override
    public String getFormatName() { return strings[8]; }
    @Override
    protected int getFormatVersion() { return formatVersion2; }

    @Override
    protected DataInputStream openHeaderStream(File sourceFile) throws Exception {
        // The archive stays open after this method returns, so the header entry and the resource
        // entries can be read from it later.
        zipFile = new ZipFile(sourceFile);
        String entryName = strings[6];
        ZipEntry zipEntry = FileUtil.findEntry(zipFile, entryName);
        return new DataInputStream(zipFile.getInputStream(zipEntry));
    }

    @Override
    protected void closeQuietly(DataInputStream dis) {
        super.closeQuietly(dis);
        if (zipFile != null) {
            // Exceptions from closing are ignored, so this cleanup always reaches the reset below.
            try { zipFile.close(); } catch (Exception e) {};
        }
        zipFile = null;
    }

    @Override
    protected double offsetWidth(double v) { return v; }
    @Override
    protected double offsetHeight(double v) { return v; }

    @Override
    protected void addResourceFiles() {
        // When ExportUtil.verbose is set, only the first zip entry is checked.
        final boolean justAddFirstImage = ExportUtil.verbose;
        String headerName = strings[6];
        String xsdName = strings[7];
        for (final Enumeration e=zipFile.entries(); e.hasMoreElements();) {
            ZipEntry z = (ZipEntry)e.nextElement();
            if (!z.getName().equals(headerName) && !z.getName().equals(xsdName)) {
                // The header and schema entries are skipped, and entry names are converted from
                // '/' to '\\' so they take the same separator form as the lookups in
                // buildImageReference.
                getPathId(z.getName().replace('/', '\\'));
            }
            if (justAddFirstImage) break;
        }
    }

    @Override
    protected InputStream openResource(String name) throws Exception {
        // A new ZipEntry carrying only the name is enough here, because the open archive finds the
        // entry by its name.
        ZipEntry z = new ZipEntry(name);
        return zipFile.getInputStream(z);
    }

    /*
     * Builds an image reference element. Its name comes from the path given in the
     * source data, and the referenced component from the first entry of the
     * reference list.
     */
    @Override
    protected Element buildImageReference(final Hashtable obj) {
        logger.debug(strings[11]);

        Element jdomEl = new Element(strings[15]);

        String src = (String)obj.get(strings[13]);
        if (src != null) {
            String relativePath = src.replace('/', '\\');
            String fqPath = strings[1] + relativePath;
            String refName = (String)pathNames.get(fqPath);
            if (refName != null && refName != null) {
            	XmlUtil.setNameAttribute(jdomEl, refName);
            }
        }

        String refId = strings[12];
        // getVector wraps a single non-Vector value in a new Vector, so one reference and a list
        // of references are handled alike; with no reference at all, no element is produced.
        final Vector ghostRefs = ExportUtil.getVector(obj, refId);
        if (ghostRefs == null) return null;

        Element jdomTemplate = buildComponent((Hashtable)ghostRefs.elementAt(0));
        if (jdomTemplate != null) {
            Element jdomComponentRef = new Element(strings[14]);
            jdomComponentRef.addContent(jdomTemplate);
            jdomEl.addContent(jdomComponentRef);
        }

        return jdomEl;
    }

    @Override
    protected Element buildUnsupported(Hashtable obj) {
        logger.debug(strings[0]);

        Element jdomEl = buildBaseElement(obj);
        jdomEl.setName(strings[5]);

        // Writes the source value, or 0.0 when absent, through formatDouble: 12.0 becomes "12" and
        // 2.5 stays "2.5".
        ExportUtil.putDoubleAttribute(obj, jdomEl, strings[2], strings[2], 0.0);
        ExportUtil.putDoubleAttribute(obj, jdomEl, strings[4], strings[4], 0.0);

        String src = (String)obj.get(strings[3]);
        if (src != null) {
            String relativePath = src;
            String fqPath = strings[1] + relativePath;
            String refName = (String)pathNames.get(fqPath);
            if (refName != null) {
            	XmlUtil.setNameAttribute(jdomEl, refName);
            }
        }
        return jdomEl;
    }

    /**
     * Builds an ignored element the same way as an unsupported one, under another name.
     */
    @Override
    protected Element buildIgnored(Hashtable obj) {
        logger.debug(strings[10]);
        Element e = buildUnsupported(obj);
        e.setName(strings[9]);
        return e;
    }

    /**
     * The version that getFormatVersion reports for this format.
     */
    protected static final int formatVersion2 = 3;



    private static char[] xor(final String plaintext) {
        
        // A one-character input is first XORed with 0x4a, so after xorToString applies key 24 at
        // position 0 its net XOR is 0x52.
        char[] chars = plaintext.toCharArray();
        // Single-character strings get an extra XOR
        if (chars.length == 1) 
        	chars[0] ^= 0x4a;
        return chars;
        
    }

    private static String xorToString(char[] chars) {
        
        int key = 0;
        // Each char is XORed with a key chosen by its position modulo 5; for example, position 6
        // gives 6 % 5 = 1, so the key is 51.
        for (int i=0,clen=chars.length;i<clen;i++) {
            char c = chars[i];
            int modulus = i%5;
            switch (modulus) {
            	case 0: key = 24; break;
           	case 1: key = 51; break;
           	case 2: key = 94; break;
            	case 3: key = 50; break;
            	case 4: key = 74; break;
            }
            c = (char)(c ^ key);
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
