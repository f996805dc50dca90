/*
 * A non-selectable diagram element that draws one icon from a ToolbarStyle and takes its width and
 * height from that style's fourth icon. The constructor takes the style from ResourceCache. Once
 * the element belongs to a document, the style is routed through the document's addItem, and the
 * element keeps whatever object comes back. A selected flag switches painting to the style's first
 * icon. Saving writes that flag plus the style's name, and reading looks the style up again by
 * that name in the document.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.actions2.SecondaryItem;
import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Diagram element drawn with the icons of a toolbar style.
 */
public class IconViewlet extends BaseElement {

    /**
     * These are reported by the four getters. title, description and icon are fetched from
     * QResourceManager when the class loads.
     */
    public static final String typeName;

    public static final String title;

    public static final String description;

    public static Icon icon;

    /**
     * These are the XML attribute names for the selected flag and the style's name.
     */
    public static final String flagAttribute;

    public static final String graphicAttribute;

    private boolean selected;

    /**
     * getWidth, getHeight, paint and clone all read this field without a null check, so it must be
     * set before any of them runs.
     */
    private ToolbarStyle graphic;

    /**
     * super.attachTo has to run first, because setGraphic goes through the document only when
     * getDocument() is non-null.
     */
    @Override
    public void attachTo(DocumentItem document) {
        super.attachTo(document);
        // register the current graphic with the new document
        setGraphic(getGraphic());
    }

    /**
     * The selected flag is copied on top of what the superclass copies; the style is not copied
     * here.
     */
    @Override
    public void copyFrom(BaseElement that) {
        super.copyFrom(that);
        if (that instanceof IconViewlet) {
            setSelected(((IconViewlet) that).isSelected());
        }
    }

    /**
     * No document is attached yet during construction, so setGraphic stores the cached style
     * directly.
     */
    public IconViewlet() {
        setSelectable(false);
        setGraphic(ResourceCache.getInstance().getCachedTexture());
    }

    /**
     * The copy gets its own clone of the style rather than sharing the original's object.
     */
    @Override
    public Object clone() {
        IconViewlet copy = (IconViewlet) super.clone();
        copy.graphic = (ToolbarStyle) graphic.clone();
        return copy;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * The style is taken from the section's SecondaryItem child. Without such a child, the current
     * style stays in place.
     */
    @Override
    public void readState(Section section) {
        SecondaryItem sub = (SecondaryItem)
                section.findChild(SecondaryItem.class);
        if (sub != null) {
            setGraphic(sub.getTypedValue());
        }
    }

    /**
     * The section receives a clone rather than the live style object held by this element.
     */
    @Override
    public void writeState(Section section) {
        SecondaryItem sub = (SecondaryItem)
                section.findChild(SecondaryItem.class);
        if (sub != null) {
            sub.setTypedValue((ToolbarStyle) getGraphic().clone());
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ToolbarStyle getGraphic() {
        return graphic;
    }

    /**
     * With a document attached, the stored style is whatever addItem returns, which may be a
     * different object from the argument. Without a document, the argument is kept as given.
     */
    public void setGraphic(ToolbarStyle graphic) {
        if (getDocument() != null) {
            this.graphic = (ToolbarStyle) getDocument().addItem(graphic);
        } else {
            this.graphic = graphic;
        }
    }

    /**
     * Both dimensions follow the style's fourth icon, and the two size hooks below are empty. A
     * width or height change reported to this element therefore does not alter its size.
     */
    @Override
    public int getHeight() {
        return graphic.getFourthIcon().getIconHeight();
    }

    @Override
    public int getWidth() {
        return graphic.getFourthIcon().getIconWidth();
    }

    @Override
    public void onWidthChanged(int oldWidth) {
        // noop
    }

    @Override
    public void onHeightChanged(int oldHeight) {
        // noop
    }

    /**
     * A selected element draws the first icon. Outside quick mode it stops there, while in quick
     * mode the fourth icon is drawn over the first. An unselected element draws only the fourth
     * icon.
     */
    @Override
    public void paint(Graphics gc, int alpha) {
        super.paint(gc, alpha);
        int x = getX();
        int y = getY();
        if (selected) {
            Icon icon = graphic.getFirstIcon();
            icon.paintIcon(null, gc, x, y);
            if (!Page.quickMode) {
                return;
            }
        }
        Icon icon = graphic.getFourthIcon();
        icon.paintIcon(null, gc, x, y);
    }

    @Override
    public void writeItem(DocumentItem item, Element parentElement) {
        super.writeItem(item, parentElement);

        parentElement.setAttribute(flagAttribute,
                Boolean.toString(selected));

        item.removeItem(graphic);
        // Only the style's name is saved. readItem turns that name back into an object through
        // item.getItem.
        parentElement.setAttribute(graphicAttribute,
                graphic.getName());
    }

    @Override
    public void readItem(DocumentItem item, Element element) throws Exception {
        super.readItem(item, element);

        // A missing flag attribute reads as false.
        selected =
                XmlUtils.getAttributeBoolean(element, flagAttribute, false);

        String stylePtr = element.getAttributeValue(graphicAttribute);
        // Without the name attribute, the style set by the constructor or an earlier call stays in
        // place.
        if (stylePtr != null) {
            // look up the style by its name in the document
            graphic = (ToolbarStyle) item.getItem(stylePtr);
        }
    }

    // Static initializer
    //=============================================================
    static {

        // This runs once at class load. It fills the type and attribute names, then fetches title,
        // description and icon from QResourceManager.
        String t;

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 70) }) :
            "";
        StringBuffer buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 43, 59, 90, 5, 70 }[i % 5]));
        }
        typeName = new String(buf).intern();

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 70) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 43, 59, 90, 5, 70 }[i % 5]));
        }
        flagAttribute = new String(buf).intern();

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 70) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 43, 59, 90, 5, 70 }[i % 5]));
        }
        graphicAttribute = new String(buf).intern();

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 70) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 43, 59, 90, 5, 70 }[i % 5]));
        }
        title = QResourceManager.getInstance().getString(
                new String(buf).intern());

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 70) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 43, 59, 90, 5, 70 }[i % 5]));
        }
        description = QResourceManager.getInstance().getString(
                new String(buf).intern());

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 70) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 43, 59, 90, 5, 70 }[i % 5]));
        }
        icon = QResourceManager.getInstance().getImage(
                new String(buf).intern());
    }
}
