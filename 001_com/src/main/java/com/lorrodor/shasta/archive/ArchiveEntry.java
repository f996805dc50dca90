package com.lorrodor.shasta.archive;

/**
 * An item of an old project archive: the archive file that holds it, its name in that
 * archive, and the name it is stored under in the converted project.
 */
public final class ArchiveEntry {

    private final String archiveName;
    private final String itemName;
    private String targetName;
    private boolean missing;
    private Long checksum;

    public ArchiveEntry(String archiveName, String itemName, String targetName) {
        this.archiveName = archiveName;
        this.itemName = itemName;
        this.targetName = targetName;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public String getItemName() {
        return itemName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /**
     * @return whether the item could not be extracted from its archive.
     */
    public boolean isMissing() {
        return missing;
    }

    public void setMissing(boolean missing) {
        this.missing = missing;
    }

    /**
     * @return the checksum of the extracted image, or <tt>null</tt> before it is extracted.
     */
    public Long getChecksum() {
        return checksum;
    }

    public void setChecksum(Long checksum) {
        this.checksum = checksum;
    }
}
