/*
 * A labelled container that holds one child node as its value. initialize places that node under
 * the label text, and setValue swaps it in. Detaching the value also removes the container from
 * its parent. writeItem and readItem save and load the value inside its own element, and clone
 * points the copy's value at the clone's own child, found by id.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Point;
import java.util.Iterator;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.ToolMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * Class that represents the value shape
 */
public class ValueShape extends LabelledContainer {
    public static final String VALUE_ELEMENT    = unscrambleString(scrambleChars(""));
    public static final String TYPE_NAME        = unscrambleString(scrambleChars(""));
    public static final String SUB_TYPE_NAME    =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    public static final String TOOLTIP          =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    private static String DEFAULT_TEXT_STYLE   = unscrambleString(scrambleChars(""));
    private static final int   GAP              = 10;

    public static final Icon ICON3 = ResourceManager.getInstance().loadIcon(unscrambleString(scrambleChars("")));

    // The value of the shape.
    private Node value;

    /**
     * Calls super.initialize first because the label text it creates fixes where the value goes.
     * Example: text at y=20 with height 15 puts the value at y=45. A value 30 high then gives
     * minY=85, and if the tallest item is 40 high, the extra child is added at y=135.
     */
    public void initialize(Page document, String label, Node shapeItem, boolean isOutlined) {
        super.initialize(document, label, isOutlined);
        RichTextElement parentText = getTextItem();
        int minX = parentText.getX();
        int minY = parentText.getY() + parentText.getHeight() + GAP;

        shapeItem.attachTo(document.getDocument());
        shapeItem.setLocation(new Point(minX, minY));
        shapeItem.setStyleId(DEFAULT_TEXT_STYLE);
        shapeItem.applyDefaults();
        setValue(shapeItem);
        shapeItem = getValue();
        minY = shapeItem.getY() + shapeItem.getHeight() + GAP;

        buildLayout(document, 0, minY);

        int height = 0;
        for (Iterator iter = this.getItems().iterator(); iter.hasNext();) {
            Node item = (Node)iter.next();
            height = Math.max(item.getHeight(), height);
        }
        addChildAt(document, 0, minY + (height + GAP));
    }

    @Override
    public Object clone() {
        ValueShape clone = (ValueShape)super.clone();

        // Looks up the child with the same id inside the clone, so the copy does not keep the
        // original's node.
        if (value != null) {
            clone.value = clone.findById(value.getId());
        }

        return clone;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public String getDescription() {
        return SUB_TYPE_NAME;
    }

    public Node getValue() {
        return value;
    }

    /**
     * Uses super.detachChild on purpose: this class's override would remove the whole container
     * from its parent, because the old node is still value. copyFrom moves the old node's settings
     * onto the new one before it is attached.
     */
    public void setValue(Node shapeItem) {
        if (value != null) {
            super.detachChild(value);
            shapeItem.copyFrom(value);
        }

        value = shapeItem;
        addChild(value);
    }

    /**
     * Removing the current value takes this container off its parent. It uses getParent without a
     * null check, so the container is expected to be attached here.
     */
    @Override
    public void detachChild(Node child) {
        super.detachChild(child);

        if (child == value) {
            Node parent = this.getParent();
            parent.removeChild(this);
        }
    }

    @Override
    public void writeItem(com.lorrodor.shasta.document.DocumentItem ctx, Element elem) {
        super.writeItem(ctx, elem);

        // With no value, only the base data is written and no value element appears.
        if (value != null) {
            Element childElem = new Element(VALUE_ELEMENT);
            elem.addContent(childElem);
            writeChildNode(ctx, childElem, value);
        }
    }

    @Override
    public void readItem(com.lorrodor.shasta.document.DocumentItem ctx, Element elem) throws Exception {
        super.readItem(ctx, elem);

        // Only the first child inside the value element is read. If the element is missing or
        // empty, value is left as it was.
        Element childElem = elem.getChild(VALUE_ELEMENT);

        if (childElem != null) {
            childElem = XmlUtils.getFirstChild(childElem);

            if (childElem != null) {
                value = readChildNode(ctx, this, childElem);
            }
        }
    }

    @Override
    public ToolBarPanel getToolPanel() {
        return ViewSwitcher.getInstance().getKView();
    }

    @Override
    public ContextPopupMenu getPopupMenu() {
        return ToolMenu.getInstance10();
    }

    @Override
    public Icon getIcon() {
        return ICON3;
    }

    /**
     * Only a one-char input is XORed with 0x18 before unscrambleString. Longer or empty inputs
     * pass through unchanged.
     */
    private static char[] scrambleChars(String input) {
        char[] buf = input.toCharArray();

        if (buf.length == 1) {
            buf[0] ^= 0x18;
        }

        return buf;
    }

    /**
     * XORs each char with one of five masks picked by index mod 5, then interns the result.
     */
    private static String unscrambleString(char[] buf) {
        int len = buf.length;

        for (int i = 0; i < len; ++i) {
            char c = buf[i];
            int mod = (i % 5);
            int mask = 0;

            switch (mod) {
            case 0:
                mask = 0x46;
                break;

            case 1:
                mask = 0x72;
                break;

            case 2:
                mask = 0x2b;
                break;

            case 3:
                mask = 0x7c;
                break;

            default:
                mask = 0x18;
            }

            c = (char)(c ^ mask);
            buf[i] = c;
        }

        return new String(buf).intern();
    }
}
