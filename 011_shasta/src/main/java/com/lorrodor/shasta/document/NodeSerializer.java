/*
 * Writes a DocumentItem's state into a JDOM element and reads it back.
 */
package com.lorrodor.shasta.document;

import org.jdom.Element;

public interface NodeSerializer
{
	void writeNode(DocumentItem node, Element root);
	
	void readNode(DocumentItem node, Element root)
	throws Exception;
}
