package com.lorrodor.shasta.util;

import org.jdom.Namespace;

/**
 * The XML namespaces of the data and label attributes {@link XmlUtils} reads
 * and writes: the current one, the one older files used, and none. Their
 * prefixes and URIs are hidden text, empty like the other hidden strings.
 */
public interface XmlNamespaces {

	Namespace namespace = Namespace.getNamespace("", "");

	Namespace legacyNamespace = Namespace.getNamespace("", "");

	Namespace noNamespace = Namespace.NO_NAMESPACE;
}
