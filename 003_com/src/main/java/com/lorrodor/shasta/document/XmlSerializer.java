/*
 * Writes a Node into a JDOM Element and reads it back.
 */
package com.lorrodor.shasta.document;

import org.jdom.Element;

public interface XmlSerializer
    {
    void writeXml(Node node, Element elem);

    void readXml(Node node, Element elem) throws Exception;
    }
