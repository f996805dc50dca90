package com.lorrodor.shasta.document;

import org.jdom.Element;

/**
 * Writes nodes to and reads them from JDOM elements.
 */

public interface XmlSerializer {

	public void writeNode(Node n, Element e);

	public void readNode(Node n, Element e) throws Exception;
}
