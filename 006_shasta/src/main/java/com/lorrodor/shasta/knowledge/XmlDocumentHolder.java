/*
 * Carries a parsed JDOM Document together with an encoding name; readDocument fills in the
 * document, and writeMetadata sets both before writing.
 */
package com.lorrodor.shasta.knowledge;

import org.jdom.Document;

  public class XmlDocumentHolder {
  protected Document document;

  protected String encoding;

  protected double score = 0;

  protected String label;

  protected boolean valid;

  public Document getDocument() {
    return document;
  }

  public boolean isValid() {
    return valid;
  }

  public void setDocument(Document document) {
    this.document = document;
  }

  public String getEncoding() {
    return encoding;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public double getScore() {
    return score;
  }
}
