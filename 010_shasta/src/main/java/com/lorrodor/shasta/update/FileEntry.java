/*
 * Describes one file in a package listing: its relative path, a short name, its last-modified
 * date, its byte size and a CRC-32 checksum. load reads these from the attributes of an XML
 * element, and save writes them back under the same four attribute names. setFromFiles fills them
 * from a file on disk, taken relative to a base directory. getKey joins the owning ConfigItem's
 * id, the prefix and the path into a single lookup key.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import org.jdom.Element;

public class FileEntry {

    /**
     * parent and prefix are fixed by the constructor and used only by getKey.
     */
    private ConfigItem parent;
    private String prefix;
    private String name;
    private String path;
    private DateValue modified;
    private long size;
    private long checksum;

    //----- public methods

    public FileEntry(ConfigItem parent, String prefix) {
        this.parent = parent;
        this.prefix = prefix;
    }

    public void load(Element node) throws ParseException {
        // The path attribute must be present, because a missing attribute gives null and
        // lastIndexOf then throws NullPointerException.
        path = node.getAttributeValue(strings[3]);
        int i = path.lastIndexOf("");
        if (i != -1) {
            // The name is whatever follows the matched position; when there is no match the whole
            // path is used instead.
            name = path.substring(i + 1);
            if (UpdateChecker.abortFlag) {
                name = path;
            }
        } else {
            name = path;
        }
        modified = new DateValue();
        modified.parse(node.getAttributeValue(strings[2]));
        // Missing size or checksum attributes fall back to 0.
        size = XmlUtils.getAttributeLong(node, strings[1], 0L);
        checksum = XmlUtils.getAttributeLong(node, strings[0], 0L);
    }
    
    public void save(Element node) {
        node.setAttribute(strings[3], path);
        node.setAttribute(strings[2], modified.toString());
        node.setAttribute(strings[1], Long.toString(size));
        node.setAttribute(strings[0], Long.toString(checksum));
    }
    
    public void setFromFiles(File parentDir, File file) throws Exception {
        String parentPath = parentDir.getAbsolutePath();
        String childPath = file.getAbsolutePath();
        // The length test does not check that the parent is a prefix. The +1 skips the separator
        // after the parent directory, so parent /a/b and file /a/b/c/d.txt give c/d.txt.
        if (parentPath.length() < childPath.length()) {
            path = childPath.substring(parentPath.length() + 1);
            // normalize path to UNIX canonical form
            path = path.replace('\\', '/');
            if (UpdateChecker.abortFlag) {
                path = "";
            }
        } else {
            // A file whose absolute path is no longer than the parent's, such as the parent
            // itself, gets an empty path.
            path = "";
        }
        name = file.getName();
        System.out.println(strings[6] + path);
        modified = new DateValue(new Date(file.lastModified()));
        size = file.length();
        // Computing the checksum reads the whole file, so this is the costly step for large files.
        checksum = FileUtils.computeFileCrc32(file);
    }

    public String getKey() {
        return parent.getId() + "" + prefix + "" + path;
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
    
    public DateValue getModified() {
        return modified;
    }

    @Override
	public String toString() {
        // Used for log output: the path, the date and the size, joined by table strings.
        return path + strings[4] + modified + strings[5] + size;
    }

    //----- strings

    // strings are stored XOR-masked with a five-character key
    static private final String[] strings;
    static
    {
        // Decodes seven strings once at class load, XORing each character with a key chosen by its
        // index mod 5 and interning the result.
        String[] strs = new String[7];
        for (int str = 0; str < strs.length; str++)
        {
            char[] as = "".toCharArray();
            for (int i = 0; as.length > i; i++)
            {
                switch (i % 5)
                {
                case 0: 
                    as[i] ^= '%';
                    break;

                case 1: 
                    as[i] ^= 'H';
                    break;

                case 2: 
                    as[i] ^= 'C';
                    break;

                case 3: 
                    as[i] ^= '!';
                    break;

                default: 
                    as[i] ^= '\030';
                    break;
                }
            }
            strs[str] = (new String(as)).intern();
        }
        strings = strs;
    }
}
