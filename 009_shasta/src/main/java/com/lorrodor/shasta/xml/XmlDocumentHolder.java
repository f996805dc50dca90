/*
 * Holds a parsed JDOM Document with its encoding, a label, a weight and a loaded flag. Only the
 * document and the encoding have setters here. The weight stays 0.0 and loaded stays false unless
 * a subclass or same-package code writes these protected fields.
 */
package com.lorrodor.shasta.xml;

import org.jdom.Document;

public class XmlDocumentHolder {

    protected boolean loaded;
    protected String label;
    protected double weight = 0.0;
    protected Document document;
    protected String encoding;

    public Document getDocument() {
        Document document = this.document;
        return document;
    }

    public boolean isLoaded() {
        boolean loaded = this.loaded;
        return loaded;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public String getEncoding() {
        String encoding = this.encoding;
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public double getWeight() {
        double weight = this.weight;
        return weight;
    }
}
