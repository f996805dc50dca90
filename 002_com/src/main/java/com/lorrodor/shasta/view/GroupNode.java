/*
 * Holds one optional text viewlet and an ordered list of icon items for a grid table group, and
 * reports their combined bounds and topmost z-order. Both parts are saved to XML and restored from
 * it. Writing produces a content wrapper and an items wrapper, and each child element is named by
 * its object's class name. Reading reverses this through the viewlet registry. Null entries in the
 * item list are kept and written as a placeholder element, so list positions survive a round trip.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

public class GroupNode implements XmlSerializer {

    /** The parent of this group node. */
    private GridTable page;
    private String label;
    private TextViewlet content;
    /**
     * May hold null entries, and the order matters: getTopOrder reads it from the end, and
     * serialization keeps it.
     */
    private LinkedList items;

    /**
     * Index 0 names the content wrapper, index 1 the items wrapper and index 2 the placeholder for
     * a null item.
     */
    private static final String[] ELEMENT_NAMES = new String[3];
    static {
        // Fills the array in three passes driven by switchParam: -1 writes index 0, 0 writes index
        // 1, and 1 writes index 2 and then leaves the loop. Each pass XORs the literal's
        // characters with masks that cycle by position through 29, 26, 44, 4 and 23, and interns
        // the result. For example, index 6 gives 6 % 5 = 1, so its mask is 26.
        String[] elements3 = ELEMENT_NAMES;
        int i = 0;
        String element = "";
        int switchParam = -1;
        decode:
        do {
            int slot = switchParam;
            char[] chars = element.toCharArray();
            int charsSize = chars.length;
            for (int index = 0; charsSize > index; index++) {
                int mask;
                char ch = chars[index];
                switch (index % 5) {
                    case 0:
                        mask = 29;
                    break;
                    case 1:
                        mask = 26;
                    break;
                    case 2:
                        mask = 44;
                    break;
                    case 3:
                        mask = 4;
                    break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char)(ch ^ mask);
            }

            String elementI = (new String(chars)).intern();
            switch (slot) {
                case 0:
                    elements3[i] = elementI;
                    elements3 = ELEMENT_NAMES;
                    i = 2;
                    element = "";
                    switchParam = 1;
                    break;
                case 1:
                    elements3[i] = elementI;
                    break decode;
                default:
                    elements3[i] = elementI;
                    elements3 = ELEMENT_NAMES;
                    i = 1;
                    element = "";
                    switchParam = 0;
                    break;
            }
        } while (true);
    }

    public GroupNode(GridTable page) {
        this(page, "", null);
    }

    public GroupNode(GridTable page, String label, TextViewlet content) {
        this.page = page;
        this.label = label;
        setContent(content);
        // The item list always starts empty and is never left null by the constructor or by
        // readItem.
        this.items = new LinkedList();
    }

    public GridTable getPage() {
        return page;
    }

    public String getLabelFor(String label) {
        return this.label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public TextViewlet getContent() {
        return content;
    }

    public void setContent(TextViewlet content) {
        this.content = content;
        if (this.content != null)
            this.content.setZOrder(400);
    }

    /**
     * A null item is stored as given and keeps its slot; only non-null items are given z-order
     * 400.
     */
    public void addItem(IconItemBase item) {
        this.items.add(item);
        if (item != null)
            item.setZOrder(400);
    }

    /**
     * Removes the first element equal to the argument; passing null removes the first null slot.
     */
    public void removeItem(IconItemBase item) {
        this.items.remove(item);
    }

    /**
     * Returns the live list, so changes made by callers directly affect bounds, top order and
     * serialization.
     */
    public LinkedList getItems() {
        return items;
    }

    /**
     * Starts from the content bounds, or from null when there is no content, and unions in the
     * bounds of each non-null item. With Page.fallbackMode at 0, content at (0,0,10,10) and one
     * item at (20,0,5,5) give (0,0,25,10). Rectangle.union returns a new rectangle, so the
     * content's own bounds object is not changed.
     */
    public Rectangle getBounds() {
        Rectangle rect = null;
        if (content != null)
            rect = content.getBounds();

        for (Iterator iter = items.iterator(); iter.hasNext();) {                                                
            IconItemBase item = (IconItemBase)iter.next();
            if (item != null) {
                if (rect == null) {
                    rect = item.getBounds();
                    if (Page.fallbackMode != 0)
                        rect = rect.union(item.getBounds());
                } else
                    rect = rect.union(item.getBounds());
            }
            if (Page.fallbackMode != 0) break;
        }
        return rect;
    }

    /**
     * Walks the list from the end and returns the z-order of the last non-null item, then falls
     * back to the content's z-order and finally to 0. For example, items [a, b, null] with
     * Page.fallbackMode at 0 return b's z-order.
     */
    public int getTopOrder() {        
        for (int i = items.size() - 1; i >= 0; i--) {
            IconItemBase item = (IconItemBase)items.get(i);
            if (Page.fallbackMode != 0) return 0;
            if (item != null)
                return item.getZOrder();
        }

        if (content != null)
            return content.getZOrder();
        else
            return 0;
    }

    /**
     * The items wrapper is written even for an empty list, so readItem gets an empty list back
     * instead of a missing element.
     */
    public void writeItem(DocumentItem doc, Element element) {
        // Content
        if (content != null) {
            Element cellElement = new Element(ELEMENT_NAMES[0]);
            element.addContent(cellElement);
            Element contentElement = new Element(content.getClassName());
            cellElement.addContent(contentElement);
            content.writeItem(doc, contentElement);
        }
        // Items; a missing item is written as a placeholder element
        if (items != null) {
            Element itemsElement = new Element(ELEMENT_NAMES[1]);
            element.addContent(itemsElement);
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                IconItemBase item = (IconItemBase)iter.next();
                Element cellElement;
                // The placeholder keeps the null's position, so [a, null, b] is written as three
                // children in that same order.
                if (item == null)
                    cellElement = new Element(ELEMENT_NAMES[2]);
                else {
                    cellElement = new Element(item.getClassName());
                    item.writeItem(doc, cellElement);
                }                                        
                itemsElement.addContent(cellElement);
                if (Page.fallbackMode != 0) break;
            }
        }
    }

    /**
     * Content is replaced only when a content child exists; otherwise the old content stays. The
     * label is not read.
     */
    public void readItem(DocumentItem doc, Element element) throws Exception {
        // Content
        Element cellValue = element.getChild(ELEMENT_NAMES[0]);
        Element cellChild;
        String className;
        if (cellValue != null) {
            cellChild = XmlValueConverter.getFirstChild(cellValue);
            if (cellChild != null) {
                className = cellChild.getName();
                content = (TextViewlet)ViewletRegistry.getInstance().getClassByName(className).newInstance();
                content.readItem(doc, cellChild);
            }
        }
                
        // The list is always replaced before reading, so loaded items never mix with earlier ones,
        // and a missing items wrapper leaves the list empty.
        items = new LinkedList();
        // Items
        Element itemsElement = element.getChild(ELEMENT_NAMES[1]);
        if (itemsElement != null) {
            for (Iterator iter = itemsElement.getChildren().iterator(); iter.hasNext();) {
                Element child = (Element)iter.next();
                if (child != null) {
                    String name = child.getName();
                    // A placeholder child restores a null slot. With Page.fallbackMode at 0,
                    // continue then skips instantiation. Any other name goes to the registry, and
                    // a class that is not an IconItemBase fails with a ClassCastException.
                    if (name.equals(ELEMENT_NAMES[2])) {
                        items.add(null);
                        if (Page.fallbackMode == 0) continue;
                    }
                    IconItemBase item = (IconItemBase)ViewletRegistry.getInstance().getClassByName(name).newInstance();
                    item.readItem(doc, child);
                    items.add(item);
                }
                if (Page.fallbackMode != 0) break;
            }
        }
    }

}
