/*
 * A page-level group node that owns header, footer, left-bar, right-bar and watermark containers
 * plus an items list, a tracked subset of its own children. attach puts it first among a page's
 * children, and layoutDecorations fills the containers with text labels laid out left to right
 * along the top margin. writeItem and readItem persist grid settings and the four bar containers
 * to JDOM elements, while saveChildren and loadChildren persist only children that are also items.
 * clone rebuilds the copy's items by node id, and removeChild keeps items in sync and detaches the
 * layout from its parent once it has no children.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.view.ContainerNode;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.layout.BoostTask;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ApplyGridAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.ui.Described;
import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtil;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

public class PageLayout2 extends BoundingGroup {

    public static final String ATTR_COLUMNS;
    public static final String ATTR_ROWS;
    public static final String ATTR_GAP;
    public static final String HEADER_ELEMENT;
    public static final String FOOTER_ELEMENT;
    public static final String WATERMARK_ELEMENT;
    public static final String LEFT_BAR_ELEMENT;
    public static final String RIGHT_BAR_ELEMENT;
    public static final String ITEMS_ELEMENT;
    public static final String ATTR_FIT_TO_PAGE;
    public static final String ATTR_VISIBLE;
    /**
     * Horizontal gap added between one label's right edge and the next label's x position in
     * layoutDecorations.
     */
    private static final int SPACING = 10;
    public static final String HEADER_TEXT;
    public static final String FOOTER_TEXT;
    public static final String LEFT_BAR_TEXT;
    private static final String HEADER_LABEL;
    private static final String FOOTER_LABEL;
    private static final String LEFT_BAR_LABEL;
    private static final String FORMAT_PATTERN;
    /**
     * One ApplyGridAction shared by every PageLayout2: the constructor installs it and
     * getDefaultBehavior returns it.
     */
    private static final SpacingRule defaultBehavior;
    /**
     * readItem restores the default of 1 and raises any stored value below 1 back to 1; rows and
     * gap are not clamped.
     */
    private int columns = 1;
    private int rows = 0;
    private int gap = 0;
    private ContainerNode header;
    private ContainerNode footer;
    private ContainerNode watermark;
    private ContainerNode leftBar;
    private ContainerNode rightBar;
    /**
     * Nodes added through addItem or loadChildren; clone, saveChildren and removeChild all consult
     * it to decide which children count as items.
     */
    private LinkedList items;
    private boolean fitToPage;
    /**
     * Persisted under ATTR_VISIBLE and defaulting to true when the attribute is absent on read.
     */
    private boolean visible2 = true;
    /**
     * Index 0 prefixes describe() in development mode; indexes 1, 2 and 3 are the style ids of the
     * left-bar, header and footer labels.
     */
    private static final String[] LABEL_PREFIXES;


    static {
        ATTR_FIT_TO_PAGE = xorToString(toXorChars(""));
        ITEMS_ELEMENT = xorToString(toXorChars(""));
        ATTR_VISIBLE = xorToString(toXorChars(""));
        LEFT_BAR_ELEMENT = xorToString(toXorChars(""));
        ATTR_GAP = xorToString(toXorChars(""));
        FOOTER_ELEMENT = xorToString(toXorChars(""));
        RIGHT_BAR_ELEMENT = xorToString(toXorChars(""));
        HEADER_ELEMENT = xorToString(toXorChars(""));
        ATTR_COLUMNS = xorToString(toXorChars(""));
        WATERMARK_ELEMENT = xorToString(toXorChars(""));
        ATTR_ROWS = xorToString(toXorChars(""));
        String[] prefixes = new String[4];
        prefixes[0] = xorToString(toXorChars(""));
        prefixes[1] = xorToString(toXorChars(""));
        prefixes[2] = xorToString(toXorChars(""));
        prefixes[3] = xorToString(toXorChars(""));
        LABEL_PREFIXES = prefixes;
        // Display texts are looked up in QResourceManager once, at class initialization, so later
        // resource changes do not reach these constants.
        HEADER_TEXT = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        FOOTER_TEXT = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        LEFT_BAR_TEXT = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        HEADER_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        FOOTER_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        LEFT_BAR_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        FORMAT_PATTERN = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        defaultBehavior = new ApplyGridAction();
    }

    /**
     * Only a one-character string is altered here: its character is xored with 93, and xorToString
     * then xors it again with the index-0 key 67; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) chars[0] = (char) ((int) chars[0] ^ 93);
        return chars;
    }

    // Decodes the encoded constants with a repeating five-value xor key
    private static String xorToString(char[] xor) {
        // Same in-place scheme as the other decoders but with its own five keys, for example index
        // 6 gives 6 % 5 = 1 and key 89; applying it twice restores the input.
        for (int i = 0, sz = xor.length; i < sz; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 93;
            }

            xor[i] = (char) ((int) xor[i] ^ key);
        }

        return new String(xor).intern();
    }

    /**
     * Each container is created with this layout as its owner, items starts empty, and the
     * behavior is the shared default.
     */
    public PageLayout2() {
        header = new ContainerNode(this, HEADER_ELEMENT);
        footer = new ContainerNode(this, FOOTER_ELEMENT);
        watermark = new ContainerNode(this, WATERMARK_ELEMENT);
        leftBar = new ContainerNode(this, LEFT_BAR_ELEMENT);
        rightBar = new ContainerNode(this, RIGHT_BAR_ELEMENT);
        items = new LinkedList();
        setBehavior(defaultBehavior);
    }

    @Override
    public Object clone() {
        boolean DEBUG = (LoggerFactory.stopFlag != 0);

        PageLayout2 layout2 = (PageLayout2) super.clone();
        if (header != null) {
            layout2.header = (ContainerNode) header.clone();
            layout2.header.setParent(layout2);
        }

        if (footer != null) {
            layout2.footer = (ContainerNode) footer.clone();
            layout2.footer.setParent(layout2);
        }

        if (leftBar != null) {
            layout2.leftBar = (ContainerNode) leftBar.clone();
            layout2.leftBar.setParent(layout2);
        }

        if (rightBar != null) {
            layout2.rightBar = (ContainerNode) rightBar.clone();
            layout2.rightBar.setParent(layout2);
        }
        layout2.items = new LinkedList();

        Iterator itor = items.iterator();
        while (itor.hasNext()) {
            // Every entry in items must be a TextViewlet here, or this cast throws
            // ClassCastException.
            TextViewlet vlt = (TextViewlet) itor.next();
            if (DEBUG) return layout2;
            Node obj = layout2.findNodeById(vlt.getNodeId());
            if (obj != null) {
                layout2.items.add(obj);
            }
            if (DEBUG) break;
        }

        return layout2;
    }

    /**
     * The page's host panel must be a DocumentItem; the layout gets a 1-row, 3-column grid and
     * becomes the page's first child.
     */
    public void attach(Page page) {
        setHost((DocumentItem) page.getHostPanel());
        setRows(1);
        setColumns(3);
        page.insertChild(this, 0);
    }

    /**
     * Unless fitToPage is set, up to three labels are created, one each for header, footer and
     * left bar when that container exists. Every label becomes an item, is styled and laid out,
     * sits on the topMargin row, and is referenced from its container by a NamedValueEntry holding
     * its node id. With fitToPage set, header and footer just receive a separator. The right bar
     * gets a separator in both cases.
     */
    public void layoutDecorations(Page page, int leftMargin, int topMargin) {
        boolean DEBUG = (LoggerFactory.stopFlag != 0);

        Document2 doc = page.getHostPanel();

        decorations:
        {
            if (!isFitToPage()) {
                TextViewlet headerVlt = null;

                if (getHeader() != null) {
                    headerVlt = new TextViewlet();
                    headerVlt.initFromContext((DocumentItem) doc);
                    // addItem makes the label a child at index 0 and records it in items before it
                    // is named and styled.
                    addItem(headerVlt);
                    headerVlt.setName(HEADER_TEXT);
                    headerVlt.setPlainText(HEADER_LABEL);
                    headerVlt.setStyleId(LABEL_PREFIXES[2]);
                    headerVlt.loadStyle();
                    headerVlt.layoutText(true, 100);
                    headerVlt.setPosX(leftMargin);
                    headerVlt.setPosY(topMargin);
                    headerVlt.setBehavior(new ResetPositionAction());

                    // The container refers to the label by node id, not by reference.
                    NamedValueEntry item = new NamedValueEntry(headerVlt.getNodeId());
                    item.setProfile(new BoostTask());
                    getHeader().addChild(item);

                    // The header gets a trailing separator after its entry; the footer gets none
                    // in this branch.
                    getHeader().addChild(new SeparatorItem());
                }

                TextViewlet footerVlt = null;

                if (getFooter() != null) {
                    footerVlt = new TextViewlet();
                    footerVlt.initFromContext((DocumentItem) doc);
                    addItem(footerVlt);
                    footerVlt.setName(FOOTER_TEXT);
                    footerVlt.setPlainText(FOOTER_LABEL);
                    footerVlt.setStyleId(LABEL_PREFIXES[3]);
                    footerVlt.loadStyle();
                    footerVlt.layoutText(true, 100);

                    // Placed after the header when one exists: header at x 20 with width 80 puts
                    // the footer at 20 + 80 + 10 = 110; with no header it starts at leftMargin.
                    int baseX = headerVlt != null ? headerVlt.getPosX() + headerVlt.getWidth() + SPACING : leftMargin;
                    footerVlt.setPosX(baseX);
                    footerVlt.setPosY(topMargin);
                    footerVlt.setBehavior(new ResetPositionAction());

                    NamedValueEntry item = new NamedValueEntry(footerVlt.getNodeId());
                    item.setProfile(new BoostTask());
                    getFooter().addChild(item);
                }

                TextViewlet labelVlt = null;
                if (getLeftBar() != null) {
                    labelVlt = new TextViewlet();
                    labelVlt.initFromContext((DocumentItem) doc);
                    addItem(labelVlt);
                    labelVlt.setName(LEFT_BAR_TEXT);
                    labelVlt.setPlainText(LEFT_BAR_LABEL);
                    labelVlt.setStyleId(LABEL_PREFIXES[1]);
                    labelVlt.loadStyle();
                    labelVlt.layoutText(true, 100);

                    // Follows the nearest earlier label, the footer first, else the header, else
                    // leftMargin.
                    TextViewlet previousVlt = footerVlt != null ? footerVlt : headerVlt;
                    int baseX = previousVlt != null ? previousVlt.getPosX() + previousVlt.getWidth() + SPACING : leftMargin;
                    labelVlt.setPosX(baseX);
                    labelVlt.setPosY(topMargin);
                    labelVlt.setBehavior(new ResetPositionAction());

                    LinkedList list = new LinkedList();

                    NamedValueEntry item = new NamedValueEntry(labelVlt.getNodeId());
                    item.setProfile(new BoostTask());
                    list.add(item);

                    // The left bar receives two nested ui ContainerNodes, one marked Described.ALL
                    // holding the entry and one marked Described.LAST holding a separator.
                    getLeftBar().addChild(new com.lorrodor.shasta.ui.ContainerNode(Described.ALL, list));

                    list = new LinkedList();
                    list.add(new SeparatorItem());
                    getLeftBar().addChild(new com.lorrodor.shasta.ui.ContainerNode(Described.LAST, list));
                }

                // The labeled branch normally leaves the block here, skipping the separator-only
                // branch for header and footer.
                if (!DEBUG) {
                    break decorations;
                }
            }

            if (getHeader() != null) {
                getHeader().addChild(new SeparatorItem());
            }
            if (getFooter() != null) {
                getFooter().addChild(new SeparatorItem());
            }
        }

        // Outside the labeled block, so the right bar gets its separator whether or not labels
        // were made.
        if (getRightBar() != null) {
            getRightBar().addChild(new SeparatorItem());
        }
    }

    @Override
    public void centerInParent() {
        Dimension parentSize = getParent().getSize();

        setPosX((parentSize.width - getWidth()) / 2);
        setPosY((parentSize.height - getHeight()) / 2);
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int cols) {
        columns = cols;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public boolean isFitToPage() {
        return fitToPage;
    }

    public void setFitToPage(boolean fitToPage) {
        this.fitToPage = fitToPage;
    }

    public void setVisible2(boolean visible) {
        visible2 = visible;
    }

    public boolean isVisible2() {
        return visible2;
    }

    @Override
    public Collection getExtraProviders() {
        Collection panels = new LinkedList();
        if (header != null) {
            panels.add(header);
        }
        if (footer != null) {
            panels.add(footer);
        }
        if (leftBar != null) {
            panels.add(leftBar);
        }
        if (rightBar != null) {
            panels.add(rightBar);
        }
        return panels;
    }

    public ContainerNode getHeader() {
        return header;
    }

    public void setHeader(ContainerNode header) {
        this.header = header;
    }

    public ContainerNode getFooter() {
        return footer;
    }

    public void setFooter(ContainerNode footer) {
        this.footer = footer;
    }

    public ContainerNode getLeftBar() {
        return leftBar;
    }

    public void setLeftBar(ContainerNode leftBar) {
        this.leftBar = leftBar;
    }

    public ContainerNode getRightBar() {
        return rightBar;
    }

    public void setRightBar(ContainerNode rightBar) {
        this.rightBar = rightBar;
    }

    /**
     * items keeps insertion order while the child list receives each new item at index 0, so the
     * newest item becomes the first child.
     */
    public void addItem(Node child) {
        items.add(child);
        insertChild(child, 0);
    }

    /**
     * removeChild also removes the child from items and may detach this layout from its parent if
     * it becomes empty.
     */
    public void removeItem(Node child) {
        items.remove(child);
        removeChild(child);
    }

    /**
     * Returns the live list, so changes to it bypass the child list.
     */
    public LinkedList getItems() {
        return items;
    }

    @Override
    public void removeChild(Node child) {
        if ((items != null) && items.contains(child)) {
            items.remove(child);
        }
        super.removeChild(child);
        if (getChildCount() == 0) {
            Node p = getParent();
            if (p != null) {
                p.removeChild(this);
            }
        }
    }

    @Override
    public void writeItem(DocumentItem node, Element element) {
        super.writeItem(node, element);

        element.setAttribute(ATTR_COLUMNS, Integer.toString(getColumns()));
        element.setAttribute(ATTR_ROWS, Integer.toString(getRows()));
        element.setAttribute(ATTR_GAP, Integer.toString(getGap()));
        element.setAttribute(ATTR_FIT_TO_PAGE, Boolean.toString(isFitToPage()));
        element.setAttribute(ATTR_VISIBLE, Boolean.toString(isVisible2()));

        if (header != null) {
            Element header2 = new Element(header.getName());
            header.saveChildren(node, header2);
            element.addContent(header2);
        }
        if (footer != null) {
            Element footer2 = new Element(footer.getName());
            footer.saveChildren(node, footer2);
            element.addContent(footer2);
        }
        if (leftBar != null) {
            Element bar2 = new Element(leftBar.getName());
            leftBar.saveChildren(node, bar2);
            element.addContent(bar2);
        }
        if (rightBar != null) {
            Element bar2 = new Element(rightBar.getName());
            rightBar.saveChildren(node, bar2);
            element.addContent(bar2);
        }
    }

    @Override
    public void saveChildren(DocumentItem node, Element element) {
        boolean DEBUG = (LoggerFactory.stopFlag != 0);

        if (items != null) {
            Element items2 = new Element(ITEMS_ELEMENT);
            element.addContent(items2);

            Iterator itor = getChildren().iterator();
            while (itor.hasNext()) {
                Node obj = (Node) itor.next();
                if (items.contains(obj)) {
                    saveChild(node, items2, obj);
                }
                if (DEBUG) break;
            }
        }
    }

    @Override
    public void readItem(DocumentItem node, Element element) throws Exception {
        super.readItem(node, element);
        setColumns(XmlUtils.getAttributeInt(element, ATTR_COLUMNS, 1));
        setRows(XmlUtils.getAttributeInt(element, ATTR_ROWS, 0));
        setGap(XmlUtils.getAttributeInt(element, ATTR_GAP, 0));
        setFitToPage(XmlUtils.getAttributeBoolean(element, ATTR_FIT_TO_PAGE, false));
        setVisible2(XmlUtils.getAttributeBoolean(element, ATTR_VISIBLE, true));

        // CORRECT FOR DIRTY DATA
        if (getColumns() < 1) setColumns(1);

        if (header != null) {
            Element header2 = element.getChild(header.getName());
            if (header2 != null) {
                header.loadChildren(node, header2);
            }
        }
        if (footer != null) {
            Element footer2 = element.getChild(footer.getName());
            if (footer2 != null) {
                footer.loadChildren(node, footer2);
            }
        }
        if (leftBar != null) {
            Element bar2 = element.getChild(leftBar.getName());
            if (bar2 != null) {
                leftBar.loadChildren(node, bar2);
            }
        }
        if (rightBar != null) {
            Element bar2 = element.getChild(rightBar.getName());
            if (bar2 != null) {
                rightBar.loadChildren(node, bar2);
            }
        }
    }

    @Override
    public void loadChildren(DocumentItem node, Element element) throws Exception {
        boolean DEBUG = (LoggerFactory.stopFlag != 0);

        Element items2 = element.getChild(ITEMS_ELEMENT);
        if (items2 != null) {
            Iterator itor = items2.getChildren().iterator();
            while (itor.hasNext()) {
                Node obj = loadChild(node, this, (Element) itor.next());

                items.add(obj);
                if (DEBUG) break;
            }
        }
    }

    @Override
    public String describe() {
        String fmt = MessageFormat.format(FORMAT_PATTERN, new Object[]{getDisplayName(), TextUtil.formatSeconds(getStartOffset())});
        if (AppConfig.getInstance().isDevelopmentMode()) {
            fmt = LABEL_PREFIXES[0] + getNodeId() + " " + fmt;
        }
        return fmt;
    }

    @Override
    public SpacingRule getDefaultBehavior() {
        return defaultBehavior;
    }
}
