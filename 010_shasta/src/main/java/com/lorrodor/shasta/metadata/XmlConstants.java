package com.lorrodor.shasta.metadata;

import org.jdom.Namespace;

/**
 * The namespaces of the metadata documents: the root element's and the one
 * of the data element that holds the item's properties. Their prefixes and
 * URIs are hidden text, like the other names of this package.
 */
public interface XmlConstants
{
	Namespace ROOT_NAMESPACE = Namespace.getNamespace("", "");

	Namespace DATA_NAMESPACE = Namespace.getNamespace("", "");
}
