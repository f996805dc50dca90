package com.lorrodor.shasta.document2;

import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.elements.ConfigItem;

/**
 * A named slot of an element that holds the configuration items attached to it,
 * written to and read from a child element of the element's XML.
 */
public class ChildHolder implements NodeSerializer, Cloneable {

    private Element2 owner;
    private String tagName;
    private LinkedList items = new LinkedList();

    public ChildHolder() {
        this(null, "");
    }

    public ChildHolder(Element2 owner, String tagName) {
        this.owner = owner;
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public Element2 getElement() {
        return owner;
    }

    public void setOwner(Element2 owner) {
        this.owner = owner;
    }

    public LinkedList getItems() {
        return items;
    }

    public void add(ConfigItem item) {
        item.setOwner(this);
        items.add(item);
    }

    public void remove(ConfigItem item) {
        if (items.remove(item)) {
            item.setOwner(null);
        }
    }

    @Override
    public Object clone() {
        ChildHolder copy;
        try {
            copy = (ChildHolder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
        copy.items = new LinkedList();
        for (Iterator it = items.iterator(); it.hasNext();) {
            copy.add((ConfigItem) ((ConfigItem) it.next()).clone());
        }
        return copy;
    }

    public void writeNode(DocumentItem node, Element element) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            ConfigItem item = (ConfigItem) it.next();
            Element child = new Element(item.getTagName());
            item.writeNode(node, child);
            element.addContent(child);
        }
    }

    public void readNode(DocumentItem node, Element element) throws Exception {
        items.clear();
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            ConfigItem item = ConfigItem.fromName(child.getName());
            if (item != null) {
                item.readNode(node, child);
                add(item);
            }
        }
    }
}
