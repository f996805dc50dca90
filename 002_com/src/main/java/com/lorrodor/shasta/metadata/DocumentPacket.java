package com.lorrodor.shasta.metadata;

import org.jdom.Document;

/**
 * This class is a data structure wrapping information and data parsed from
 * the document packet. 
 */
public class DocumentPacket {
    protected String label;
    protected Document document;
    protected double score = 0;
    protected String title;
    /**
     * Whether the packet is valid.
     */
    protected boolean valid;
    
    public boolean isValid() {
        return valid;
    }
    
    public String getLabel() {
        return label;
    }

    /**
     * This method returns the document of the packet.
     * 
     * @return the packet's document.
     */
    public Document getDocument() {
        return document;
    }

    /**
     * This method sets the document of the packet.
     * 
     * @param document the new document.
     */
    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * This method sets a new document packet label to the specified parameter.
     * 
     * @param label new label for the document packet.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * This method returns the score of the document packet.
     * 
     * @return a double value representing a score.
     */
    public double getScore() {
        return score;
    }
}
