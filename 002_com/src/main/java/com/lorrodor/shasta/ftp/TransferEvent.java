/*
 * Carries one FTP transfer notification: its type, the task that fired it as the source, and
 * optional progress fields such as index, total, path, size, bytes transferred, elapsed time and
 * error. Fields the sender does not set keep Java defaults, 0 or null. The task accessors read the
 * source task's config each time they are called instead of storing values.
 */
package com.lorrodor.shasta.ftp;

import java.util.EventObject;

public class TransferEvent extends EventObject {

    private TransferEventType eventType;
    private int index;
    private int total;
    private String name;
    private String path;
    private long size;
    private long transferred;
    private long elapsed;
    private Exception error;

    public TransferEvent(FtpTransfer source, TransferEventType eventType) {
        super(source);
        this.eventType = eventType;
    }

    /**
     * Copies every field; the copy shares the same source, strings and error object as the
     * original.
     */
    public TransferEvent(TransferEvent other) {
        super(other.source);
        this.eventType = other.eventType;
        this.index = other.index;
        this.total = other.total;
        this.name = other.name;
        this.path = other.path;
        this.size = other.size;
        this.transferred = other.transferred;
        this.elapsed = other.elapsed;
        this.error = other.error;
    }


    public TransferEventType getEventType() {
        return eventType;
    }

    public void setEventType(TransferEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * The cast holds because the public constructor takes an FtpTransfer, and the copy constructor
     * reuses another event's source.
     */
    public final FtpTransfer getTask() {
        return (FtpTransfer) getSource();
    }

    public final String getTaskName() {
        return getTask().getConfig().getName();
    }

    /**
     * Despite the name, returns the config's getSize value.
     */
    public final int getTaskPriority() {
        return getTask().getConfig().getSize();
    }

    /**
     * Returns the config's label; getTaskSource returns its path.
     */
    public final String getTaskPath() {
        return getTask().getConfig().getLabel();
    }

    public final String getTaskSource() {
        return getTask().getConfig().getPath();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTransferred() {
        return transferred;
    }

    public void setTransferred(long transferred) {
        this.transferred = transferred;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    /**
     * Prints only the class name, none of the fields.
     */
    @Override
    public String toString() {
        return this.getClass().getName();
    }

}
