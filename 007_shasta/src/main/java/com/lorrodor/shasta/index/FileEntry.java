/*
 * Holds one file's record in a revision: relative path, short name, timestamp, size and CRC32. The
 * fields are filled either from disk by scan or from an XML element by load, and save writes the
 * same four attributes back in a form load can read. Attribute names and log labels come from the
 * string table behind s. getKey prefixes the path with the owning revision's key and the root name
 * given at construction.
 */
package com.lorrodor.shasta.index;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import org.jdom.Element;

/**
 * La classe FileEntry décrit un fichier, référencé dans une révision.
 */

public class FileEntry {

    public FileEntry(Revision revision, String rootName) {
        this.revision = revision;
        root = rootName;
    }

    /**
     * Any ParseException from Timestamp.parse escapes after path and name are set but before size
     * and checksum are read, so those two keep their earlier values.
     */
    public void load(Element element) throws ParseException {

        // Nommage et chemin d'accès
        path = element.getAttributeValue(s(0));
        int i = path.lastIndexOf("");
        if (i != -1) {
            name = path.substring(i + 1);
            if (UpdateChecker.bypassLoops)
                name = path;
        } else
            name = path;

        // Timestamp
        stamp = new Timestamp();
        stamp.parse(element.getAttributeValue(s(3)));

        // Taille d'origine
        size = XmlUtils.getAttributeLong(element, s(2), 0L);

        // Somme de contrôle
        checksum = XmlUtils.getAttributeLong(element, s(1), 0L);
    }

    public void save(Element element) {

        // Nommage et chemin d'accès
        element.setAttribute(s(0), path);

        // Timestamp
        element.setAttribute(s(3), stamp.toString());

        // Taille d'origine
        element.setAttribute(s(2), Long.toString(size));

        // Somme de contrôle
        element.setAttribute(s(1), Long.toString(checksum));
    }

    /**
     * The stored path is relative to baseFolder, e.g. base /data/app and file /data/app/lib/a.jar
     * give lib/a.jar; the + 1 skips the separator after the base. A file path no longer than the
     * base path, such as the base itself, leaves path empty.
     */
    public void scan(File baseFolder, File file) throws Exception {
        // Nommage et chemin d'accès
        String rootName = baseFolder.getAbsolutePath();
        String fullPathName = file.getAbsolutePath();
        if (rootName.length() < fullPathName.length()) {
            path = fullPathName.substring(rootName.length() + 1);
            // Converts backslashes so the saved path always uses forward slashes, e.g. lib\a.jar
            // becomes lib/a.jar.
            path = path.replace('\\', '/');
            if (UpdateChecker.bypassLoops)
                path = "";
        } else
            path = "";
        // name is the file's last path element, whatever relative path was computed above.
        name = file.getName();

        // Traces
        System.out.println(s(6) + path);

        // Timestamp
        stamp = new Timestamp(new Date(file.lastModified()));

        // Taille d'origine
        size = file.length();

        // Calcul du CRC32
        checksum = FileIO.fileCrc32(file);
    }

    public String getKey() {
        return revision.getKey() + "" + root + "" + path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getChecksum() {
        return checksum;
    }

    public Timestamp getStamp() {
        return stamp;
    }

    @Override
    public String toString() {
        return path + s(4) + stamp + s(5) + size;
    }

    private Revision revision;
    private String root;

    private String name;
    private String path;
    private Timestamp stamp;
    private long size;
    private long checksum;
    private static String[] strings = new String[7];

    /**
     * Rewrites the array in place, XORing each character with one of five values picked by its
     * index modulo 5 (index 7 uses the third value), then returns the interned string.
     */
    private static String c2s(char[] xorArray) {
        int len = xorArray.length;
        for (int i = 0; i < len; i++) {
            xorArray[i] ^= ((i % 5) == 0) ? 126 :
                (((i % 5) == 1) ? 24 : (((i % 5) == 2) ? 60 :
                (((i % 5) == 3) ? 82 : 115)));
        }
        return (new String(xorArray)).intern();
    }

    /**
     * Fills each empty slot of the seven-entry table, so the first call builds all seven; an index
     * outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    private static String s(int i) {

        if (strings[0] == null)
            strings[0] = c2s("".toCharArray());
        if (strings[1] == null)
            strings[1] = c2s("".toCharArray());
        if (strings[2] == null)
            strings[2] = c2s("".toCharArray());
        if (strings[3] == null)
            strings[3] = c2s("".toCharArray());
        if (strings[4] == null)
            strings[4] = c2s("".toCharArray());
        if (strings[5] == null)
            strings[5] = c2s("".toCharArray());
        if (strings[6] == null)
            strings[6] = c2s("".toCharArray());
        return strings[i];
    }
}
