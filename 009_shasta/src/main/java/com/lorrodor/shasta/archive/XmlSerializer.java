/*
 * Contract for moving a Node's state into and out of a JDOM Element.
 */
package com.lorrodor.shasta.archive;

import org.jdom.Element;

public interface XmlSerializer
{
    public void writeNode( Node node, Element element );

    public void readNode( Node node, Element element ) throws Exception;
}
