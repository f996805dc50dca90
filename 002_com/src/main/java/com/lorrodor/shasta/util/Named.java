package com.lorrodor.shasta.util;

import org.jdom.Namespace;

/**
 * The namespaces of the name and image data attributes that
 * {@link XmlValueConverter} writes on an element (captured images and
 * thumbnails), and the one older files used, read as a fallback. Their
 * prefixes and URIs are hidden text, like the other names of the program.
 */
public interface Named
{
	Namespace captureNamespace = Namespace.getNamespace("", "");

	Namespace fallbackNamespace = Namespace.getNamespace("", "");
}
