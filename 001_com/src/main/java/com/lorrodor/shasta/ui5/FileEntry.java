package com.lorrodor.shasta.ui5;

import java.io.File;

/**
 * This class is used to keep track of a file object and
 * an associated position value and name.
 */

final class FileEntry
{
    private String name;
    private int position;
    private File file;
    private boolean enabled;
    final ImportPanel owner;

    /**
     * Constructs a FileEntry object.  By default, a FileEntry
     * is enabled.
     *
     * @param name the name of the entry
     * @param position position value of the entry
     * @param file a File object
     */
    public FileEntry(ImportPanel owner, String name, int position,
                     File file)
    {
        this.owner = owner;
        this.name = name;
        this.position = position;
        this.file = file;
        enabled = true;
    }

    /**
     * Gets the file object.
     * @return the File object
     */
    public File getFile()
    {
        return file;
    }

    /**
     * Gets the position value.
     * @return the position value
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * Gets the name of the entry.
     * @return the name String
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns whether the entry is enabled.
     * @return true for an enabled entry
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Enables/disables the entry.
     * @param flag true to enable the entry
     */
    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }
}
