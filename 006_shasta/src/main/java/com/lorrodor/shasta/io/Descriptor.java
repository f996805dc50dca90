/*
 * Mutable holder of a title, a location and a value. The constructor sets the flag to false and
 * leaves size null until setSize is called.
 */
package com.lorrodor.shasta.io;

/**
 * Holds a title, a location and a value, with a flag and an optional size.
 */
class Descriptor {

    private String title;

    private String value;

    private String location;

    private boolean flag;

    private Long size;

    /**
     * The frame argument is stored as the title.
     */
    public Descriptor(String frame, String location, String value) {
        this.title = frame;
        this.location = location;
        this.value = value;
        this.flag = false;
        size = null;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
