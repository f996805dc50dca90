package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import java.awt.Point;
import java.util.Iterator;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.XmlUtil;

/**
 * A Panel Shape.
 */
public class SingleSlotShape extends Panel2 {

    /**
     * The type name of this shape.
     */
    public static final String typeName = decodeString(toKeyedChars(""));

    /**
     * An element name for the child item held by this panel.
     */
    public static final String childElementName = decodeString(toKeyedChars(""));

    /** A user-visible display name. */
    public static final String displayName = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));

    public static final String tooltip = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));

    /** A user-visible icon. */
    public static final Icon icon = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(decodeString(toKeyedChars("")));

    private static final int gap = 10;

    private BaseItem child;

    private static String defaultLabel = decodeString(toKeyedChars(""));

    /**
     * Layout a new child item inside the panel.
     */
    public void layoutChild(Page page, String shapeName, BaseItem item, boolean firstTime) {
        // Let the superclass set up the panel.
        super.setup(page, shapeName, firstTime);

        CheckableItem block = getBlock();
        int labelX = block.getX();
        int labelY = block.getY() + block.getHeight() + gap;

        item.setContext(page.getContext());
        item.setLocation(new Point(labelX, labelY));
        item.setLabel(defaultLabel);
        item.reset();
        this.setChild(item);

        BaseItem shape = getChild();
        labelY = shape.getY() + shape.getHeight() + gap;

        addEntry(page, 0, labelY);

        int rowHeight = 0;
        Iterator iter = getChildren3().iterator();
        while (iter.hasNext()) {
            Element2 child = (Element2)iter.next();
            rowHeight = Math.max(child.getHeight(), rowHeight);
        }
        labelY += rowHeight + gap;

        buildControls(page, 0, labelY);
    }

    @Override
    public Object clone() {
        SingleSlotShape that = (SingleSlotShape)super.clone();
        if (this.child != null) {
            that.child = (BaseItem)that.findElement(this.child.getId());
        }
        return that;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get the child of this panel.
     */
    public BaseItem getChild() {
        return child;
    }

    /**
     * Set the child of this panel, replacing the current one.
     */
    public void setChild(BaseItem shape) {
        if (this.child != null) {
            super.removeChild(this.child);
            shape.copyFrom(this.child);
        }
        this.child = shape;
        this.addElement(this.child);
    }

    /**
     * Remove a shape from this panel. Removing the child removes the
     * panel from its parent.
     */
    @Override
    public void removeChild(Element2 item) {
        super.removeChild(item);

        if (item == child) {
            Element2 parent = this.getParent();
            parent.removeChild(this);
        }
    }

    /**
     * Write this shape to XML format.
     */
    @Override
    public void writeNode(DocumentItem node, Element mine) {
        super.writeNode(node, mine);

        if (this.child != null) {
            Element childChild = new Element(childElementName);
            mine.addContent(childChild);

            this.writeChild(node, childChild, this.child);
        }
    }

    /**
     * Read this shape from XML format.
     */
    @Override
    public void readNode(DocumentItem node, Element mine)
        throws Exception
    {
        super.readNode(node, mine);

        Element grandChild = mine.getChild(childElementName);
        if (grandChild != null) {
            Element childChild = XmlUtil.getFirstChild(grandChild);
            if (childChild != null) {
                this.child = (BaseItem)this.readChild(node, this, childChild);
            }
        }
    }

    @Override
    public ToolBarPanel getToolPanel() {
        return ViewSwitcher.getInstance().getKView();
    }

    @Override
    public com.lorrodor.shasta.menu.ContextPopupMenu getActionMenu() {
        return com.lorrodor.shasta.paint.SlotActions.getDefault();
    }

    /**
     * @return The icon for the type of element.
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    // Helpers that decode the scrambled string constants.

    private static char[] toKeyedChars(String strbuf) {
        char[] achars = strbuf.toCharArray();
        if (achars.length == 1) {
            achars[0] ^= '\003';
        }
        return achars;
    }


    private static String decodeString(char[] achars) {
        int i = 0;
        for (int j = achars.length; i < j; i++) {
            char c = achars[i];
            achars[i] = (char)(c ^ "7X =\u0003".charAt(i % 5));
        }
        return (new String(achars)).intern();
    }
}
