/*
 * A layout group that owns at most one StyledShape and ties its own life to it. initialize builds
 * the shape for a new page and then the labels. setChild and removeChild keep the child field and
 * the group's child list in step. writeItem and readItem save and restore the shape as a child
 * node. Removing the owned shape also removes this item from its parent.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.toolbar.AppServices;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.menu.MenuFactory;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;

public class ShapeItem extends LayoutGroup {

    public static final String typeName;
    public static final String displayName;
    private static final Icon icon;

    private StyledShape child;

    private static final String[] childNames = new String[2];

    static {
        // The type name and child names are used as they are; the display name and icon are looked
        // up through the resource manager.
        typeName = unmask(prepare(""));

        childNames[0] = unmask(prepare(""));
        childNames[1] = unmask(prepare(""));

        QResourceManager resManager = QResourceManager.getInstance();
        displayName = resManager.getString(unmask(prepare("")));
        resManager = QResourceManager.getInstance();
        icon = resManager.getImage(unmask(prepare("")));
    }

    @Override
    public void initialize(Page dc) {
        super.initialize(dc);
        dc.setHighlighted(true);

        StyledShape child;

        child = new StyledShape();
        child.setNode((DocumentNode) dc.getNode());
        child.setTitle(childNames[0]);
        // The shape sits at x 95 and is 150 wide by 75 high; the 95 passed to createLabels below
        // matches this x offset.
        child.setBounds(new Rectangle(95, 0, 150, 75));
        setChild(child);

        createLabels(dc, 0, 95);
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
    public Icon getIcon() {
        return icon;
    }

    public StyledShape getChild() {
        return child;
    }

    public void setChild(StyledShape child) {
        // Replacing a shape that is already set goes through the overridden removeChild, which
        // also detaches this item from its parent when it has one.
        if (this.child != null) {
            removeChild(this.child);
        }
        this.child = child;
        addChild(this.child);
    }

    @Override
    public void removeChild(Node child) {
        // Any node other than the owned shape is removed normally, with no side effects.
        if (child != this.child) {
            super.removeChild(child);
            return;
        }

        // detaching the owned shape also detaches this item from its group
        this.child = null;

        super.removeChild(child);

        // With no parent there is nothing more to detach; otherwise the parent drops this item,
        // which now has no shape.
        if (getParent() == null) {
            return;
        }
        getParent().removeChild(this);
        if (Page.quickMode) {
            super.removeChild(child);
        }
    }

    @Override
    public void writeItem(DocumentItem document, Element element) {
        super.writeItem(document, element);

        // The shape is written after the group's own content.
        writeChildNode(document, element, child);
    }

    @Override
    public void readItem(DocumentItem document, Element element) throws Exception {
        super.readItem(document, element);

        StyledShape child;

        Element childElement = element.getChild(childNames[1]);
        // When the element is absent, the current child field is kept rather than cleared.
        if (childElement != null) {
            // The read node gets this item as its parent and must be a StyledShape, or the cast
            // throws ClassCastException.
            child = (StyledShape) readChildNode(document, this, childElement);
            this.child = child;
        }
    }

    @Override
    public BaseToolBar getInspector() {
        return AppServices.getInstance().getInspector();
    }

    @Override
    public ContextPopupMenu getPopupMenu() {
        return MenuFactory.getInstance();
    }

    // Single-character strings carry an extra mask on their first character.
    private static char[] prepare(String masked) {
        char[] chars = masked.toCharArray();
        if (chars.length == 1) {
            // A one-character input gets 0x1a here and then key 93 in unmask.
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    // Decodes characters masked with a repeating five-value XOR key.
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
