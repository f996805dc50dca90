/*
 * Defines the base for configuration items that write themselves to and read themselves from JDOM
 * elements. It also provides a factory that picks a concrete subclass from an element name.
 * Subclasses supply the tag, title and display name and implement writeNode and readNode.
 * NestedItem calls fromName to rebuild its child while reading. Each item can hold a ChildHolder
 * owner, which subclasses use to resolve related elements. The lookup names and the shared icon
 * are built in static initializers when the class loads, so fromName relies on that having run.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ConfigItem implements NodeSerializer, Cloneable {
    /**
     * The holder this item belongs to. clone copies fields shallowly, so a clone keeps the same
     * owner until setOwner is called on it.
     */
    private ChildHolder owner;
    private static String[] encodedStrings;
    public static final Icon icon;
    /**
     * Shared by every item. WindowSettings reads this value in writeNode and increments it in
     * readNode.
     */
    public static int counter;

    public ConfigItem() {
    }

    public ChildHolder getOwner() {
        return this.owner;
    }

    public void setOwner(ChildHolder owner) {
        this.owner = owner;
    }

    @Override
    public Object clone() {
        ConfigItem copy = null;

        try {
            // Object.clone copies every field by reference. Because this class implements
            // Cloneable, the catch is not expected to run; if it does, the exception is reported
            // and null is returned.
            copy = (ConfigItem) super.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionHandler.getInstance().reportException(e);
        }

        return copy;
    }

    public abstract String getTagName();

    public abstract String getTitle();

    public abstract String getDisplayName();

    public abstract void writeNode(DocumentItem node, Element element);

    public abstract void readNode(DocumentItem node, Element element) throws Exception;

    /**
     * Compares the name against the eleven lookup names in turn and returns a new, unowned,
     * default-constructed instance for the first match. A null name or an unmatched name returns
     * null, so callers must check the result.
     */
    public static ConfigItem fromName(String name) {
        if (name != null) {
            if (name.equals(encodedStrings[6])) {
                return new IndexedItem();
            }

            if (name.equals(encodedStrings[3])) {
                return new WindowSettings();
            }

            if (name.equals(encodedStrings[0])) {
                return new LabeledText();
            }

            if (name.equals(encodedStrings[7])) {
                return new ReferenceIndex();
            }

            if (name.equals(encodedStrings[2])) {
                return new RepeatCount();
            }

            if (name.equals(encodedStrings[10])) {
                return new EmptyNode();
            }

            if (name.equals(encodedStrings[8])) {
                return new CdataValue();
            }

            if (name.equals(encodedStrings[4])) {
                return new LinkIndex();
            }

            if (name.equals(encodedStrings[5])) {
                return new ObjectRef();
            }

            if (name.equals(encodedStrings[1])) {
                return new NestedItem();
            }

            if (name.equals(encodedStrings[9])) {
                return new DescriptorNode();
            }
        }

        return null;
    }

    public Icon getIcon() {
        return icon;
    }

    static {
        // Each index is a positional key that fromName relies on; for example, index 6 selects
        // IndexedItem. Reordering this array changes which subclass each name creates.
        encodedStrings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    }

    static {
        // Loaded once for the whole class. Subclasses that override getIcon return their own icon
        // instead.
        icon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
    }

    /**
     * Only a one-character input gets an extra XOR with 12 before decode; longer inputs pass
     * through unchanged. A single character therefore ends up XORed with 12 and then with 48.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 12);
        }

        return chars;
    }

    // Reverses the XOR masking applied to embedded string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        // The keys repeat every five positions: index 0 uses 48, 1 uses 16, 2 uses 3, and index 7
        // (7 % 5 = 2) uses 3 again. The array is changed in place, and the result is interned so
        // equal strings share one instance.
        for (int i = 0; length > i; ++i) {
            char[] target = buffer;
            int index = i;
            char current = target[index];
            short key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 12;
                    break;
                default:
                    key = 12;
            }

            target[index] = (char) (current ^ key);
        }

        return (new String(buffer)).intern();
    }
}
