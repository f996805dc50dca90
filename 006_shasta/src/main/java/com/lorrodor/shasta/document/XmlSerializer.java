package com.lorrodor.shasta.document;

import org.jdom.Element;

/**
 * Writes nodes to and reads them from JDOM elements.
 */

public interface XmlSerializer {

	public void writeItem(DocumentItem n, Element e);

	public void readItem(DocumentItem n, Element e) throws Exception;
}
