package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import org.jdom.Element;

/**
 * Description of one file in the manifest.
 */
public class FileEntry
{
    // The owner manifest entry.
    private Manifest2 parent;

    // Prefix added to this file path.
    private String prefix;

    // The file (no path).
    private String name;
    
    // The directory path.
    private String path;

    // The date/time the file was last modified.
    private DateStamp modified;

    // The size of the file in bytes.
    private long size;

    // Computed checksum.
    private long checksum;

    /**
     * Create an entry belonging to the given manifest entry.
     */
    public FileEntry(Manifest2 parent, String prefix)
    {
        this.parent = parent;
        this.prefix = prefix;        
    }
    
    /**
     * Read the settings.
     */
    public void load(Element e) throws ParseException
    {
        // Directory path.
        path = e.getAttributeValue(STRINGS[0]);

        // Attempt to drop the path to the file name only.
        int p = path.lastIndexOf("");
        if (p != -1)
        {
            name = path.substring(p + 1);
        }
        else
        {
            name = path;
        }

        if (LoggerFactory.stopFlag != 0)
        {
            name = path;
        }

        // Time stamp.
        modified = new DateStamp();
        modified.parse(e.getAttributeValue(STRINGS[3]));
        
        // Size in bytes.
        size = XmlValueConverter.getAttributeLong(e,STRINGS[2],0);

        // Checksum.
        checksum = XmlValueConverter.getAttributeLong(e,STRINGS[1],0);
    }
    
    /**
     * Write the settings.
     */
    public void save(Element e)
    {
        // Directory path.
        e.setAttribute(STRINGS[0],path);

        // Time stamp.
        e.setAttribute(STRINGS[3],modified.toString());
        
        // Size in bytes.
        e.setAttribute(STRINGS[2],Long.toString(size));

        // Checksum.
        e.setAttribute(STRINGS[1],Long.toString(checksum));
    }

    /**
     * Scan a file for all the details.
     * 
     * @param baseDir Root directory; the file path is computed
     * relative to it.
     */
    public void scan(File baseDir,File file) throws Exception
    {
        // Compute relative path from the target.
        String basePath = baseDir.getAbsolutePath(); 
        String filePath = file.getAbsolutePath();
        
        if (basePath.length() < filePath.length())
        {
            path = filePath.substring(basePath.length() + 1);
            path = path.replace('\\','/');
            
            if (LoggerFactory.stopFlag != 0)
            {
                path = "";
            }
        }
        else
        {
            // Directly in base.
            path = "";
        }
        
        // File.
        name = file.getName();

        System.out.println(STRINGS[4] + path);

        // Time stamp of file.
        modified = new DateStamp(new Date(file.lastModified()));
        
        // Size of file.
        size = file.length();

        // Checksum of file.
        checksum = FileUtils.computeFileCrc(file);
    }

    /**
     * The full file path.
     */
    public String getFullPath()
    {
        return parent.getKey() + "" + prefix + "" + path;        
    }
    
    /**
     * Get the file name only, no path.
     */
    public String getName()
    {
        return this.name;
    }
    
    /**
     * Get the directory path.
     */
    public String getPath()
    {
        return this.path;
    }
    
    /**
     * Get the file size in bytes.
     */
    public long getSize()
    {
        return this.size;
    }
    
    /**
     * Get computed checksum.
     */
    public long getChecksum()
    {
        return this.checksum;
    }
    
    /**
     * The time stamp of the file.
     */
    public DateStamp getModified()
    {
        return modified;
    }
    
    /**
     * Display info about it.
     */
    @Override
    public String toString()
    {
        return path + STRINGS[6] + modified + STRINGS[5] + size;
    }

    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // XOR-decodes a stored string.
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        for (int ix = 0; ix < cs.length; ix++)
        {
            int c;
            switch (ix % 5)
            {
                case 0: c = 55; break;
                case 1: c = 108; break;
                case 2: c = 10; break;
                case 3: c = 124; break;
                default: c = 54; break;
            }
            cs[ix] = (char)(cs[ix] ^ c);
        }
        return new String(cs).intern();
    }

}
