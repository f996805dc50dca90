package com.lorrodor.shasta.document;

import org.jdom.Element;

/**
 * An object of a document that writes itself to XML and reads itself back.
 */
public interface Persistable {
  /**
   * Writes this object into the given element.
   *
   * @param document the document being written.
   * @param element the element to write into.
   */
  public void writeXml(Document2 document, Element element) throws Exception;

  /**
   * Reads this object from the given element.
   *
   * @param document the document being read.
   * @param element the element to read from.
   */
  public void readXml(Document2 document, Element element) throws Exception;
}
