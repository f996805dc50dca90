package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.XmlUtil;

import org.jdom.Element;

/**
 * Setting that holds a size (a border or line width, in pixels), saved as an
 * attribute of the XML element.
 */
public class SizeSetting extends Setting {
	public static final String TITLE = "";

    private int size;

    public SizeSetting() {
        this(0);
    }

    public SizeSetting(final int size) {
        this.size = size;
    }

    public String getTitle() {
		return TITLE;
	}

    public int getSize() {
        return size;
    }

    public void setSize(final int size) {
        this.size = size;
    }

    public void readNode(final DocumentItem source, final Element node) throws Exception {
        super.readNode(source, node);
        setSize(XmlUtil.getIntAttribute(node, SIZE_ATTR, size));
    }

    public void writeNode(final DocumentItem target, final Element node) {
        super.writeNode(target, node);
        node.setAttribute(SIZE_ATTR, Integer.toString(getSize()));
    }

    private static final String SIZE_ATTR = "";
}
