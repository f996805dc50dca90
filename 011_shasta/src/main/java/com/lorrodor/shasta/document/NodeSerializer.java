package com.lorrodor.shasta.document;

import org.jdom.Element;

public interface NodeSerializer
{
	void writeNode(Node node, Element root);
	
	void readNode(Node node, Element root)
	throws Exception;
}
