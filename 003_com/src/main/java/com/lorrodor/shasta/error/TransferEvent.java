/*
 * Carries one progress report from an FTP transfer task to its listeners: a type code from 0 to
 * 10, plus an optional file index and count, path, label, sizes, byte counts and an exception, all
 * set through setters after construction. The event source is the FtpSession given to the
 * constructor. Host, port, user and password are not stored; they are read from that session's
 * settings each time they are asked for. The fixed text used by toString and the event names are
 * built once, in the static initializer.
 */
package com.lorrodor.shasta.error;

import com.lorrodor.shasta.diagram.Node;

import java.util.EventObject;

public class TransferEvent extends EventObject {

    /**
     * Type codes double as indexes into eventNames in toString, so a type outside 0 to 10 makes
     * toString throw ArrayIndexOutOfBoundsException.
     */
    public static final int ERROR = 0;

    public static final int CONNECTING = 1;

    public static final int CONNECTED = 2;

    public static final int LOGGED_IN = 3;

    public static final int DIRECTORY_READY = 4;

    public static final int FILE_STARTED = 5;

    public static final int FILE_SKIPPED = 6;

    public static final int PROGRESS = 7;

    public static final int FILE_DONE = 8;

    public static final int COMPLETED = 9;

    public static final int CANCELLED = 10;

    private static final String[] eventNames;

    private int type;

    private int index;

    private int total;

    private String path;

    private String label;

    private long fileSize;

    private long bytesCopied;

    private long totalBytes;

    private Exception exception;

    public TransferEvent(FtpSession task, int type) {
        super(task);
        this.type = type;
    }

    /**
     * Copies each field one by one; the path, label and exception objects are shared with the
     * original, not cloned.
     */
    public TransferEvent(TransferEvent other) {
        super(other.source);
        type = other.type;
        index = other.index;
        total = other.total;
        path = other.path;
        label = other.label;
        fileSize = other.fileSize;
        bytesCopied = other.bytesCopied;
        totalBytes = other.totalBytes;
        exception = other.exception;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The cast holds because the first constructor accepts only an FtpSession and the copy
     * constructor reuses an existing event's source.
     */
    public final FtpSession getTask() {
        return (FtpSession) getSource();
    }

    /**
     * Host, port, user and password map to the settings' title, size, location and owner
     * accessors, so a change to the settings shows up in events already created.
     */
    public final String getHost() {
        return getTask().getSettings().getTitle();
    }

    public final int getPort() {
        return getTask().getSettings().getSize();
    }

    public final String getUser() {
        return getTask().getSettings().getLocation();
    }

    public final String getPassword() {
        return getTask().getSettings().getOwner();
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long size) {
        this.fileSize = size;
    }

    public long getBytesCopied() {
        return bytesCopied;
    }

    public void setBytesCopied(long copied) {
        this.bytesCopied = copied;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long total) {
        this.totalBytes = total;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        boolean verbosely = FtpSession.verbose;
        // Each field follows a fixed separator taken from strings, in the order shown; an unset
        // path, label or exception prints as null.
        String text = getClass().getName() + strings[2] + eventNames[type] + strings[4] + index + strings[3] +
            total + strings[1] + path + strings[0] + label + strings[8] + fileSize + strings[6] + bytesCopied + strings[5] +
            totalBytes + strings[7] + exception;
        if (Node.flag)
            FtpSession.verbose = !verbosely;
        return text;
    }

    private static final String[] strings;

    static {
        // Each table entry goes through toChars and then decode; texts has nine entries, matching
        // the indexes used in toString, and names has eleven, one per type constant.
        String[] texts = { "", "", "", "", "", "", "", "", "" };
        strings = new String[texts.length];
        for (int i = 0; i < texts.length; i++)
            strings[i] = decode(toChars(texts[i]));
        String[] names = { "", "", "", "", "", "", "", "", "", "", "" };
        eventNames = new String[names.length];
        for (int i = 0; i < names.length; i++)
            eventNames[i] = decode(toChars(names[i]));
    }

    /**
     * Splits an encoded constant into characters; single-character
     * constants carry an extra XOR.
     */
    private static char[] toChars(String encoded) {
        // The extra XOR with 0x2d applies only to input exactly one character long; empty and
        // longer inputs pass through unchanged.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    /**
     * Reverses the XOR encoding of a string constant.
     */
    private static String decode(char[] chars) {
        // Each character is XORed in place with a key chosen by its position modulo 5, so the keys
        // repeat every five characters; for example, index 7 gives 7 % 5 = 2 and so uses key 74.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning the result means equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
