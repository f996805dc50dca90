package com.lorrodor.shasta.document2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.markup.XmlUtil;

/**
 * An element of a page document: a node of the element tree with its bounds,
 * its flags and the slots (holders) attached to it.
 */
public class Element2 implements NodeSerializer, Cloneable {

    /**
     * Flow control flag shared by the element classes.
     */
    public static int flowFlag;

    private static final String START_ATTR = "".intern();
    private static final String DURATION_ATTR = "".intern();
    private static final String STATIC_ATTR = "".intern();
    private static final String STOP_MODE_ATTR = "".intern();

    // id of this element, -1 until one is assigned
    private int id = -1;
    // the display name; the type name stands in when it is empty
    private String name = "";
    // the key under which the element type is registered
    private String typeKey = "";
    // the name of the style the element is drawn in
    private String styleName = "";
    // the tag the element carries in its page
    private String label = "";
    // the document this element belongs to
    private DocumentItem context;
    // the parent element, null for the root
    private Element2 parent;
    // the embedded elements
    private ArrayList<Element2> children = new ArrayList<Element2>();
    // stacking order among the siblings: children stay sorted by it (as 003 diagram.Node)
    private int zOrder = 500;
    // the slots attached to this element
    private LinkedList holders = new LinkedList();

    private boolean visible = true;
    private boolean selectable = true;
    private boolean movable = true;
    private boolean resizable = true;
    private boolean paintable = true;
    private boolean deletable = true;

    // when the element shows on its page's timeline, and for how long (milliseconds)
    private int startTime;
    private int duration;
    // whether the element keeps to its place on the timeline (false: it shows for the whole
    // page and waits), and what the movie does when its time is over (0: it stays, other
    // values: it is removed and the movie stops)
    private boolean staticTiming = true;
    private int stopMode;

    private int x;
    private int y;
    private int width;
    private int height;
    private Dimension minimumSize = new Dimension(0, 0);

    public Element2() {
    }

    @Override
    public Object clone() {
        Element2 copy;
        try {
            copy = (Element2) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
        copy.parent = null;
        copy.minimumSize = (Dimension) minimumSize.clone();
        copy.holders = new LinkedList(holders);
        // the copy gets copies of the children, not the same objects
        copy.children = new ArrayList<Element2>();
        for (int i = 0; i < children.size(); i++) {
            copy.addElement((Element2) children.get(i).clone());
        }
        return copy;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        if (name == null || name.length() == 0) {
            return getDisplayName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getTypeName() {
        return typeKey;
    }

    public String getDisplayName() {
        return getTypeName();
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    /**
     * Gives this element the settings of its style: the section of the
     * current view settings named by its style name.
     */
    public void reset() {
        com.lorrodor.shasta.editor.ComponentHost style =
                com.lorrodor.shasta.editor.PageManager.getInstance().getCurrent().findSection(getStyleName());
        if (style != null) {
            readSettings(style);
        }
    }

    /**
     * Takes the settings of a style section; elements with settings override it.
     */
    public void readSettings(com.lorrodor.shasta.editor.ComponentHost host) {
    }

    /**
     * Gives the settings of this element to a style section; elements with settings override it.
     */
    public void writeSettings(com.lorrodor.shasta.editor.ComponentHost host) {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // DOCUMENT ==========================================================

    public DocumentItem getContext() {
        if (context == null && parent != null) {
            return parent.getContext();
        }
        return context;
    }

    public void setContext(DocumentItem context) {
        this.context = context;
    }

    public void setDocument(DocumentItem document) {
        setContext(document);
    }

    public PageDocument getDocument() {
        return (PageDocument) getContext();
    }

    // TREE ==============================================================

    public Element2 getParent() {
        return parent;
    }

    public void setParent(Element2 parent) {
        this.parent = parent;
    }

    public List getChildren() {
        return children;
    }

    public Iterator childIterator() {
        return children.iterator();
    }

    public int getChildCount() {
        return children.size();
    }

    public Element2 getChild(int index) {
        return children.get(index);
    }

    public int indexOfChild(Element2 child) {
        return children.indexOf(child);
    }

    public void addChild(Element2 child) {
        addElement(child);
    }

    /**
     * Attaches the given element as a child of this one.
     */
    public void addElement(Element2 child) {
        insertSorted(child, children.size());
        child.setParent(this);
    }

    // clamps the index, then moves it so that the children stay sorted by z-order
    private void insertSorted(Element2 child, int index) {
        int position = Math.max(0, Math.min(index, children.size()));
        while (position > 0 && children.get(position - 1).getZOrder() > child.getZOrder()) {
            position--;
        }
        while (position < children.size() && children.get(position).getZOrder() < child.getZOrder()) {
            position++;
        }
        children.add(position, child);
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * Detaches the given child from this element.
     */
    public void removeElement(Element2 child) {
        if (children.remove(child)) {
            child.setParent(null);
        }
    }

    public int getElementCount() {
        return children.size();
    }

    public void addChild(int index, Element2 child) {
        insertSorted(child, index);
        child.setParent(this);
    }

    public void removeChild(Element2 child) {
        removeElement(child);
    }

    /**
     * Returns this element or the descendant with the given id, null when none has it.
     */
    public Element2 findElement(int id) {
        if (this.id == id) {
            return this;
        }
        for (int i = 0; i < children.size(); i++) {
            Element2 found = children.get(i).findElement(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first child that is an instance of the given class.
     */
    public Element2 findChild(Class type) {
        for (int i = 0; i < children.size(); i++) {
            Element2 child = children.get(i);
            if (type.isInstance(child)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns this element or the nearest ancestor that is an instance of the given class.
     */
    public Element2 findAncestor(Class type) {
        Element2 element = this;
        while (element != null) {
            if (type.isInstance(element)) {
                return element;
            }
            element = element.getParent();
        }
        return null;
    }

    /**
     * Number of ancestors above this element.
     */
    public int getDepth() {
        int depth = 0;
        Element2 element = parent;
        while (element != null) {
            depth++;
            element = element.getParent();
        }
        return depth;
    }

    public Collection getHolders() {
        return holders;
    }

    public void addHolder(Object holder) {
        holders.add(holder);
    }

    public void removeHolder(Object holder) {
        holders.remove(holder);
    }

    // FLAGS =============================================================

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isPaintable() {
        return paintable;
    }

    public void setPaintable(boolean paintable) {
        this.paintable = paintable;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    // TIMELINE ==========================================================

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isStatic() {
        return staticTiming;
    }

    public void setStatic(boolean staticTiming) {
        this.staticTiming = staticTiming;
    }

    public int getStopMode() {
        return stopMode;
    }

    public void setStopMode(int stopMode) {
        this.stopMode = stopMode;
    }

    public int getEndTime() {
        return getStartTime() + getDuration();
    }

    // BOUNDS ============================================================

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = Math.max(width, minimumSize.width);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = Math.max(height, minimumSize.height);
    }

    public Point getLocation() {
        return new Point(getX(), getY());
    }

    public void setLocation(Point location) {
        setX(location.x);
        setY(location.y);
    }

    public Dimension getSize() {
        return new Dimension(getWidth(), getHeight());
    }

    public void setSize(Dimension size) {
        setWidth(size.width);
        setHeight(size.height);
    }

    public Rectangle getBounds() {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    public void setBounds(Rectangle bounds) {
        setLocation(bounds.getLocation());
        setSize(bounds.getSize());
    }

    /**
     * Sizes the element to hold its children: its size reaches to the right and
     * bottom edges of the farthest child, and never falls below its minimum size.
     */
    protected void updateSize() {
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < children.size(); i++) {
            Element2 child = children.get(i);
            right = Math.max(right, child.getX() + child.getWidth());
            bottom = Math.max(bottom, child.getY() + child.getHeight());
        }
        if (!children.isEmpty()) {
            setWidth(right);
            setHeight(bottom);
        }
    }

    /**
     * Places the element in the middle of its parent.
     */
    public void center() {
        Element2 parent = getParent();
        if (parent != null) {
            setX((parent.getWidth() - getWidth()) / 2);
            setY((parent.getHeight() - getHeight()) / 2);
        }
    }

    public Dimension getMinimumSize() {
        return minimumSize;
    }

    public void setMinimumSize(Dimension minimumSize) {
        this.minimumSize = minimumSize;
    }

    /**
     * The description of the element, shown with its name: its display name
     * unless the element type tells more.
     */
    public String getDescription() {
        return getDisplayName();
    }

    /**
     * The icon of the element type in lists and trees; elements of a type
     * without an icon of its own show none.
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * The tool panel that edits this element: its parent's, by default.
     */
    public ToolBarPanel getToolPanel() {
        return (getParent() != null) ? getParent().getToolPanel() : null;
    }

    /**
     * The context menu of this element: its parent's, by default.
     */
    public com.lorrodor.shasta.menu.ContextPopupMenu getActionMenu() {
        return (getParent() != null) ? getParent().getActionMenu() : null;
    }

    /**
     * The action run when this element is activated (double-clicked): its
     * parent's, by default.
     */
    public com.lorrodor.shasta.action.BaseAction getBehavior() {
        return (getParent() != null) ? getParent().getBehavior() : null;
    }

    /**
     * The icons of the event handles at the start and end of this element:
     * the element's own icon unless its type has handles of its own (as
     * 003 diagram.Node).
     */
    public Icon getStartIcon() {
        return getIcon();
    }

    public Icon getEndIcon() {
        return getIcon();
    }

    /**
     * Lays the children out again from their state (after the element was read
     * or its content changed); each element type with a layout of its own
     * extends this.
     */
    public void clearState() {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).clearState();
        }
    }

    // XML ===============================================================

    /**
     * Writes the name and the bounds of this element to the given XML element.
     */
    public void writeNode(DocumentItem node, Element element) {
        element.setAttribute(PageDocument.NAME_ATTR, name);
        element.setAttribute(Window2.xAttribute, Integer.toString(x));
        element.setAttribute(Window2.yAttribute, Integer.toString(y));
        element.setAttribute(PageDocument.WIDTH_ATTR, Integer.toString(width));
        element.setAttribute(PageDocument.HEIGHT_ATTR, Integer.toString(height));
        element.setAttribute(START_ATTR, Integer.toString(startTime));
        element.setAttribute(DURATION_ATTR, Integer.toString(duration));
        element.setAttribute(STATIC_ATTR, Boolean.toString(staticTiming));
        element.setAttribute(STOP_MODE_ATTR, Integer.toString(stopMode));
    }

    public void readNode(DocumentItem node, Element element) throws Exception {
        String value = element.getAttributeValue(PageDocument.NAME_ATTR);
        name = value != null ? value : "";
        x = XmlUtil.getIntAttribute(element, Window2.xAttribute, 0);
        y = XmlUtil.getIntAttribute(element, Window2.yAttribute, 0);
        width = XmlUtil.getIntAttribute(element, PageDocument.WIDTH_ATTR, 0);
        height = XmlUtil.getIntAttribute(element, PageDocument.HEIGHT_ATTR, 0);
        startTime = XmlUtil.getIntAttribute(element, START_ATTR, 0);
        duration = XmlUtil.getIntAttribute(element, DURATION_ATTR, 0);
        staticTiming = !Boolean.FALSE.toString().equals(element.getAttributeValue(STATIC_ATTR));
        stopMode = XmlUtil.getIntAttribute(element, STOP_MODE_ATTR, 0);
    }

    /**
     * Writes each child as an XML element named after its registered type.
     */
    public void writeChildren(DocumentItem node, Element element) {
        for (int i = 0; i < children.size(); i++) {
            writeChild(node, element, children.get(i));
        }
    }

    public void readChildren(DocumentItem node, Element element) throws Exception {
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            Element childElement = (Element) it.next();
            if (ItemRegistry.getInstance().findClass(childElement.getName()) != null) {
                addChild(readChild(node, this, childElement));
            }
        }
    }

    public void writeChild(DocumentItem node, Element parentElement, Element2 child) {
        Element childElement = new Element(ItemRegistry.getInstance().findName(child.getClass()));
        child.writeNode(node, childElement);
        child.writeChildren(node, childElement);
        parentElement.addContent(childElement);
    }

    /**
     * Creates the element of the type registered under the XML element's name and reads it.
     */
    public Element2 readChild(DocumentItem node, Element2 parent, Element element) throws Exception {
        Class type = ItemRegistry.getInstance().findClass(element.getName());
        Element2 child = (Element2) type.newInstance();
        child.setParent(parent);
        child.setContext(node);
        child.readNode(node, element);
        child.readChildren(node, element);
        return child;
    }

    public void writeTo(DocumentItem node, Element element) {
        writeNode(node, element);
        writeChildren(node, element);
    }

    public void readFrom(DocumentItem node, Element element) throws Exception {
        readNode(node, element);
        readChildren(node, element);
    }

    // PAINTING ==========================================================

    /**
     * Paints the visible children in their order, each translated to its location.
     */
    public void paint(Graphics g) {
        for (int i = 0; i < children.size(); i++) {
            Element2 child = children.get(i);
            if (!child.isVisible() || !child.isPaintable()) {
                continue;
            }
            Graphics cg = g.create();
            try {
                cg.translate(child.getX(), child.getY());
                child.paint(cg);
            } finally {
                cg.dispose();
            }
        }
    }
}
