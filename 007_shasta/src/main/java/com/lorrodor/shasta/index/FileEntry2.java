/*
 * Holds, without setters, one downloadable file's source URL, its expected byte size and its
 * CRC-32 checksum, which FileDownloader verifies. It also holds the modified time applied after
 * download and the relative name resolved under the target directory.
 */
package com.lorrodor.shasta.index;

import java.util.Date;

public class FileEntry2 {

    private String url;
    private long size;
    private java.util.Date modifiedDate;
    private long checksum;
    private String fileName;

    public FileEntry2(String url, long size, Date modifiedDate, long checksum, String fileName) {
        this.url = url;
        this.size = size;
        this.modifiedDate = modifiedDate;
        this.checksum = checksum;
        this.fileName = fileName;
    }

    public final String getUrl() {
        return url;
    }

    public final long getSize() {
        return size;
    }

    public final Date getModifiedDate() {
        return modifiedDate;
    }

    public final long getChecksum() {
        return checksum;
    }

    public final String getFileName() {
        return fileName;
    }

}
