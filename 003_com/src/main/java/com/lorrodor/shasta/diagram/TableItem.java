/*
 * A layout group holding one KeyComboItem built from the page's keys. initialize creates and
 * places the combo and then the labels. setChild and removeChild keep the child field and the
 * group's child list in step. writeItem wraps the combo in an element named childName, and
 * readItem builds a new combo from that element and adds it as a child. clone also copies the
 * combo, so a copy does not share it with the original.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.menu.BasicMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;

public class TableItem extends LayoutGroup {

    public static final String typeName;
    public static final String displayName;
    private static final Icon icon;

    private KeyComboItem child;

    private static final String childName;

    static {
        childName = unmask(prepare(""));
        typeName = unmask(prepare(""));

        QResourceManager resManager = QResourceManager.getInstance();
        displayName = resManager.getString(unmask(prepare("")));
        resManager = QResourceManager.getInstance();
        icon = resManager.getImage(unmask(prepare("")));
    }

    @Override
    public void initialize(Page dc) {
        super.initialize(dc);
        dc.setHighlighted(true);

        KeyComboItem child;

        child = new KeyComboItem();
        child.setKeys(dc.getKeys());
        child.addKey(19);
        child.setX(0);
        child.setY(0);
        setChild(child);

        createLabels(dc, 0, 60);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Object clone() {
        TableItem item = (TableItem) super.clone();
        item.child = (KeyComboItem) child.clone();
        return item;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    public KeyComboItem getChild() {
        return child;
    }

    public void setChild(KeyComboItem child) {
        if (this.child != null) {
            // This goes through the override below, which clears the field before the group drops
            // the old combo.
            removeChild(this.child);
        }
        this.child = child;
        addChild(this.child);
    }

    @Override
    public void removeChild(Node child) {
        // Unlike ShapeItem, removing the combo leaves this item in its parent; only the field is
        // cleared.
        if (child == this.child) {
            this.child = null;
        }

        super.removeChild(child);
    }

    @Override
    public void writeItem(DocumentItem document, Element element) {
        super.writeItem(document, element);

        // No combo means no wrapper element, which readItem treats as having no child.
        if (child != null) {
            Element saveParent = new Element(childName);
            child.writeItem(document, saveParent);
            element.addContent(saveParent);
        }
    }

    @Override
    public void readItem(DocumentItem document, Element element) throws Exception {
        super.readItem(document, element);

        // Cleared first so that an element without the wrapper yields no combo instead of keeping
        // an earlier one.
        child = null;

        Element loadParent = element.getChild(childName);
        if (loadParent != null) {
            this.child = new KeyComboItem();
            this.child.readItem(document, loadParent);
            // The read combo is added to the group's children, as setChild does.
            addChild(this.child);
        }
    }

    @Override
    public ToolPanel getToolPanel() {
        return ViewSwitcher.getInstance().getSView();
    }

    @Override
    public ContextPopupMenu getPopupMenu() {
        return BasicMenu.getInstance();
    }

    // Single-character strings carry an extra mask on their first character.
    private static char[] prepare(String masked) {
        char[] chars = masked.toCharArray();
        if (chars.length == 1) {
            // A one-character input gets 0x63 here and then key 63 in unmask.
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // Decodes characters masked with a repeating five-value XOR key.
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
