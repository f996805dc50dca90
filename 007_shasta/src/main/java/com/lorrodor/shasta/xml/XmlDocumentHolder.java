/*
 * Carries a JDOM Document along with a name, a score that starts at zero and a loaded flag.
 * XmlFileIo.read stores the parsed document here, and XmlFileIo.write takes the name and document
 * back out.
 */
package com.lorrodor.shasta.xml;

import org.jdom.Document;

public class XmlDocumentHolder {

    // Fields =================================================================

    protected Document document;
    protected double score = 0d;
    protected boolean loaded;
    protected String name;
    protected String label;


    // Accessors ==============================================================

    public Document getDocument() {
        return document;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getScore() {
        return this.score;
    }

}
