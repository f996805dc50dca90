/*
 * Holds one translatable key with its source text, translation, comment and a status code (same,
 * translated or missing), and orders entries for display. A new entry starts with an empty
 * translation and status missing; setTranslation recomputes the status from the source, while
 * setStatus sets it directly.
 */
package com.lorrodor.shasta.translation;

class TranslationEntry implements Comparable {

    public final static int STATUS_SAME = 0;
    public final static int STATUS_TRANSLATED = 1;
    public final static int STATUS_MISSING = 2;

    /**
     * Keys without a dot sort before dotted keys, then ties compare case-insensitively: "title"
     * precedes "menu.file", and "Menu.a" precedes "menu.b". Any other kind of object yields -1,
     * and both keys must be non-null.
     */
    public int compareTo(Object o) {
        if (!(o instanceof TranslationEntry)) {
            return -1;
        }
        TranslationEntry e2 = (TranslationEntry) o;
        String key1 = this.key;
        String key2 = e2.getKey();
        boolean bDot1 = key1.indexOf('.') != -1;
        boolean bDot2 = key2.indexOf('.') != -1;
        if (bDot1 && !bDot2) {
            return 1;
        }
        if (!bDot1 && bDot2) {
            return -1;
        }
        return key1.compareToIgnoreCase(key2);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * Source and translation must be non-null. While QTranslator.depth is zero, an empty
     * translation gives STATUS_MISSING, one equal to the source gives STATUS_SAME (source "OK",
     * translation "OK"), and anything else gives STATUS_TRANSLATED.
     */
    public void setTranslation(String translation) {
        int depth = QTranslator.depth;
        this.translation = translation;
        if (this.translation.length() == 0) {
            this.status = 2;
            if (depth == 0) {
                return;
            }
        }
        if (this.source.equals(this.translation)) {
            this.status = 0;
            if (depth == 0) {
                return;
            }
        }
        this.status = 1;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TranslationEntry(String key, String source) {
        this.key = key;
        this.source = source;
        this.translation = "";
        this.comment = "";
        this.status = 2;
    }

    public String toString() {
        return this.key;
    }

    private String key;
    private String source;
    private String translation;
    private String comment;
    private int status;
}
