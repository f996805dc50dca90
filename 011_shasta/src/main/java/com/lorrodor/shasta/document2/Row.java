package com.lorrodor.shasta.document2;

import java.awt.Rectangle;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.markup.XmlUtil;

/**
 * A row of a table shape: the text that names it and the item it shows.
 */
public class Row implements NodeSerializer {
    private TableShape owner;
    private CheckableItem checkable;
    private BaseItem base;

    private static final String CHECKABLE_TAG = "".intern();
    private static final String BASE_TAG = "".intern();

    public Row(TableShape owner) {
        this(owner, null, null);
    }

    public Row(TableShape owner, CheckableItem checkable, BaseItem base) {
        this.owner = owner;
        this.checkable = checkable;
        this.base = base;
    }

    public TableShape getOwner() {
        return owner;
    }

    public CheckableItem getCheckable() {
        return checkable;
    }

    public void setCheckable(CheckableItem checkable) {
        this.checkable = checkable;
    }

    public BaseItem getBase() {
        return base;
    }

    public void setBase(BaseItem base) {
        this.base = base;
    }

    /**
     * The box around the row's text and item, null when it has neither.
     */
    public Rectangle getBounds() {
        Rectangle bounds = null;
        if (checkable != null) {
            bounds = checkable.getBounds();
        }
        if (base != null) {
            bounds = bounds == null ? base.getBounds() : bounds.union(base.getBounds());
        }
        return bounds;
    }

    public void writeNode(DocumentItem node, Element element) {
        if (checkable != null) {
            Element holder = new Element(CHECKABLE_TAG);
            element.addContent(holder);
            Element child = new Element(checkable.getTypeName());
            holder.addContent(child);
            checkable.writeNode(node, child);
        }
        if (base != null) {
            Element holder = new Element(BASE_TAG);
            element.addContent(holder);
            Element child = new Element(base.getTypeName());
            holder.addContent(child);
            base.writeNode(node, child);
        }
    }

    public void readNode(DocumentItem node, Element element) throws Exception {
        Element holder = element.getChild(CHECKABLE_TAG);
        if (holder != null) {
            Element child = XmlUtil.getFirstChild(holder);
            if (child != null) {
                checkable = (CheckableItem) ItemRegistry.getInstance().findClass(child.getName()).newInstance();
                checkable.readNode(node, child);
            }
        }
        holder = element.getChild(BASE_TAG);
        if (holder != null) {
            Element child = XmlUtil.getFirstChild(holder);
            if (child != null) {
                base = (BaseItem) ItemRegistry.getInstance().findClass(child.getName()).newInstance();
                base.readNode(node, child);
            }
        }
    }
}
