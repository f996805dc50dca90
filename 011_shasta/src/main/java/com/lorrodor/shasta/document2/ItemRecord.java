package com.lorrodor.shasta.document2;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.markup.XmlUtil;

/**
 * One entry of a drop-down list: its text and whether it is the selected one.
 */
public class ItemRecord implements NodeSerializer, Cloneable {

    private static final String NAME_ATTR = "".intern();
    private static final String SELECTED_ATTR = "".intern();

    private String name = "";
    private boolean selected;

    public ItemRecord() {
    }

    public ItemRecord(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String toString() {
        return name;
    }

    public void writeNode(DocumentItem node, Element element) {
        element.setAttribute(NAME_ATTR, name);
        element.setAttribute(SELECTED_ATTR, Boolean.toString(selected));
    }

    public void readNode(DocumentItem node, Element element) throws Exception {
        name = element.getAttributeValue(NAME_ATTR, "");
        selected = XmlUtil.getBooleanAttribute(element, SELECTED_ATTR, false);
    }
}
