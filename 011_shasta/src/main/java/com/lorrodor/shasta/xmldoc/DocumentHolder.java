/*
 * Bundles a JDOM document with its title. DocumentIo.readDocument creates one and sets the
 * document, and writeDocument reads the title and document back. Weight starts at zero and, like
 * the validity flag, is exposed only through a getter.
 */
package com.lorrodor.shasta.xmldoc;

import org.jdom.Document;

public class DocumentHolder {
    protected double weight = 0.0;
    protected Document document;
    protected String title;
    protected boolean valid;
    protected String label;

    public boolean isValid() {
        return this.valid;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Document getDocument() {
        return this.document;
    }
}
