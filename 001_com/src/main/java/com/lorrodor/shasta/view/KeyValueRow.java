/*
 * Pairs an optional text label with an optional value item for a key-value group, and stores both
 * parts in XML. Both setters and readItem give every non-null part z-order 400, and getBounds
 * merges the two parts' rectangles. writeItem nests each part in a wrapper element whose only
 * child is named after the part's class name. readItem reverses this by looking up that name to
 * get a class, creating an instance of it and letting the instance read its own element.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Rectangle;

import org.jdom.Element;

public final class KeyValueRow implements XmlSerializer {

    private KeyValueGroup group;
    private TextViewlet label;
    private AbstractViewlet value;
    // Element names: index 0 for the value, index 1 for the label
    private static final String []tagNames;

    /**
     * Creates a row with neither part; KeyValueGroup builds rows this way before readItem fills
     * them.
     */
    public KeyValueRow(KeyValueGroup group) {
        this(group, null, null);
    }

    public KeyValueRow(KeyValueGroup group, TextViewlet label,
                       AbstractViewlet value) {
        this.group = group;
        // Uses the setters rather than plain assignment so that each non-null part gets z-order
        // 400.
        this.setLabel(label);
        this.setValue(value);
    }

    public KeyValueGroup getGroup() {
        return group;
    }

    public TextViewlet getLabel() {
        return label;
    }

    public void setLabel(TextViewlet label) {
        this.label = label;
        if (this.label != null) {
            this.label.setZOrder(400);
        }
    }

    /**
     * Returns the value part of this row.  Its type follows the group's
     * template.
     *
     * @return Value, which may be <code>null</code>.
     */
    public AbstractViewlet getValue() {
        return value;
    }

    public void setValue(AbstractViewlet value) {
        this.value = value;
        if (this.value != null) {
            this.value.setZOrder(400);
        }
    }

    /**
     * Returns null when both parts are null, otherwise the union of their bounds; a label at
     * (0,0,50,10) and a value at (60,0,20,20) give (0,0,80,20).
     */
    public Rectangle getBounds() {
        Rectangle bounds = null;
        if (this.label != null) {
            bounds = this.label.getBounds();
        }
        if (this.value != null) {
            if (bounds == null) {
                bounds = this.value.getBounds();
                if (Node.stopFlag) {
                    bounds = bounds.union(this.value.getBounds());
                }
            } else {
                bounds = bounds.union(this.value.getBounds());
            }
        }
        return bounds;
    }

    /**
     * Writes the label first, but readItem finds parts by tag name, so their order does not
     * matter; a null part writes no wrapper at all.
     */
    public void writeItem(DocumentItem context, Element element) {
        if (this.label != null) {
            Element child = new Element(tagNames[1]);
            element.addContent(child);

            Element xmlnode = new Element(this.label.getClassName());
            child.addContent(xmlnode);
            this.label.writeItem(context, xmlnode);
        }
        if (this.value != null) {

            Element child = new Element(tagNames[0]);
            element.addContent(child);

            Element xmlnode = new Element(this.value.getClassName());
            child.addContent(xmlnode);
            this.value.writeItem(context, xmlnode);
        }
    }

    /**
     * Replaces a part only when both its wrapper and a first child are present, so a missing part
     * leaves the field unchanged.
     */
    public void readItem(DocumentItem context, Element element)
            throws Exception {

        Element child = element.getChild(tagNames[1]);
        if (child != null) {
            Element copy = XmlValueConverter.getFirstChild(child);
            if (copy != null) {

                String className = copy.getName();
                Class labelClass = ProjectManager.getInstance()
                        .getClassByName(className);

                // Any exception from creating or casting the instance is passed on to the caller
                // through the throws clause.
                this.label = (TextViewlet) labelClass.newInstance();
                this.label.readItem(context, copy);
                // Fields are assigned directly here, bypassing setLabel and setValue, so the
                // z-order must be set explicitly.
                this.label.setZOrder(400);
            }
        }

        child = element.getChild(tagNames[0]);
        if (child != null) {
            Element copy = XmlValueConverter.getFirstChild(child);
            if (copy != null) {

                String className = copy.getName();
                Class valueClass = ProjectManager.getInstance()
                        .getClassByName(className);

                this.value = (AbstractViewlet) valueClass.newInstance();
                this.value.readItem(context, copy);
                this.value.setZOrder(400);
            }
        }
    }

    /**
     * XORs the characters in place with a key that repeats every five positions, then interns the
     * resulting string.
     */
    private static String decodeString(char[] keys) {
        int length = keys.length;
        for (int i = 0; i < length; i++) {
            keys[i] ^= (i % 5 == 0) ? 92
                    : (i % 5 == 1) ? 96
                    : (i % 5 == 2) ? 34
                    : (i % 5 == 3) ? 55
                    : 46;
        }
        return new String(keys).intern();
    }

    static {
        tagNames = new String[2];
        tagNames[0] = decodeString("".toCharArray());
        tagNames[1] = decodeString("".toCharArray());
    }
}
