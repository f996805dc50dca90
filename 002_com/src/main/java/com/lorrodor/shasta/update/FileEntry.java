/*
 * Describes one file in an update manifest: its relative path, last path component, modification
 * time, size and CRC checksum. Each entry belongs to a Setting and carries a prefix. It is filled
 * either from XML attributes through readXml or from disk through initFromFiles. writeXml writes
 * the same four attributes back, so the strings indexes used for reading and writing must stay
 * aligned. getFullPath joins the owner's key, the prefix and the path.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import org.jdom.Element;

public class FileEntry
{


    ///////////////////////////////////////////////////////////////////////////
    // fields

    private Setting owner;

    private String prefix;

    private String	name; // last path component

    private String	path; // relative to the base directory
    private StampedDate timestamp;
    private long	size;
    private long   checksum;


    ///////////////////////////////////////////////////////////////////////////
    // creation

    public FileEntry(Setting owner, String prefix)
    {
        this.owner = owner;
        this.prefix = prefix;
    }


    ///////////////////////////////////////////////////////////////////////////
    // XML serialization

    private static final String[]	strings;

    static
    {
        // Indexes 3 to 6 are the attribute names shared by readXml and writeXml; 0 to 2 are texts
        // used for console output and toString.
        String[] mainStrings = new String[7];
        String s0 = decode("");
        mainStrings[0] = s0;
        s0 = decode("");
        mainStrings[1] = s0;
        s0 = decode("");
        mainStrings[2] = s0;
        s0 = decode("");
        mainStrings[3] = s0;
        s0 = decode("");
        mainStrings[4] = s0;
        s0 = decode("");
        mainStrings[5] = s0;
        s0 = decode("");
        mainStrings[6] = s0;

        strings = mainStrings;
    }

    // strings are stored XOR-encoded
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    public void readXml(final Element element) throws ParseException
    {
        // The path attribute is required: JDOM returns null for a missing attribute, and the
        // lastIndexOf call on the next line then throws NullPointerException.
        path = element.getAttributeValue(strings[4]);

        final int messIndex = path.lastIndexOf("");

        if(messIndex != -1)

        {
            // Without a separator match, the whole path becomes the name.
            name = path.substring(1 + messIndex);
            if(UpdateChecker.checkFlag)
            {
                name = path;
            }

        }
        else
        {
            name = path;
        }

    // A fresh StampedDate is parsed from the timestamp attribute; a ParseException from it leaves
    // the entry partly filled.
    timestamp = new StampedDate();
    timestamp.parseDate(element.getAttributeValue(strings[6]));
    // Missing size or checksum attributes default to 0.
    size = XmlValueConverter.getAttributeLong(element, strings[3], (long)0);
    checksum = XmlValueConverter.getAttributeLong(element, strings[5], (long)0);
    }

    public void writeXml(Element element)
    {
        element.setAttribute(strings[4], path);
        element.setAttribute(strings[6], timestamp.toString());
        element.setAttribute(strings[3], Long.toString(size));
        element.setAttribute(strings[5], Long.toString(checksum));
    }


    ///////////////////////////////////////////////////////////////////////////
    // public methods


    public void initFromFiles(File baseDir, File file) throws Exception
    {
        String baseDirPath = baseDir.getAbsolutePath();
        String filePath = file.getAbsolutePath();
        if (baseDirPath.length() < filePath.length())
        {
            // The +1 skips the separator after the base directory. Base "/app" (4 chars) and file
            // "/app/lib/a.jar" give "lib/a.jar", which is then normalised to forward slashes. Only
            // lengths are compared, not whether the file lies under baseDir.
            path = filePath.substring(baseDirPath.length() + 1/*separator*/);
               /* WARNING, it is platform-specific value */
            path = path.replace('\\', '/');
            if(UpdateChecker.checkFlag)
            {
                path =  "";
            }
        }
        else
        {
            // A file path no longer than the base path yields an empty relative path.
            path = "";
        }
    name = file.getName();
    System.out.println(strings[0] + path);
    timestamp = new StampedDate(new Date(file.lastModified()));
    size = file.length();
    // The CRC covers the whole file content; I/O errors propagate to the caller.
    checksum = FileUtils.computeFileCrc(file);
    }

    public String getFullPath() {
        return owner.getKey() + "" + prefix + "" + path;
    }

    public String getName()
    {
    	return name;
    }

    public String getPath()
    {
            return path;
    }

    public long getSize()
    {
            return size;
    }

    public long getChecksum()
    {
            return checksum;
    }

    public StampedDate getTimestamp()
    {
            return timestamp;
    }

    @Override
    public String toString()
    {
    	return path + strings[1] + timestamp + strings[2] + size;
    }
}
