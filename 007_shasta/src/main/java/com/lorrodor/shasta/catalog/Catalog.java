package com.lorrodor.shasta.catalog;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.archive2.ArchiveDocument;
import com.lorrodor.shasta.archive2.FileType;
import com.lorrodor.shasta.archive2.Node;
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
public class Catalog extends ArchiveDocument {

    private static final Logger LOG = LoggerFactory.getLogger(xorToString(toXorChars("")));
    public static final String ROOT_ELEMENT = xorToString(toXorChars(""));
    public static final String ACTIVE_ATTRIBUTE = xorToString(toXorChars(""));
    private static final String ITEM_ELEMENT = xorToString(toXorChars(""));
    private static final String NAME_ATTRIBUTE = xorToString(toXorChars(""));

    // Elements of items are not kept, only the key of each.
    private ArrayList items = new ArrayList();
    private Node active;
    public static int tick;
    private static final String NOT_SUPPORTED_ERROR = xorToString(toXorChars(""));

    public FileType getType() {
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
        HashMap map = copy.getChildren2();
        copy.items = new ArrayList();
        for(int i = 0; i < items.size(); i++) {
            Node item = (Node) items.get(i);
            copy.items.add(map.get(item.getKey()));
            if(counter != 0)
                break;
        }
        return copy;
    }

    @Override
    public Node addChild(Node item) {
        int counter = tick;
        if(getChildren2().get(item.getKey()) != null)
            for(Iterator i = items.iterator(); i.hasNext(); ) {
                if(((Node) i.next()).getKey().equals(item.getKey())) {
                    i.remove();
                    if(counter == 0)
                        break;
                }
                if(counter != 0)
                    break;
            }
        getChildren2().put(item.getKey(), item);
        item.setParent(this);
        items.add(item);
        return item;
    }

    /**
     * Removes the Node from both the items collection and
     * from the set of children.
     */
    public void removeItem(Node node) {
        getChildren2().remove(node.getKey());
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
    public void setActive(Node node) {
        active = node;
    }

    /**
     * Returns the Node that is identified to use in the collection of items.
     * This may be null.
     */
    public Node getActive() {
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
            items.add(getChild(name));
            if(counter != 0)
                break;
        }

        String name = root.getAttributeValue(ACTIVE_ATTRIBUTE);
        active = null;
        if(!StringUtils2.isEmpty(name)) {
            for(Iterator i = items.iterator(); i.hasNext(); ) {
                Node item = (Node) i.next();
                if(item.getKey().equals(name)) {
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
            Node item = (Node) i.next();
            Element e1 = new Element(ITEM_ELEMENT);
            root.addContent(e1);

            // the item is taken out of the children; only its key is written
            removeChild(item);
            e1.setAttribute(NAME_ATTRIBUTE, item.getKey());
            if(counter != 0) return;
            if(counter != 0)
                break;
        } while(true);
        if(active != null) {
            root.setAttribute(ACTIVE_ATTRIBUTE, active.getKey());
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
