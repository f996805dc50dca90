package com.lorrodor.shasta.archive2;

import org.jdom.Element;

/**
* Interface that declares a reader/writer pair of methods for exchanging data in XML format.
*/
public interface XmlSerializer {
    /**
     * Serialize the data owned by the owner document into XML format contained
     * in the specified Element.
     * @param owner the document that needs to be serialized into the element specified
     * @param out the output element where to store the data.
     */
    void writeXml(Node owner, Element out);

    /**
     * Reinitialize the data owned by the owner document from the provided XML format data.
     * @param owner the document that needs to be initialized from the provided Element
     * @param in the Element holding the data. The element must comply with the data
     * format provided by the {@link #writeXml(Node, Element)} method.
     * @throws Exception if a problem occurs during the data interpretation (ex: the element
     * is of a different type)
     */
    void readXml(Node owner, Element in) throws Exception;
}
