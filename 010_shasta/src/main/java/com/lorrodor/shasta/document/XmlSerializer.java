/*
 * Writes a document item into a JDOM element, and reads one back from an element.
 */
package com.lorrodor.shasta.document;

import org.jdom.Element;

public interface XmlSerializer {
    void writeItem(DocumentItem document, Element element);

    void readItem(DocumentItem document, Element element) throws Exception;
}
