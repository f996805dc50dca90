package com.lorrodor.shasta.util;

import org.jdom.Namespace;

/**
 * The namespace of the name and image data attributes that
 * {@link XmlValueConverter} writes on an element (captured images and
 * thumbnails). Its prefix and URI are hidden text, like the other names
 * of the program.
 */
public interface Named
{
	Namespace captureNamespace = Namespace.getNamespace("", "");
}
