/*
 * Records how much storage one viewlet uses: its id, owner, file name and size. Fields start at
 * null or zero and change only through the setters.
 */
package com.lorrodor.shasta.viewletcentral;

/**
 * <p/>
 * ViewletCentral viewlet size info
 */
public class QViewletSize {

    private int viewletId;
    private String owner;
    private String filename;
    /**
     * Size is a long in bytes, unlike the kilobyte int kept by QFileInfo.
     */
    private long sizeBytes;

    public int getViewletId() {
        return viewletId;
    }

    public void setViewletId(int viewletId) {
        this.viewletId = viewletId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }
}
