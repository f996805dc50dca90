/*
 * Value holder, filled only through the constructor, for one downloadable file in a manifest.
 * Updater opens its URL and writes the file under the target directory at name. It then compares
 * size and checksum with the written file and applies the modified time.
 */
package com.lorrodor.shasta.update;

import java.util.Date;

public final class RemoteFile {
    private String url;
    private long size;
    private Date modified;
    private long checksum;
    private String name;

    public RemoteFile(String url, long size, Date modified, long checksum, String name) {
        this.url = url;
        this.size = size;
        this.modified = modified;
        this.checksum = checksum;
        this.name = name;
    }

    public final String getUrl() {
        return url;
    }

    public final long getSize() {
        return size;
    }

    public final Date getModified() {
        return modified;
    }

    public final long getChecksum() {
        return checksum;
    }

    public final String getName() {
        return name;
    }

}
