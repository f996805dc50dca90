package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.OffsetRule;
import com.lorrodor.shasta.rules.RateRule;
import com.lorrodor.shasta.rules.ZeroPositionRule;
import com.lorrodor.shasta.settings.ActionPosition;
import com.lorrodor.shasta.settings.GroupAction;
import com.lorrodor.shasta.settings.PlaceholderAction;
import com.lorrodor.shasta.settings.ScriptLink;
import com.lorrodor.shasta.util.DisplayFormat;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * A viewlet that contains other viewlets, together with the head, tail and
 * footer ElementNode objects of the container.
 */
public class ContainerShape extends GroupComponent {
    /**
     * Attribute and element names used when storing this viewlet.
     */
    public static final String COLUMNS,
            ROWS,
            SPACING,
            HEAD,
            TAIL,
            HANDLES,
            FOOTER,
            CHILDREN,
            EXPANDED,
            AUTO_SIZE;

    /**
     * Texts of the default child viewlets.
     */
    private static final String HEAD_TEXT, TAIL_TEXT, FOOTER_TEXT;

    /**
     * Horizontal space between the default child viewlets
     */
    private static final int ICON_SPACING = 10;

    /**
     * Descriptions of the default child viewlets.
     */
    private static final String HEAD_DESCRIPTION, TAIL_DESCRIPTION, FOOTER_DESCRIPTION;

    /**
     * Format of the label displayed for this viewlet.
     */
    private static final String DETAILS_FORMAT;

    /**
     * Link type used when linking to this viewlet.
     */
    private static final LinkType DEFAULT_LINK_TYPE;

    /**
     * Names of the default child viewlets.
     */
    private static final String[] NAMES;

    static {
        ROWS = decode(unpack(""));
        EXPANDED = decode(unpack(""));
        HEAD = decode(unpack(""));
        SPACING = decode(unpack(""));
        CHILDREN = decode(unpack(""));
        TAIL = decode(unpack(""));
        HANDLES = decode(unpack(""));
        COLUMNS = decode(unpack(""));
        FOOTER = decode(unpack(""));
        AUTO_SIZE = decode(unpack(""));

        String[] names = new String[3];
        names[0] = decode(unpack(""));
        names[1] = decode(unpack(""));
        names[2] = decode(unpack(""));
        NAMES = names;

        HEAD_TEXT = QResourceManager.getInstance().getString(decode(unpack("")));
        TAIL_TEXT = QResourceManager.getInstance().getString(decode(unpack("")));
        FOOTER_TEXT = QResourceManager.getInstance().getString(decode(unpack("")));
        HEAD_DESCRIPTION = QResourceManager.getInstance().getString(decode(unpack("")));
        TAIL_DESCRIPTION = QResourceManager.getInstance().getString(decode(unpack("")));
        FOOTER_DESCRIPTION = QResourceManager.getInstance().getString(decode(unpack("")));
        DETAILS_FORMAT = QResourceManager.getInstance().getString(decode(unpack("")));
        DEFAULT_LINK_TYPE = new OffsetRule();
    }

    /**
     * Number of columns in container
     */
    private int columns;

    /**
     * Number of rows in container
     */
    private int rows;

    /**
     * Amount of spacing, in pixels, between contained viewlets
     */
    private int spacing;

    private ElementNode head;
    private ElementNode tail;
    private ElementNode handles;
    private ElementNode footer;
    private LinkedList children;

    /**
     * When true, the container has been expanded
     */
    private boolean expanded;

    private boolean autoSize = true;

    /**
     * New ContainerShape viewlet with empty head, tail, handles and footer nodes.
     */
    public ContainerShape() {
        super();

        columns = 0;
        rows = 0;
        spacing = 0;

        head = new ElementNode(this, HEAD);
        tail = new ElementNode(this, TAIL);
        handles = new ElementNode(this, HANDLES);
        footer = new ElementNode(this, FOOTER);
        children = new LinkedList();

        setConstraint(DEFAULT_LINK_TYPE);
    }

    /**
     * Returns a new ContainerShape that is identical to this instance.
     */
    @Override
    public Object clone() {
        boolean quickMode = Page.quickMode;

        ContainerShape copy = (ContainerShape) super.clone();

        // have to clone the following separately or else they end up linking to
        // the original container:
        copy.head = (ElementNode) (head.clone());
        copy.head.setParent(copy);
        copy.tail = (ElementNode) (tail.clone());
        copy.tail.setParent(copy);
        copy.footer = (ElementNode) (footer.clone());
        copy.footer.setParent(copy);

        copy.children = new LinkedList();

        for (RichTextViewlet child : (LinkedList<RichTextViewlet>) children) {
            if (quickMode) {
                return copy;
            }

            Node node = copy.findById(child.getId());
            if (node != null) {
                copy.children.add(node);
            }

            if (quickMode) {
                break;
            }
        }

        return copy;
    }

    /**
     * Attaches this container to the given page with one row and three columns.
     */
    public void initialize(Page page) {
        attachTo(page.getDocument());
        setRows(1);
        setColumns(3);
        page.insertChild(this, 0);
    }

    /**
     * Creates three child viewlets side by side, starting at the given position,
     * and links them to the head, tail and footer. When this container is
     * expanded, only placeholder actions are added to the head and tail.
     */
    public void layoutHandles(Page page, int x, int y) {
        PageDocument document = (PageDocument) page.getDocument();
        if (!isExpanded()) {
            RichTextViewlet headViewlet = new RichTextViewlet();
            headViewlet.attachTo((DocumentItem) document);
            addChild(headViewlet);
            headViewlet.setName(HEAD_TEXT);
            headViewlet.setText(HEAD_DESCRIPTION);
            headViewlet.setStyleId(NAMES[1]);
            headViewlet.applyDefaults();
            headViewlet.relayout(true, 100);
            headViewlet.setX(x);
            headViewlet.setY(y);
            headViewlet.setConstraint(new RateRule());

            RichTextViewlet tailViewlet = new RichTextViewlet();
            tailViewlet.attachTo((DocumentItem) document);
            addChild(tailViewlet);
            tailViewlet.setName(TAIL_TEXT);
            tailViewlet.setText(TAIL_DESCRIPTION);
            tailViewlet.setStyleId(NAMES[2]);
            tailViewlet.applyDefaults();
            tailViewlet.relayout(true, 100);
            tailViewlet.setX(headViewlet.getX() + headViewlet.getWidth() + ICON_SPACING);
            tailViewlet.setY(y);
            tailViewlet.setConstraint(new RateRule());

            RichTextViewlet footerViewlet = new RichTextViewlet();
            footerViewlet.attachTo((DocumentItem) document);
            addChild(footerViewlet);
            footerViewlet.setName(FOOTER_TEXT);
            footerViewlet.setText(FOOTER_DESCRIPTION);
            footerViewlet.setStyleId(NAMES[0]);
            footerViewlet.applyDefaults();
            footerViewlet.relayout(true, 100);
            footerViewlet.setX(tailViewlet.getX() + tailViewlet.getWidth() + ICON_SPACING);
            footerViewlet.setY(y);
            footerViewlet.setConstraint(new RateRule());

            ScriptLink headLink = new ScriptLink(headViewlet.getId());
            headLink.setDocument(new ZeroPositionRule());
            getHead().addChild(headLink);
            getHead().addChild(new PlaceholderAction());

            ScriptLink tailLink = new ScriptLink(tailViewlet.getId());
            tailLink.setDocument(new ZeroPositionRule());
            getTail().addChild(tailLink);

            LinkedList footerActions = new LinkedList();
            ScriptLink footerLink = new ScriptLink(footerViewlet.getId());
            footerLink.setDocument(new ZeroPositionRule());
            footerActions.add(footerLink);
            getFooter().addChild(new GroupAction(ActionPosition.ALL, footerActions));

            LinkedList lastActions = new LinkedList();
            lastActions.add(new PlaceholderAction());
            getFooter().addChild(new GroupAction(ActionPosition.LAST, lastActions));

            if (!Page.quickMode) {
                return;
            }
        }

        getHead().addChild(new PlaceholderAction());
        getTail().addChild(new PlaceholderAction());
    }

    /**
     * Centers this viewlet within its parent.
     */
    @Override
    public void centerInParent() {
        Dimension dimension = getParent().getSize();
        setX((dimension.width - getWidth()) / 2);
        setY((dimension.height - getHeight()) / 2);
    }

    /**
     * Returns the number of columns in that this container will display.
     */
    public int getColumns() {
        return columns;
    }

    /**
     * Sets the number of columns in this container.
     */
    public void setColumns(int c) {
        columns = c;
    }

    /**
     * Returns the number of rows that this container will display.
     */
    public int getRows() {
        return rows;
    }

    /**
     * Sets the number of rows that this container will display.
     */
    public void setRows(int r) {
        rows = r;
    }

    /**
     * Returns the amount of space, in pixels, between contained viewlets.
     */
    public int getSpacing() {
        return spacing;
    }

    /**
     * Sets the amount of space, in pixels, between contained viewlets.
     */
    public void setSpacing(int s) {
        spacing = s;
    }

    /**
     * Returns whether this container has been expanded.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets whether this container has been expanded.
     */
    public void setExpanded(boolean e) {
        expanded = e;
    }

    /**
     * Sets the auto-size flag of this container.
     */
    public void setAutoSize(boolean a) {
        autoSize = a;
    }

    /**
     * Returns the auto-size flag of this container.
     */
    public boolean isAutoSize() {
        return autoSize;
    }

    /*
     * ************************ Handle management *********************
     */

    /**
     * Returns the head, tail and footer nodes of this container.
     */
    @Override
    public Collection getElementNodes() {
        Collection collection = new LinkedList();
        collection.add(head);
        collection.add(tail);
        collection.add(footer);
        return collection;
    }

    /**
     * Returns the ElementNode that holds the head data of this container.
     */
    public ElementNode getHead() {
        return head;
    }

    /**
     * Sets the ElementNode used for the head data of this container.
     */
    public void setHead(ElementNode head) {
        this.head = head;
    }

    /**
     * Returns the ElementNode that holds the tail data of this container.
     */
    public ElementNode getTail() {
        return tail;
    }

    /**
     * Sets the ElementNode used for the tail data of this container.
     */
    public void setTail(ElementNode tail) {
        this.tail = tail;
    }

    /**
     * Returns the ElementNode that holds the footer data of this container.
     */
    public ElementNode getFooter() {
        return footer;
    }

    /**
     * Sets the ElementNode used for the footer data of this container.
     */
    public void setFooter(ElementNode footer) {
        this.footer = footer;
    }

    /*
     * ************************ Child management *********************
     */

    /**
     * Adds the given Node to the list of children contained by this
     * container.
     */
    public void addChild(Node child) {
        children.add(child);
        insertChild(child, 0);
    }

    /**
     * Removes the given Node from the list of children contained by
     * this container.
     */
    public void removeChild(Node child) {
        children.remove(child);
        deleteChild(child);
    }

    /**
     * Returns a list of all Node objects that are children of this
     * container.
     */
    public LinkedList getChildren() {
        return children;
    }

    /**
     * Removes the given Node as a child of this object.
     */
    public void deleteChild(Node child) {
        // delete child from list
        if (children != null) {
            if (children.contains(child)) {
                children.remove(child);
            }
        }
        super.removeChild(child);

        // remove this container from its parent once it has no children left
        if (getChildCount() == 0) {
            Node parent = getParent();
            if (parent != null) {
                parent.removeChild(this);
            }
        }
    }

    /*
     * ************************ XML management *********************
     */
    /**
     * Stores the state of this object in the given rootElement, which is the
     * root element stored for this document.
     */
    @Override
    public void writeItem(DocumentItem dc, Element rootElement) {
        super.writeItem(dc, rootElement);

        rootElement.setAttribute(COLUMNS, Integer.toString(getColumns()));
        rootElement.setAttribute(ROWS, Integer.toString(getRows()));
        rootElement.setAttribute(SPACING, Integer.toString(getSpacing()));

        rootElement.setAttribute(EXPANDED, Boolean.toString(isExpanded()));
        rootElement.setAttribute(AUTO_SIZE, Boolean.toString(isAutoSize()));

        if (head != null) {
            Element headElement = new Element(head.getName());
            head.writeItem(dc, headElement);
            rootElement.addContent(headElement);
        }

        if (tail != null) {
            Element handleElement = new Element(tail.getName());
            tail.writeItem(dc, handleElement);
            rootElement.addContent(handleElement);
        }

        if (footer != null) {
            Element handleElement = new Element(footer.getName());
            footer.writeItem(dc, handleElement);
            rootElement.addContent(handleElement);
        }
    }

    /**
     * Stores the children of this object in the given rootElement, which is the
     * root element stored for this document.
     */
    @Override
    public void writeChildren(DocumentItem dc, Element rootElement) {
        boolean quickMode = Page.quickMode;

        if (children != null) {
            Element childrenElement = new Element(CHILDREN);
            rootElement.addContent(childrenElement);

            Iterator it = children.iterator();
            while (it.hasNext()) {
                Node child = (Node) it.next();
                writeChildNode(dc, childrenElement, child);

                if (quickMode) {
                    break;
                }
            }
        }
    }

    /**
     * Constructs this object from the given rootElement, which is the root
     * element stored for this document.
     */
    @Override
    public void readItem(DocumentItem dc, Element rootElement) throws Exception {
        super.readItem(dc, rootElement);

        setColumns(XmlUtils.getAttributeInt(rootElement, COLUMNS, 0));
        setRows(XmlUtils.getAttributeInt(rootElement, ROWS, 0));
        setSpacing(XmlUtils.getAttributeInt(rootElement, SPACING, 0));

        setExpanded(XmlUtils.getAttributeBoolean(rootElement, EXPANDED, false));
        setAutoSize(XmlUtils.getAttributeBoolean(rootElement, AUTO_SIZE, true));

        Element child = rootElement.getChild(head.getName());
        if (child != null) {
            head.readItem(dc, child);
        }

        child = rootElement.getChild(tail.getName());
        if (child != null) {
            tail.readItem(dc, child);
        }

        child = rootElement.getChild(handles.getName());
        if (child != null) {
            footer.readItem(dc, child);
        }

        child = rootElement.getChild(footer.getName());
        if (child != null) {
            footer.readItem(dc, child);
        }
    }

    /**
     * Reconstructs all children beneath this object from the children of the
     * given rootElement, which is the root element stored for this document.
     */
    @Override
    public void readChildren(DocumentItem dc, Element rootElement) throws Exception {
        boolean quickMode = Page.quickMode;

        Element childrenElement = rootElement.getChild(CHILDREN);
        if (childrenElement != null) {
            // construct all children and add to this object:
            List childElements = childrenElement.getChildren();
            Iterator it = childElements.iterator();
            while (it.hasNext()) {
                Element element = (Element) it.next();
                Node appNode = readChildNode(dc, this, element);
                children.add(appNode);

                if (quickMode) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the label that should be displayed for this viewlet.
     */
    @Override
    public String getLabel() {
        return MessageFormat.format(
            DETAILS_FORMAT,
            getTitle(), DisplayFormat.formatSecondsOneDecimal(getLength()));
    }

    /**
     * Returns the default LinkType instance to use when linking to this
     * viewlet.
     */
    @Override
    public LinkType getDefaultStyle() {
        return DEFAULT_LINK_TYPE;
    }

    // first step of decoding the obfuscated string constants
    private static char[] unpack(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
