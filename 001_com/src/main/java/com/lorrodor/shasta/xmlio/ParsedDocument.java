package com.lorrodor.shasta.xmlio;

import org.jdom.Document;

/**
 * Parsed document.
 */
public final class ParsedDocument {
    /**
     * Parsed document.
     */
    protected Document document;
    /**
     * Validation.
     */
    protected boolean valid;
    /**
     * Document title.
     */
    protected String title;
    /**
     * Document label.
     */
    protected String label;
    /**
     * Document score.
     */
    protected double score = 0;


    /**
     * Return the parsed document as such.
     * @return XML document.
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Set the document to return.
     */
    public void setDocument(final Document document) {
        this.document = document;
    }


    /**
     * Check if the parsed document is valid.
     * @return boolean valid
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Access document label.
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Set document label.
     * @param label label
     */
    public void setLabel(final String label) {
        this.label = label;
    }

    /**
     * Access document score.
     * @return score
     */
    public double getScore() {
        return score;
    }


}
