package com.lorrodor.shasta.viewletcentral;

import java.util.Date;

public class QHistoryInfo {

    private String event;

    private int contentId;

    private String version;

    /**
     * Date of change.
     */
    private Date date;

    private String author;

    private String comment;

    private String path;

    /**
     * Strings decoded at class load from XOR-masked literals.
     */
    private static final String[] strings;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String toString() {
        return strings[2] + getAuthor() +
                strings[1] + getVersion() +
                strings[0] + getComment();
    }

    static {
        char[] cArr;

        String[] t = new String[3];

        cArr = "".toCharArray();
        for (int _i = 0, _l = cArr.length; _i < _l; _i++) {
            cArr[_i] ^= _i % 5 == 0 ? '\u0014' : _i % 5 == 1 ? 'q' : _i % 5 == 2 ? '\u000e' : _i % 5 == 3 ? '\u001e' : '>';
        }
        t[0] = new String(cArr).intern();

        cArr = "".toCharArray();
        for (int _i = 0, _l = cArr.length; _i < _l; _i++) {
            cArr[_i] ^= _i % 5 == 0 ? '\u0014' : _i % 5 == 1 ? 'q' : _i % 5 == 2 ? '\u000e' : _i % 5 == 3 ? '\u001e' : '>';
        }
        t[1] = new String(cArr).intern();

        cArr = "".toCharArray();
        for (int _i = 0, _l = cArr.length; _i < _l; _i++) {
            cArr[_i] ^= _i % 5 == 0 ? '\u0014' : _i % 5 == 1 ? 'q' : _i % 5 == 2 ? '\u000e' : _i % 5 == 3 ? '\u001e' : '>';
        }
        t[2] = new String(cArr).intern();

        strings = t;
    }
}
