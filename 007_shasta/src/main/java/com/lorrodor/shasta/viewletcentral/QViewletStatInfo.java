/*
 * Extends the basic viewlet id and URLs with descriptive metadata, slide count, dimensions and a
 * list of statistics records. The setters store values as given, except setStats, which sorts the
 * list before keeping it.
 */
package com.lorrodor.shasta.viewletcentral;

import java.util.Collections;
import java.util.Date;
import java.util.Vector;

/**
 * <p/>
 * ViewletCentral viewlet info
 */
public class QViewletStatInfo extends QViewletInfo {

    private String title;
    private long size;
    private Date lastModified;
    private String author;
    private String keywords;
    private String description;
    private String filename;
    /**
     * Slide count, width and height are plain ints stored without range checks.
     */
    private int slideCount;
    private int width;
    private int height;

    /**
     * Expected to hold QViewletStats records; getStats returns this same Vector, so callers see,
     * and can alter, the sorted contents.
     */
    private Vector stats;

    // title
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    // Size
    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }


    // Last modified
    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public Date getLastModified() {
        return lastModified;
    }


    // Author
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }


    // Keywords
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }


    // Description
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }


    // Filename
    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }


    // Slide count
    public void setSlideCount(int slideCount) {
        this.slideCount = slideCount;
    }

    public int getSlideCount() {
        return slideCount;
    }


    // Width
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }


    // Height
    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }


    // Stats
    public Vector getStats() {
        return stats;
    }

    public void setStats(Vector stats) {
        // sort
        if (stats != null) {
            // Collections.sort sorts the caller's Vector in place using the elements' compareTo,
            // which for QViewletStats orders records by ascending date. Elements that are not
            // mutually comparable make it throw ClassCastException. A null argument skips sorting
            // and clears the stored list.
            Collections.sort(stats);
        }

        this.stats = stats;

    }

}
