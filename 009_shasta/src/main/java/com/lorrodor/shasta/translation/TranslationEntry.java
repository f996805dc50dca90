package com.lorrodor.shasta.translation;

class TranslationEntry implements Comparable {
    public static final int STATUS_IDENTICAL = 0;
    public static final int STATUS_TRANSLATED = 1;
    public static final int STATUS_MISSING = 2;
    private String key;
    private String sourceText;
    private String translation;
    private String comment;
    private int status;

    public TranslationEntry(String key, String sourceText) {
        this.key = key;
        this.sourceText = sourceText;
        this.translation = "";
        this.comment = "";
        status = STATUS_MISSING;
    }

    public int compareTo(Object obj) {
        if (!(obj instanceof TranslationEntry))
            return -1;
        TranslationEntry other = (TranslationEntry) obj;
        String keyme = key;
        String keyother = other.getKey();

        boolean meIsKey = keyme.indexOf('.') != -1;
        boolean otherIsKey = keyother.indexOf('.') != -1;
        if (meIsKey && !otherIsKey)
            return 1;
        if (!meIsKey && otherIsKey)
            return -1;
        return keyme.compareToIgnoreCase(keyother);
    }

    /**
     * Return the source text
     *
     * @return the source text
     */
    public String getSourceText() {
        return sourceText;
    }

    /**
     * Set the source text
     *
     * @param text the source text
     */
    public void setSourceText(String text) {
        sourceText = text;
    }

    /**
     * Return the translation
     *
     * @return the translation
     */
    public String getTranslation() {
        return this.translation;
    }

    /**
     * Set the translation and the status of this entry in relation to the source text.
     *
     * @param translation the translation
     */
    public void setTranslation(String translation) {
        this.translation = translation;
        if (this.translation.length() == 0)
            status = STATUS_MISSING;
        else if (sourceText.equals(translation))
            status = STATUS_IDENTICAL;
        else
            status = STATUS_TRANSLATED;
    }

    /**
     * Return the resource key
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Set the resource key
     *
     * @param key the key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Return the translator comment
     *
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Set the translator comment
     *
     * @param comment the comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Return the status
     *
     * @return the status type
     */
    public int getStatus() {
        return status;
    }

    /**
     * Set the status
     *
     * @param status the status type
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return key;
    }
}
