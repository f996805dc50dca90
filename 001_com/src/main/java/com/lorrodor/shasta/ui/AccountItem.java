/*
 * A list entry kind that ties a count to a tree node and reports its own name, title, icon and
 * one-line summary. The count is kept in the inherited index storage, under the attribute name
 * held in kind. The summary joins a resource label with the node's display name, and adds the node
 * id when the application's debug property is set. All the strings and the icon are resolved once,
 * when the class loads.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SwfWidget;

import javax.swing.Icon;

public final class AccountItem extends ValueEntry {
    /**
     * Value returned by getName. It is decoded from its masked form during class initialization.
     */
    public static final String key = decodeText(encodeChars(""));
    public static final String kind;
    private static final String label;
    public static final Icon icon;

    /**
     * Exactly two strings. Index 0 goes between the label and the node text. Index 1 goes between
     * the node id and the display name, and is used only in debug mode.
     */
    private static final String[] separators;

    public AccountItem() {
    }

    public AccountItem(int value) {
        super(value);
    }

    @Override
    public Object clone() {
        return (AccountItem) super.clone();
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public String getSummary() {
        // There are three shapes. With no node the result is just the label. In debug mode it is
        // label, sep0, id, sep1, name. Otherwise it is label, sep0, name.
        Node node = getNode();
        if (node != null) {
            if (BaseApplication.getInstance().hasDebugProperty()) {
                return label + separators[0] + node.getNodeId() + separators[1] + node.getDisplayName();
            } else {
                return label + separators[0] + node.getDisplayName();
            }
        } else {
            return label;
        }
    }

    /**
     * Count is the inherited index under another name, so getCount and setCount read and write the
     * same value that getIndex and setIndex use.
     */
    public int getCount() {
        return getIndex();
    }

    public void setCount(int count) {
        setIndex(count);
    }

    public SwfWidget getEntry() {
        // instanceof is false for a null node, so a missing node and a node of another type both
        // give null.
        if (!(getNode() instanceof SwfWidget)) {
            return null;
        } else {
            return (SwfWidget) getNode();
        }
    }

    @Override
    protected String getIndexAttributeName() {
        // Attribute name the superclass uses when it stores the index; here that index is the
        // count.
        return kind;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * Only a one-character string has its single char flipped with 0x69 here; longer strings pass
     * through unchanged. toCharArray returns a new array, so decodeText may change it in place.
     */
    private static char[] encodeChars(String jniString) {
        char[] items = jniString.toCharArray();
        if (items.length == 1) {
            items[0] ^= 0x69;
        }

        return items;
    }

    private static String decodeText(char[] chars) {
        // Each char is XORed in place with one of five key chars, chosen by position mod 5, so
        // positions 0, 5, 10 and so on share a key char. The result is interned, so equal keys
        // share one String.
        for (int num = 0, length = chars.length; num < length; num++) {
            switch (num % 5) {
                case 0:
                    chars[num] ^= 'R';
                    break;
                case 1:
                    chars[num] ^= 'T';
                    break;
                case 2:
                    chars[num] ^= 'k';
                    break;
                case 3:
                    chars[num] ^= 'c';
                    break;
                default:
                    chars[num] ^= 'i';
            }
        }

        return (new String(chars)).intern();
    }

    static {
        // Runs at class load, so QResourceManager must already be able to resolve these keys
        // before AccountItem is first touched.
        kind = decodeText(encodeChars(""));
        separators = new String[] {decodeText(encodeChars("")), decodeText(encodeChars(""))};
        label = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
        icon = QResourceManager.getInstance().getImage(decodeText(encodeChars("")));
    }
}
