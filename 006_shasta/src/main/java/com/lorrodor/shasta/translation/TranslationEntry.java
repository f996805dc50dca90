package com.lorrodor.shasta.translation;

/**
 * This class represents one entry in the translation table.
 */
class TranslationEntry implements Comparable {

    /** Constants representing the status of a translation row. */
    public static final int STATUS_UNCHANGED = 0;

    /** Constants representing the status of a translation row. */
    public static final int STATUS_TRANSLATED = 1;

    /** Constants representing the status of a translation row. */
    public static final int STATUS_MISSING = 2;

    /** The key. */
    private String key;

    /** The original message. */
    private String original;

    /** The translated message. */
    private String translation;

    /** The comment. */
    private String comment;

    /** The translation status. */
    private int status;

    /**
     * The default constructor.
     *  
     * @param key The key for the entry.
     * @param original The original message. 
     */
    public TranslationEntry(String key, String original) {
        super();
        this.key = key;
        this.original = original;
        this.translation = "";
        this.comment = "";
        status = STATUS_MISSING;
    }

    /**
     * Sorts keys without a dot before keys with a dot, and otherwise by key
     * ignoring case.
     *
     * {@inheritDoc}
     */
    @Override
    public int compareTo(Object object) {
        if (object instanceof TranslationEntry) {
            TranslationEntry entry = (TranslationEntry) object;
            String key1 = this.key;
            String key2 = entry.getKey();
            boolean parentKey1 = key1.indexOf('.') != -1;
            boolean parentKey2 = key2.indexOf('.') != -1;
            if (parentKey1 && !parentKey2) {
                return 1;
            }
            else if (!parentKey1 && parentKey2) {
                return -1;
            } else {
                return key1.compareToIgnoreCase(key2);
            }
        }
        return -1;
    }

    /**
     * Gets the original message.
     * 
     * @return The original message.
     */
    public String getOriginal() {
        return original;
    }

    /**
     * Sets the original message.
     * 
     * @param original The original message. 
     */
    public void setOriginal(String original) {
        this.original = original;
    }

    /**
     * Gets the translation of this entry. 
     * 
     * @return The translation.
     */
    public String getTranslation() {
        return translation;
    }

    /**
     * Sets the translation and updates the status.
     * 
     * @param message The translated message. 
     */
    public void setTranslation(String message) {
        translation = message;
        if (translation.length() == 0) {
            status = STATUS_MISSING;
        } else if (original.equals(message)) {
            status = STATUS_UNCHANGED;
        } else {
            status = STATUS_TRANSLATED;
        }
    }

    /**
     * Gets the key of this entry.
     * 
     * @return The key of this entry.
     */
    public String getKey() {
        return key;
    }

    /** 
     * Sets the key of this entry.
     * 
     * @param key The key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Gets the comment of this entry.
     * 
     * @return The comment of this entry.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the comment.
     * 
     * @param comment The comment to set.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Gets the status of the translation.
     * 
     * @return The status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the status of the translation.
     * 
     * @param status The status to set.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return key;
    }

}
