/*
 * Abstract base for element types that own child elements. Subclasses supply the child list
 * through getChildren and setChildren, and this class passes model assignment, cloning, item
 * refreshing and state logging on to every child. setModel takes the view package's ContainerNode,
 * not the ui class with the same simple name.
 */
package com.lorrodor.shasta.ui;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ContainerNode;

public abstract class GroupNode extends ElementType {

    private static final Logger logger = LoggerFactory
            .getLogger(decode(toChars("")));

    public abstract List<ElementType> getChildren();

    public abstract void setChildren(List<ElementType> children);

    @Override
    public void setModel(ContainerNode section) {
        super.setModel(section);
        // Children get the same section as this node, recursively, since a child that is itself a
        // GroupNode repeats this loop.
        List<ElementType> items = getChildren();
        for (ElementType child : items) {
            child.setModel(section);
        }
    }

    @Override
    public Object clone() {
        // super.clone yields a copy whose children still come from the original. Building a new
        // list of child clones and passing it to setChildren keeps the copy from sharing children
        // with the source; in ContainerNode, setChildren also applies the copy's model to the
        // cloned children.
        GroupNode node = (GroupNode) super.clone();
        List<ElementType> children = new LinkedList<ElementType>();
        List<ElementType> items = getChildren();
        for (ElementType child : items) {
            ElementType clone = (ElementType) child.clone();
            children.add(clone);
        }
        node.setChildren(children);
        return node;
    }

    @Override
    public void refreshItems(Map<Integer, Node> map,
            boolean includeStatements) {
        List<ElementType> items = getChildren();
        for (ElementType child : items) {
            // Refresh only delegates; the group has no items of its own to refresh.
            child.refreshItems(map, includeStatements);
        }
    }

    @Override
    public void logState() {
        super.logState();
        List<ElementType> items = getChildren();
        // A null child list is logged with a single message instead of iterating.
        if (items == null) {
            logger.debug(MESSAGES[3]);
            return;
        }
        for (ElementType child : items) {
            // Each line shows the child's name, its hashCode in hex, and then either MESSAGES[1]
            // when the child has no model, or MESSAGES[4] followed by the model's hashCode in hex.
            logger.debug(MESSAGES[2] + child.getName() + MESSAGES[0]
                    + Integer.toHexString(child.hashCode()) + " "
                    + (child.getModel() == null ? MESSAGES[1]
                            : MESSAGES[4] + Integer.toHexString(child.getModel().hashCode())));
        }
    }

    private static final String MESSAGES[] = new String[5]; static {
        MESSAGES[0] = decode(toChars("")); 
        MESSAGES[1] = decode(toChars("")); 
        MESSAGES[2] = decode(toChars("")); 
        MESSAGES[3] = decode(toChars("")); 
        MESSAGES[4] = decode(toChars("")); 
    }

    // Strings are stored masked; these two methods restore them.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    /**
     * Five keys, 32, 18, 3, 57 and 69, cycle by index modulo 5; toChars first XORs one-character
     * inputs with 0x45.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
