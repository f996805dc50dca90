package com.lorrodor.shasta.document2;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.editor.BookmarksNode;
import com.lorrodor.shasta.editor.ComponentHost;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

/**
 * An input field of a page: a box drawn in a component style that holds lines
 * of text, the first of them shown as the field's default text.
 */
public class BookmarksStrings extends BaseItem {

    public static final String TYPE_NAME = "".intern();
    public static final String LABEL = ResourceManager.getInstance().getString("".intern());
    public static final String DESCRIPTION = ResourceManager.getInstance().getString("".intern());
    public static Icon ICON = ResourceManager.getInstance().loadIcon("".intern());

    private static final String LINE_TAG = "".intern();
    private static final String STYLE_ATTR = "".intern();
    private static final Dimension DEFAULT_SIZE = new Dimension(250, 17);

    private LinkedList lines = new LinkedList();
    private ComponentStyle style;

    public BookmarksStrings() {
        setSize(DEFAULT_SIZE);
        setBookmark(ResourceCache.getInstance().getCachedSheet());
    }

    @Override
    public void setContext(DocumentItem context) {
        super.setContext(context);
        setBookmark(getBookmarkItem());
    }

    @Override
    public Object clone() {
        BookmarksStrings copy = (BookmarksStrings) super.clone();
        copy.lines = new LinkedList(lines);
        copy.style = style == null ? null : (ComponentStyle) style.clone();
        return copy;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public String getDisplayName() {
        return LABEL;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public Icon getIcon() {
        return ICON;
    }

    public void loadFrom(ComponentHost host) {
        BookmarksNode node = (BookmarksNode) host.lookup(BookmarksNode.class);
        if (node != null) {
            setBookmark(node.getBookmarkItem());
        }
    }

    public void saveTo(ComponentHost host) {
        BookmarksNode node = (BookmarksNode) host.lookup(BookmarksNode.class);
        if (node != null) {
            node.setItem((ComponentStyle) getBookmarkItem().clone());
        }
    }

    /**
     * The lines of text the field holds.
     */
    public Collection getLines() {
        return lines;
    }

    public void setLines(Collection lines) {
        this.lines = new LinkedList(lines);
    }

    /**
     * The text the field shows before anything is typed: its first line.
     */
    public String getDefaultText() {
        return lines.isEmpty() ? "" : (String) lines.getFirst();
    }

    public ComponentStyle getBookmarkItem() {
        return style;
    }

    /**
     * Draws the field in the given style; the field is never smaller than the style.
     */
    public void setBookmark(ComponentStyle style) {
        if (getContext() != null && style != null) {
            this.style = (ComponentStyle) getContext().addItem(style);
        } else {
            this.style = style;
        }
        updateSize();
    }

    @Override
    protected void updateSize() {
        if (style == null) {
            return;
        }
        Dimension styleSize = style.getSize();
        setMinimumSize(styleSize);
        setSize(new Dimension(Math.max(getWidth(), styleSize.width), Math.max(getHeight(), styleSize.height)));
    }

    @Override
    public void copyFrom(BaseItem origin) {
        super.copyFrom(origin);
        if (origin instanceof BookmarksStrings) {
            setLines(((BookmarksStrings) origin).getLines());
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (style == null) {
            return;
        }
        Rectangle bounds = getBounds();
        ImageUtils.paintCornerIcons(null, g, bounds, style.getNormalIcon(), style.getHoverIcon(), style.getPressedIcon(),
                style.getDisabledIcon(), style.getSelectedIcon(), style.getFocusIcon(),
                style.getRolloverIcon(), style.getActiveIcon(), style.getDimmedIcon());
        if (lines.isEmpty()) {
            return;
        }
        g.setColor(style.getColor());
        g.setFont(style.getFont());
        FontMetrics fm = g.getFontMetrics();
        g.drawString(getDefaultText(), bounds.x + 3, bounds.y + 3 + fm.getAscent());
    }

    @Override
    public void writeNode(DocumentItem node, Element element) {
        super.writeNode(node, element);
        for (Iterator it = lines.iterator(); it.hasNext();) {
            Element line = new Element(LINE_TAG);
            line.addContent(new CDATA((String) it.next()));
            element.addContent(line);
        }
        if (style != null) {
            node.addItem(style);
            element.setAttribute(STYLE_ATTR, style.getName());
        }
    }

    @Override
    public void readNode(DocumentItem node, Element element) throws Exception {
        super.readNode(node, element);
        lines = new LinkedList();
        for (Iterator it = element.getChildren(LINE_TAG).iterator(); it.hasNext();) {
            lines.add(((Element) it.next()).getTextTrim());
        }
        String styleName = element.getAttributeValue(STYLE_ATTR);
        if (styleName != null) {
            style = (ComponentStyle) node.getItem(styleName);
            updateSize();
        }
    }
}
