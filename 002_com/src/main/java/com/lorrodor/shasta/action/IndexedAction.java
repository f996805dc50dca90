/*
 * Abstract base for actions that refer to one node by its integer node id. The id is kept in
 * index, with -1 meaning none, and is written to and read from an XML attribute. getItem resolves
 * the id lazily by going from the target's owner up to the enclosing Page and caches the node;
 * setIndex clears that cache. When nodes are renumbered, applyMap swaps in the mapped node's new
 * id, or under remap resets the index to -1 and hands the action to its Document2.
 */
package com.lorrodor.shasta.action;

import java.util.Map;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.CommandList;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

public abstract class IndexedAction extends Attribute2 implements com.lorrodor.shasta.view.NodeMapListener {
    /**
     * Attribute name for the index, built once in the static block by XORing each character with a
     * five-key cycle chosen by position mod 5.
     */
    public static final String elementName;
    private int index;
    /**
     * Cached resolved node. It is transient, so it is rebuilt by getItem rather than serialized.
     */
    protected transient Node item;

    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '!');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'L');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'i');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '>');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'q');
                    break;
            }
        }
        elementName = new String(chars).intern();
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public Object clone() {
        return (IndexedAction) super.clone();
    }

    public IndexedAction() {
        // -1 marks no referenced node, the same default that readItem uses.
        this.index = -1;
    }

    public IndexedAction(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
        // Dropping the cache makes the next getItem look up the new id.
        this.item = null;
    }

    public Node getItem() {
        Node owner;
        Page page;
        // Searches only while nothing is cached, so a failed lookup is tried again on the next
        // call. The target, its owner and the Page ancestor may each be null, and any null ends
        // the search.
        if (this.item == null) {
            CommandList target = getTarget();
            if (target != null && (owner = target.getOwner()) != null && (page = (Page) owner.findAncestor(Page.class)) != null) {
                this.item = page.findNodeById(this.index);
            }
        }
        return this.item;
    }

    protected String getAttributeName() {
        return elementName;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public void applyMap(Map<Integer, Node> itemMap, boolean remap) {
        // The map is keyed by the old index: an index of 5 with the entry 5 -> node with id 12
        // becomes 12.
        Node item = itemMap.get(Integer.valueOf(getIndex()));
        if (item != null) {
            setIndex(item.getNodeId());
            return;
        }
        // When nothing matches and remap is set, the reference drops to -1 and the action is
        // registered on the owning Document2; without remap the index stays unchanged.
        if (remap) {
            setIndex(-1);
            DocumentItem doc = getOwner();
            if (doc != null && (doc instanceof Document2)) {
                ((Document2) doc).addAnnotation(this);
            }
        }
    }

    public void refreshItems(Map<Integer, Node> nodeMap, boolean deep) {
        applyMap(nodeMap, deep);
    }

    /**
     * Follows the chain target, then owner node, then host; a null at any step gives null.
     */
    private DocumentItem getOwner() {
        Node owner = null;
        DocumentItem doc = null;
        CommandList target = getTarget();
        if (target != null) {
            owner = target.getOwner();
        }
        if (owner != null) {
            doc = owner.getHost();
        }
        return doc;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public void writeItem(DocumentItem doc, Element parent) {
        // Renames the element to the subclass key and writes the index as decimal text, so -1 is
        // stored as "-1".
        parent.setName(getKey());
        parent.setAttribute(getAttributeName(), Integer.toString(this.index));
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public void readItem(DocumentItem doc, Element parent) throws Exception {
        // A missing attribute gives -1.
        this.index = XmlValueConverter.getAttributeInt(parent, getAttributeName(), -1);
    }
}
