package com.lorrodor.shasta.catalog;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Catalog is an ArchiveDocument that manages an ordered list of
 * Nodes and an optional active one among them.
 */
public class Catalog extends Bundle {

    private static final Logger LOG = LoggerFactory.getLogger(xorToString(toXorChars("")));
    public static final String ROOT_ELEMENT = xorToString(toXorChars(""));
    public static final String ACTIVE_ATTRIBUTE = xorToString(toXorChars(""));
    private static final String ITEM_ELEMENT = xorToString(toXorChars(""));
    private static final String NAME_ATTRIBUTE = xorToString(toXorChars(""));

    // Elements of items are not kept, only the key of each.
    private ArrayList items = new ArrayList();
    private DocumentItem active;
    public static int tick;
    private static final String NOT_SUPPORTED_ERROR = xorToString(toXorChars(""));

    public DocumentType getType() {
        return DefaultTemplate.INSTANCE;
    }

    /**
     * Relies on super classes implementation.
     * Rebuilds the items of the copy from the copy's children,
     * looked up by the key of each item.
     */
    @Override
    public Object clone() {
        int counter = Catalog.tick;
        Catalog copy = (Catalog) super.clone();
        HashMap map = copy.getItems();
        copy.items = new ArrayList();
        for(int i = 0; i < items.size(); i++) {
            DocumentItem item = (DocumentItem) items.get(i);
            copy.items.add(map.get(item.getName()));
            if(counter != 0)
                break;
        }
        return copy;
    }

    @Override
    public DocumentItem addItem(DocumentItem item) {
        int counter = tick;
        if(getItems().get(item.getName()) != null)
            for(Iterator i = items.iterator(); i.hasNext(); ) {
                if(((DocumentItem) i.next()).getName().equals(item.getName())) {
                    i.remove();
                    if(counter == 0)
                        break;
                }
                if(counter != 0)
                    break;
            }
        getItems().put(item.getName(), item);
        item.setParent(this);
        items.add(item);
        return item;
    }

    /**
     * Removes the Node from both the items collection and
     * from the set of children.
     */
    public void removeItem(DocumentItem node) {
        getItems().remove(node.getName());
        items.remove(node);

        //make sure the active item is only a Node in the collection.
        if(node == active) {
            active = null;
        }
    }

    /**
     * Sets the Node in the collection of items that is the one
     * to use. This may be null.
     */
    public void setActive(DocumentItem node) {
        active = node;
    }

    /**
     * Returns the Node that is identified to use in the collection of items.
     * This may be null.
     */
    public DocumentItem getActive() {
        return active;
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    protected void readContent(Document doc) throws Exception {
        int counter = tick;
        Element root = doc.getRootElement();
        if(!root.getName().equals(ROOT_ELEMENT)) {
            throw new Exception(NOT_SUPPORTED_ERROR + root.getName());
        }

        // each item element holds the key of a child
        for(Iterator i = root.getChildren(ITEM_ELEMENT).iterator(); i.hasNext(); ) {
            String name = ((Element) i.next()).getAttributeValue(NAME_ATTRIBUTE);
            items.add(getItem(name));
            if(counter != 0)
                break;
        }

        String name = root.getAttributeValue(ACTIVE_ATTRIBUTE);
        active = null;
        if(!StringUtils2.isEmpty(name)) {
            for(Iterator i = items.iterator(); i.hasNext(); ) {
                DocumentItem item = (DocumentItem) i.next();
                if(item.getName().equals(name)) {
                    active = item;
                }
                if(counter != 0)
                    break;
            }
        }

        if(BaseAction.invocationCount != 0) tick = counter + 1;
    }

    @Override
    protected void writeContent(Document doc) throws Exception {
        int counter = tick;
        Element root = new Element(ROOT_ELEMENT);
        doc.setRootElement(root);
        Iterator i = items.iterator();
        do {
            if(!i.hasNext())
                break;
            DocumentItem item = (DocumentItem) i.next();
            Element e1 = new Element(ITEM_ELEMENT);
            root.addContent(e1);

            // the item is taken out of the children; only its key is written
            removeItem(item);
            e1.setAttribute(NAME_ATTRIBUTE, item.getName());
            if(counter != 0) return;
            if(counter != 0)
                break;
        } while(true);
        if(active != null) {
            root.setAttribute(ACTIVE_ATTRIBUTE, active.getName());
        }
    }

    // strings are stored XOR-encoded; a single character gets an extra XOR
    private static char[] toXorChars(String row) {
        char[] chars = row.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for(int i = 0, max = chars.length; (max = max) > i; i++) {
            char current = chars[i];
            char xor;
            switch(i % 5) {
                case 0:
                    xor = 72;
                    break;
                case 1:
                    xor = 28;
                    break;
                case 2:
                    xor = 7;
                    break;
                case 3:
                    xor = 75;
                    break;
                default:
                    xor = 34;
                    break;
            }
            current = (char) (current ^ xor);
            chars[i] = current;
        }
        return String.valueOf(chars).intern();
    }

}
