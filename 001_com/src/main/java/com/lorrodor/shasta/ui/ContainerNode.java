/*
 * Represents a group node that carries a Described type and an ordered list of ElementType
 * children, and saves itself to and loads itself from a JDOM element. writeItem writes the type as
 * an attribute, plus a nested wrapper element with one child element per item. readItem reverses
 * this: it maps the attribute back through findType and each child element name through
 * ElementType.forName. Passing the model down to children and deep cloning come from GroupNode.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;

public final class ContainerNode extends GroupNode {

    private static final Logger logger = LoggerFactory
            .getLogger(decode(toChars("")));

    public static final String TAG_NAME = decode(toChars(""));

    public static final String displayName =
            QResourceManager.getInstance().getString(
                    decode(toChars("")));

    public static final Icon icon =
            QResourceManager.getInstance().getImage(
                    decode(toChars("")));

    public static final String TYPE_ATTRIBUTE = decode(toChars(""));

    public static final String CHILDREN_TAG = decode(toChars(""));

    /**
     * Null after the no-argument constructor until setType or readItem sets it; writeItem and
     * getSummary call methods on it.
     */
    private Described type;

    private List<ElementType> children;

    public ContainerNode() {
        children = new LinkedList<ElementType>();
    }

    /**
     * Keeps the given list itself rather than a copy, so changes made through either reference are
     * shared.
     */
    public ContainerNode(Described t,
            LinkedList<ElementType> i) {
        type = t;
        children = i;
    }

    @Override
    public Object clone() {
        // GroupNode.clone already replaces the children with deep copies, so nothing more is
        // copied here.
        ContainerNode node = (ContainerNode) super.clone();
        return node;
    }

    @Override
    public String getName() {
        return TAG_NAME;
    }

    @Override
    public String getTitle() {
        return displayName;
    }

    @Override
    public String getSummary() {
        return displayName + MESSAGES[0] + type.getDescription();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public List<ElementType> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<ElementType> i) {
        // Each new child gets this node's current model, so a replaced list stays attached to the
        // same model as the node.
        children = i;
        for (ElementType child : children) {
            child.setModel(getModel());
        }
    }

    public Described getType() {
        return type;
    }

    public void setType(Described t) {
        type = t;
    }

    @Override
    public void writeItem(DocumentItem context, Element element) {
        element.setName(TAG_NAME);
        // type must be non-null here because its enum name is written as the attribute value;
        // findType reads that name back on load.
        element.setAttribute(TYPE_ATTRIBUTE, type.name());

        Element itemsElement = new Element(CHILDREN_TAG);
        element.addContent(itemsElement);

        // Each child gets its own element named by child.getName(); readItem later passes that
        // name to ElementType.forName to rebuild the child.
        for (ElementType child : children) {
            Element childElement = new Element(child.getName());
            itemsElement.addContent(childElement);
            child.writeItem(context, childElement);
        }
    }

    @Override
    public void readItem(DocumentItem context, Element element)
            throws Exception {
        String typeString = element.getAttributeValue(TYPE_ATTRIBUTE);
        // If the attribute is missing or names no Described constant, findType returns null and
        // type stays null.
        type = findType(typeString);
        // A new list replaces the old one, so reading into an existing node does not append to its
        // earlier children.
        children = new LinkedList<ElementType>();

        Element itemsElement = element.getChild(CHILDREN_TAG);
        // A missing wrapper element leaves the node with an empty child list rather than failing.
        if (itemsElement == null) {
            return;
        }
        List items = itemsElement.getChildren();
        if (items == null) {
            return;
        }
        Iterator itemsIterator = items.iterator();
        while (itemsIterator.hasNext()) {
            Element childElement = (Element) itemsIterator.next();
            String childName = childElement.getName();
            ElementType child = ElementType.forName(childName);
            // Elements whose names forName does not resolve to a child are skipped, so unknown
            // tags drop out on load.
            if (child != null) {
                child.readItem(context, childElement);
                children.add(child);
            }
        }
    }

    /**
     * Looks up the container type with the given name.
     */
    private Described findType(String value) {
        Described tag = null;

        // Linear scan over the enum constants comparing names exactly; a null value matches
        // nothing, because name() is never null.
        for (Described element : Described.values()) {
            if (element.name().equals(value)) {
                tag = element;
                break;
            }
        }

        return tag;
    }

    @Override
    public void logState() {
        // The type line is logged only when a type is set; GroupNode logs the children either way.
        if (type != null) {
            logger.debug(MESSAGES[1] + type);
        }

        super.logState();
    }

    private static final String MESSAGES[] = new String[2]; static {
        MESSAGES[0] = decode(toChars("")); 
        MESSAGES[1] = decode(toChars("")); 
    }

    // Strings are stored masked; these two methods restore them.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    /**
     * Five keys, 17, 38, 107, 35 and 77, cycle by index modulo 5; toChars first XORs one-character
     * inputs with 0x4d.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
