package com.lorrodor.shasta.update;

import java.util.Date;

/**
 * List the file attributes as published.
 */
public class UpdateFile {
    /** Name of resource without path. */
    private String name;
    /** Size in bytes. */
    private long size;
    /** When last modified. */
    private Date modified;
    /** Checksum. */
    private long checksum;
    /** As relative path. */
    private String path;

    /**
     * Constructor.
     * @param name name of resource without path
     * @param size size in bytes
     * @param modified when last modified
     * @param checksum checksum
     * @param path relative path
     */
    public UpdateFile(String name,
                      long size,
                      Date modified,
                      long checksum,
                      String path) {
        this.name = name;
        this.size = size;
        this.modified = modified;
        this.checksum = checksum;
        this.path = path;
    }

    /**
     * Gets the name for this update file.
     * @return the name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Gets the size for this update file.
     * @return the size
     */
    public final long getSize() {
        return this.size;
    }

    /**
     * Gets the modified for this update file.
     * @return the modified
     */
    public final Date getModified() {
        return this.modified;
    }

    /**
     * Gets the checksum.
     * @return the checksum
     */
    public final long getChecksum() {
        return this.checksum;
    }

    /**
     * Gets the path.
     * @return the path
     */
    public final String getPath() {
        return this.path;
    }
}
