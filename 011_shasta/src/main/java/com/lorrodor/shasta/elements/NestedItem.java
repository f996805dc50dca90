/*
 * Wraps one other config item together with an integer value, so items can form a tree in the XML.
 * writeNode stores the value as an attribute and, when a child exists, writes the child into a new
 * sub-element. readNode reverses this, using ConfigItem.fromName on the first child element's name
 * to choose the child's type. clone also clones the child, so the copy does not share its direct
 * child with the original.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

import java.util.List;

import org.jdom.Element;

public class NestedItem extends ConfigItem {
    /**
     * Defaults to 1, the same default readNode uses when the attribute is missing.
     */
    private int value = 1;
    private ConfigItem child;
    private static String childTag = decode(toChars(""));
    public static final String tagName = decode(toChars(""));
    public static final String valueAttribute = decode(toChars(""));
    private static final String title = ResourceManager.getInstance().getString(decode(toChars("")));

    public NestedItem() {
    }

    public NestedItem(int value, ConfigItem child) {
        this.value = value;
        this.child = child;
    }

    @Override
    public Object clone() {
        NestedItem copy = (NestedItem) super.clone();
        if (this.child != null) {
            // Cloning the child keeps edits to the copy's child from reaching the original. How
            // deep the copy goes below that is up to the child's own clone.
            copy.child = (ConfigItem) this.child.clone();
        }
        return copy;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDisplayName() {
        return title;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public ConfigItem getChild() {
        return this.child;
    }

    public void setChild(ConfigItem child) {
        this.child = child;
    }

    @Override
    public void writeNode(DocumentItem node, Element element) {
        // Unlike IndexedItem and WindowSettings, this does not rename the element, so the name the
        // caller gave it stays.
        element.setAttribute(valueAttribute, Integer.toString(this.value));
        if (this.child != null) {
            // The sub-element starts with childTag, but the child's writeNode may rename it to its
            // own tag, as IndexedItem and WindowSettings do. readNode later passes that name to
            // fromName.
            Element childElement = new Element(childTag);
            element.addContent(childElement);
            this.child.writeNode(node, childElement);
        }

    }

    @Override
    public void readNode(DocumentItem node, Element element) throws Exception {
        this.value = XmlUtil.getIntAttribute(element, valueAttribute, 1);
        List children = element.getChildren();
        if (children != null && children.size() > 0) {
            // Only the first child element is read; any later ones are ignored.
            Element childElement = (Element) children.get(0);
            ConfigItem item = fromName(childElement.getName());
            // If the name matches no known type, the existing child is left unchanged instead of
            // being cleared.
            if (item != null) {
                item.readNode(node, childElement);
                this.child = item;
            }
        }

    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // Only one-character inputs get this extra XOR with 55.
            chars[0] = (char) (chars[0] ^ 55);
        }

        return chars;
    }

    // Reverses the XOR masking applied to embedded string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        // The keys repeat every five positions as 79, 8, 103, 15, 55.
        for (int i = 0; length > i; ++i) {
            char[] target = buffer;
            int index = i;
            char current = target[index];
            short key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                    key = 55;
                    break;
                default:
                    key = 55;
            }

            target[index] = (char) (current ^ key);
        }

        return (new String(buffer)).intern();
    }
}
