/*
 * Concrete IndexedAction that points at a node in the enclosing Page through the inherited
 * getItem. It describes itself with a localized title followed by that node's display name. When
 * the application's system flag is set, the node id is inserted between them. The key, the
 * separators, the title and the icon are fixed once in the static initializer from decoded
 * constants and QResourceManager.
 */
package com.lorrodor.shasta.action;

import javax.swing.Icon;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

public class ItemAction extends IndexedAction {
    /**
     * XML element key returned by getKey.
     */
    public static final String elementName3;
    private static final String title;
    public static final Icon icon;
    /**
     * Slot 1 goes between the title and the node part, and slot 0 goes between the node id and the
     * display name.
     */
    private static final String[] separators;

    static {
        String[] c = new String[2];
        elementName3 = toElementName("");
        c[0] = toElementName("");
        c[1] = toElementName("");
        separators = c;
        QResourceManager manager = QResourceManager.getInstance();
        title = manager.getString(toElementName(""));
        manager = QResourceManager.getInstance();
        icon = manager.getImage(toElementName(""));
    }

    public ItemAction() {
    }

    public ItemAction(int index) {
        super(index);
    }

    @Override // com.lorrodor.shasta.action.IndexedAction
    public Object clone() {
        return (ItemAction) super.clone();
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public String getKey() {
        return elementName3;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public String getTitle() {
        return title;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public String getDescription() {
        // Falls back to the bare title when no node resolves, for example when the index is -1.
        Node item = getItem();
        if (item != null) {
            if (Application.getInstance().hasSystemFlag()) {
                // With the flag set the result reads: title, separators[1], id, separators[0],
                // display name.
                return title + separators[1] + item.getNodeId() + separators[0] + item.getDisplayName();
            }
            return title + separators[1] + item.getDisplayName();
        }
        return title;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public Icon getIcon() {
        return icon;
    }

    /**
     * A one-character input is XORed with 'y' before the main loop runs.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'y');
        }
        return chars;
    }

    // Decodes an XOR-encoded string constant.
    private static String toElementName(String text) {
        // The key for each character is chosen by its position mod 5.
        char[] chars = toXorChars(text);
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 28);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 1);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '0');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 15);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'y');
                    break;
            }
        }
        return new String(chars).intern();
    }
}
