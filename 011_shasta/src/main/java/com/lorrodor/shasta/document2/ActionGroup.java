package com.lorrodor.shasta.document2;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.markup.XmlUtil;

/**
 * A column of a table grid: an optional header cell followed by one item a row.
 * An empty place in the column is kept as null and written as a placeholder element.
 */
public class ActionGroup implements NodeSerializer {
    private TableGrid owner;
    private String name;
    private CheckableItem header;
    private LinkedList items;

    private static final String EMPTY_TAG = "".intern();
    private static final String ITEMS_TAG = "".intern();
    private static final String HEADER_TAG = "".intern();

    public ActionGroup(TableGrid owner) {
        this(owner, "", null);
    }

    public ActionGroup(TableGrid owner, String name, CheckableItem header) {
        this.owner = owner;
        this.name = name;
        this.header = header;
        this.items = new LinkedList();
    }

    public TableGrid getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CheckableItem getHeader() {
        return header;
    }

    public void setHeader(CheckableItem header) {
        this.header = header;
    }

    public void addItem(BaseItem item) {
        items.add(item);
    }

    public void removeItem(BaseItem item) {
        items.remove(item);
    }

    public LinkedList getItems() {
        return items;
    }

    /**
     * The union of the bounds of the header and the items, null when the column is empty.
     */
    public Rectangle getBounds() {
        Rectangle bounds = null;
        if (header != null) {
            bounds = header.getBounds();
        }
        for (Iterator it = items.iterator(); it.hasNext();) {
            BaseItem item = (BaseItem) it.next();
            if (item != null) {
                bounds = bounds == null ? item.getBounds() : bounds.union(item.getBounds());
            }
        }
        return bounds;
    }

    /**
     * The bottom of the last item of the column (of its header when it has no item),
     * where the next cell of the column goes.
     */
    public int getY() {
        for (int i = items.size() - 1; i >= 0; i--) {
            BaseItem item = (BaseItem) items.get(i);
            if (item != null) {
                return item.getY() + item.getHeight();
            }
        }
        if (header != null) {
            return header.getY() + header.getHeight();
        }
        return 0;
    }

    public void writeNode(DocumentItem node, Element element) {
        if (header != null) {
            Element headerElement = new Element(HEADER_TAG);
            element.addContent(headerElement);
            Element child = new Element(ItemRegistry.getInstance().findName(header.getClass()));
            headerElement.addContent(child);
            header.writeNode(node, child);
        }
        Element itemsElement = new Element(ITEMS_TAG);
        element.addContent(itemsElement);
        for (Iterator it = items.iterator(); it.hasNext();) {
            BaseItem item = (BaseItem) it.next();
            Element child;
            if (item == null) {
                child = new Element(EMPTY_TAG);
            } else {
                child = new Element(ItemRegistry.getInstance().findName(item.getClass()));
                item.writeNode(node, child);
            }
            itemsElement.addContent(child);
        }
    }

    public void readNode(DocumentItem node, Element element) throws Exception {
        Element headerElement = element.getChild(HEADER_TAG);
        if (headerElement != null) {
            Element child = XmlUtil.getFirstChild(headerElement);
            if (child != null) {
                header = (CheckableItem) ItemRegistry.getInstance().findClass(child.getName()).newInstance();
                header.readNode(node, child);
            }
        }
        items = new LinkedList();
        Element itemsElement = element.getChild(ITEMS_TAG);
        if (itemsElement != null) {
            for (Iterator it = itemsElement.getChildren().iterator(); it.hasNext();) {
                Element child = (Element) it.next();
                if (child.getName().equals(EMPTY_TAG)) {
                    items.add(null);
                    continue;
                }
                BaseItem item = (BaseItem) ItemRegistry.getInstance().findClass(child.getName()).newInstance();
                item.readNode(node, child);
                items.add(item);
            }
        }
    }
}
