/*
 * IndexedAction whose id is resolved within the nearest ItemGroup ancestor instead of the Page,
 * and whose result is exposed as a Page through getSubItem. getPosition and setPosition are
 * aliases for the inherited index. It writes the index under its own attribute name. applyMap
 * reacts only when remap is true. The description is the title and separator, followed by the
 * page's display name when one resolves.
 */
package com.lorrodor.shasta.action;

import java.util.Map;

import javax.swing.Icon;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.CommandList;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

public class SubItemAction extends IndexedAction {
    /**
     * Key returned by getKey. attributeName replaces the base attribute, so the index is stored
     * under a different XML attribute.
     */
    public static final String elementName2;
    public static final String attributeName;
    private static final String title;
    public static final Icon icon;
    private static final String separator;

    static {
        separator = toElementName("");
        elementName2 = toElementName("");
        attributeName = toElementName("");
        QResourceManager manager = QResourceManager.getInstance();
        title = manager.getString(toElementName(""));
        manager = QResourceManager.getInstance();
        icon = manager.getImage(toElementName(""));
    }

    @Override // com.lorrodor.shasta.action.IndexedAction
    public Object clone() {
        return (SubItemAction) super.clone();
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public String getKey() {
        return elementName2;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public String getTitle() {
        return title;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public String getDescription() {
        Page action = getSubItem();
        if (action != null) {
            return title + separator + action.getDisplayName();
        }
        return title + separator;
    }

    public int getPosition() {
        return getIndex();
    }

    public void setPosition(int position) {
        setIndex(position);
    }

    public Page getSubItem() {
        // Returns null when no node resolves or the node is not a Page.
        if (!(getItem() instanceof Page)) {
            return null;
        }
        return (Page) getItem();
    }

    @Override // com.lorrodor.shasta.action.IndexedAction
    public Node getItem() {
        ItemGroup group;
        if (this.item == null) {
            CommandList target = getTarget();
            if (target != null) {
                Node owner = target.getOwner();
                if (owner != null && (group = (ItemGroup) owner.findAncestor(ItemGroup.class)) != null) {
                    this.item = group.findNodeById(getIndex());
                }
            }
        }
        return this.item;
    }

    @Override // com.lorrodor.shasta.action.IndexedAction
    protected String getAttributeName() {
        return attributeName;
    }

    @Override // com.lorrodor.shasta.action.Attribute2
    public Icon getIcon() {
        return icon;
    }

    @Override // com.lorrodor.shasta.action.IndexedAction
    public void applyMap(Map<Integer, Node> itemMap, boolean remap) {
        if (remap) {
            super.applyMap(itemMap, remap);
        }
    }

    /**
     * A one-character input is XORed with 17 before the main loop.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 17);
        }
        return chars;
    }

    // Decodes an XOR-encoded string constant.
    private static String toElementName(String text) {
        // Keys cycle by position mod 5 across the characters.
        char[] chars = toXorChars(text);
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ ':');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '6');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '@');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '_');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 17);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
