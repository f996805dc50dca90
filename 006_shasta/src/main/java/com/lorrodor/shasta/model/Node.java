package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings2.ProjectManager;
import com.lorrodor.shasta.settings2.Section;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Base of the items of a document: a tree of nodes, each with an id, a place and size,
 * a span of frames (start and length), a behavior that lays it out, and flags telling
 * what the user may do with it. Nodes are written to and read from XML elements, the
 * children as elements named after their class.
 */
public class Node implements XmlSerializer, Cloneable
{
    private static final Logger log = Logger.getLogger(Node.class);

    // the attribute names of the nodes' XML, as the view nodes store them
    private static final String ID_ATTRIBUTE = com.lorrodor.shasta.view.Node.ID_ATTRIBUTE;
    private static final String NAME_ATTRIBUTE = com.lorrodor.shasta.view.Node.NAME_ATTRIBUTE;
    private static final String VISIBLE_ATTRIBUTE = com.lorrodor.shasta.view.Node.VISIBLE_ATTRIBUTE;
    private static final String LOCKED_ATTRIBUTE = com.lorrodor.shasta.view.Node.LOCKED_ATTRIBUTE;
    private static final String START_ATTRIBUTE = com.lorrodor.shasta.view.Node.START_ATTRIBUTE;
    private static final String LENGTH_ATTRIBUTE = com.lorrodor.shasta.view.Node.SPAN_ATTRIBUTE;
    private static final String X_ATTRIBUTE = com.lorrodor.shasta.view.Node.POS_X_ATTRIBUTE;
    private static final String Y_ATTRIBUTE = com.lorrodor.shasta.view.Node.POS_Y_ATTRIBUTE;
    private static final String WIDTH_ATTRIBUTE = com.lorrodor.shasta.view.Node.WIDTH_ATTRIBUTE;
    private static final String HEIGHT_ATTRIBUTE = com.lorrodor.shasta.view.Node.HEIGHT_ATTRIBUTE;
    private static final String BEHAVIOR_ELEMENT = com.lorrodor.shasta.view.Node.BEHAVIOR_ELEMENT;
    private static final String STYLE_ATTRIBUTE = com.lorrodor.shasta.view.Node.STYLE_ATTRIBUTE;

    private int id;
    private String label;
    private String styleId = "";
    private Node parent;
    private List<Node> children = new ArrayList<Node>();
    private Document2 document;

    private int x;
    private int y;
    private int width;
    private int height;

    private int start;
    private int length;

    private Behavior behavior;

    private boolean visible = true;
    private boolean enabled = true;
    private boolean locked;
    private boolean resizable = true;
    private boolean movable = true;
    private boolean rotatable = true;
    private boolean editable = true;

    public Node()
    {
    }

    /**
     * Copy this node and, one by one, its children and its behavior.
     */
    @Override
    public Object clone()
    {
        Node copy = null;
        try
        {
            copy = (Node) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            ExceptionReporter.getInstance().report(ex);
            return null;
        }
        copy.parent = null;
        if (behavior != null)
            copy.behavior = (Behavior) behavior.clone();
        copy.children = new ArrayList<Node>();
        for (Node child : children)
            copy.addChild((Node) child.clone());
        return copy;
    }

    // ---------------------------------------------------------------- naming

    public int getNodeId()
    {
        return id;
    }

    public void setNodeId(int id)
    {
        this.id = id;
    }

    /**
     * Produce the kind-id name this node's class is stored under.
     */
    public String getClassName()
    {
        return com.lorrodor.shasta.view.ProjectManager.getInstance().getNameByClass(getClass());
    }

    /**
     * The name the user gave this node; a node without one goes by its description.
     */
    public String getName()
    {
        if (label == null || label.length() == 0)
            return getDefaultName();
        return label;
    }

    public void setName(String label)
    {
        this.label = label;
    }

    /**
     * Produce a description of this kind of node for the user.
     */
    public String getDefaultName()
    {
        return getClassName();
    }

    /**
     * Produce a hint about this node for the user; by default the description of its kind.
     */
    public String describe()
    {
        return getDefaultName();
    }

    /**
     * Produce the icon of this kind of node: the one the resources hold under its kind name.
     */
    public Icon getIcon()
    {
        return QResourceManager.getInstance().getImage(getClassName());
    }

    // ---------------------------------------------------------------- tree

    public Node getParent()
    {
        return parent;
    }

    public void setParent(Node parent)
    {
        this.parent = parent;
    }

    public Document2 getHostPanel()
    {
        if (document == null && parent != null)
            return parent.getHostPanel();
        return document;
    }

    public void setHostPanel(Document2 document)
    {
        this.document = document;
    }

    /**
     * Make this node part of a document: it takes a new id from the document and keeps the document.
     */
    public void initFromContext(Document2 document)
    {
        setNodeId(document.getVersion());
        setHostPanel(document);
    }

    public List<Node> getChildren()
    {
        return children;
    }

    public int getChildCount()
    {
        return children.size();
    }

    public Node getChildAt(int index)
    {
        return children.get(index);
    }

    public int indexOfChild(Node child)
    {
        return children.indexOf(child);
    }

    public void addChild(Node child)
    {
        children.add(child);
        child.setParent(this);
    }

    public void insertChild(Node child, int index)
    {
        children.add(index, child);
        child.setParent(this);
    }

    public void removeChild(Node child)
    {
        if (children.remove(child))
            child.setParent(null);
    }

    /**
     * Take a child out of this node, leaving the child's own children with it.
     */
    public void detachChild(Node child)
    {
        removeChild(child);
    }

    public void removeAllChildren()
    {
        for (Node child : children)
            child.setParent(null);
        children.clear();
    }

    public Node getRoot()
    {
        Node node = this;
        while (node.getParent() != null)
            node = node.getParent();
        return node;
    }

    /**
     * Find the nearest node of a class, starting with this node and going up through its parents.
     */
    public Node findAncestor(Class<?> type)
    {
        for (Node node = this; node != null; node = node.getParent())
        {
            if (type.isInstance(node))
                return node;
        }
        return null;
    }

    /**
     * Find the nearest parent of a class, not counting this node.
     */
    public Node getAncestor(Class<?> type)
    {
        return parent == null ? null : parent.findAncestor(type);
    }

    /**
     * Find the first direct child of a class.
     */
    public Node findChild(Class<?> type)
    {
        for (Node child : children)
        {
            if (type.isInstance(child))
                return child;
        }
        return null;
    }

    /**
     * Find the node with an id among this node and all below it.
     */
    public Node findNodeById(int id)
    {
        if (this.id == id)
            return this;
        for (Node child : children)
        {
            Node found = child.findNodeById(id);
            if (found != null)
                return found;
        }
        return null;
    }

    // ---------------------------------------------------------------- place and size

    public int getPosX()
    {
        return x;
    }

    public void setPosX(int x)
    {
        this.x = x;
    }

    public int getPosY()
    {
        return y;
    }

    public void setPosY(int y)
    {
        this.y = y;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public Point getLocation()
    {
        return new Point(getPosX(), getPosY());
    }

    public void setLocation(Point location)
    {
        setPosX(location.x);
        setPosY(location.y);
    }

    public Dimension getSize()
    {
        return new Dimension(getWidth(), getHeight());
    }

    public void setSize(Dimension size)
    {
        setWidth(size.width);
        setHeight(size.height);
    }

    public Rectangle getBounds()
    {
        return new Rectangle(getPosX(), getPosY(), getWidth(), getHeight());
    }

    public void setBounds(Rectangle bounds)
    {
        setPosX(bounds.x);
        setPosY(bounds.y);
        setWidth(bounds.width);
        setHeight(bounds.height);
    }

    // ---------------------------------------------------------------- frames

    public int getStartOffset()
    {
        return start;
    }

    public void setStartOffset(int start)
    {
        this.start = start;
    }

    public int getSpan()
    {
        return length;
    }

    public void setSpan(int length)
    {
        this.length = length;
    }

    /**
     * The first frame after this node's span.
     */
    public int getEndOffset()
    {
        return getStartOffset() + getSpan();
    }

    public Behavior getBehavior()
    {
        return behavior;
    }

    public void setBehavior(Behavior behavior)
    {
        this.behavior = behavior;
    }

    /**
     * The behaviors the user may choose from for this node; a plain node offers only
     * the behavior that does nothing.
     */
    public List<Behavior> getDefaultBehaviors()
    {
        List<Behavior> list = new ArrayList<Behavior>();
        list.add(getDefaultBehavior());
        return list;
    }

    /**
     * The behavior this kind of node offers first; a plain node's does nothing.
     */
    public Behavior getDefaultBehavior()
    {
        return new NullAction();
    }

    /**
     * Lay this node's subtree out again: each node below it has its behavior applied,
     * a parent before its children.
     */
    public void layoutTree()
    {
        for (Node child : children)
        {
            Behavior rule = child.getBehavior();
            if (rule != null && rule.isEnabled())
                rule.apply(child);
            child.layoutTree();
        }
    }

    /**
     * The toolbar that edits this node; a node without one of its own is edited with
     * its parent's.
     */
    public BaseToolBar getInspector()
    {
        return getParent() != null ? getParent().getInspector() : null;
    }

    /**
     * The context menu of this node; a node without one of its own has none, and the
     * caller shows the selection's menu.
     */
    public ContextPopupMenu getSelectionModel()
    {
        return null;
    }

    /**
     * The action that inserts a node of this kind; none for a node that is not inserted
     * by the user.
     */
    public BaseAction getController()
    {
        return null;
    }

    // ---------------------------------------------------------------- flags

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public boolean isResizable()
    {
        return resizable;
    }

    public void setResizable(boolean resizable)
    {
        this.resizable = resizable;
    }

    public boolean isMovable()
    {
        return movable;
    }

    public void setMovable(boolean movable)
    {
        this.movable = movable;
    }

    public boolean isRotatable()
    {
        return rotatable;
    }

    public void setRotatable(boolean rotatable)
    {
        this.rotatable = rotatable;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    // ---------------------------------------------------------------- painting

    /**
     * Whether this node shows at a frame; -1 stands for any frame. A node of no length
     * shows from its start on.
     */
    public boolean isActiveAt(int frame)
    {
        if (!isVisible())
            return false;
        if (frame == -1)
            return true;
        if (getSpan() == 0)
            return frame >= getStartOffset();
        return frame >= getStartOffset() && frame <= getEndOffset();
    }

    /**
     * Paint this node as it shows at any frame.
     */
    public void paint(Graphics g)
    {
        paintIfVisible(g, -1);
    }

    /**
     * Paint this node as it shows at a frame (-1 for any frame); nodes that show something
     * of their own paint it, then their children.
     */
    public void paintIfVisible(Graphics g, int frame)
    {
        if (isActiveAt(frame))
            paintChildren(g, frame);
    }

    /**
     * Paint the children that show at a frame.
     */
    public void paintChildren(Graphics g, int frame)
    {
        for (Node child : children)
        {
            if (child.isActiveAt(frame))
                child.paintIfVisible(g, frame);
        }
    }

    /**
     * Make this node and its children ready to show (kinds holding images load them).
     */
    public void activateTree()
    {
        for (Node child : children)
            child.activateTree();
    }

    /**
     * Let this node and its children drop what they hold only while shown.
     */
    public void deactivateTree()
    {
        for (Node child : children)
            child.deactivateTree();
    }

    // ---------------------------------------------------------------- style

    /** @return the name of this node's style section in the current style document */
    public String getStyleId()
    {
        return styleId;
    }

    public void setStyleId(String styleId)
    {
        this.styleId = styleId;
    }

    /**
     * Apply this node's style section of the current style document, if it has one.
     */
    public void loadStyle()
    {
        Section style = ProjectManager.getInstance().getCurrentProject().findItem(getStyleId());
        if (style != null)
            onStyleLoaded(style);
    }

    /**
     * Take the settings of a style section; kinds with styled settings override it.
     */
    public void onStyleLoaded(Section style)
    {
    }

    /**
     * Write this node's settings back into its style section of the current style document.
     */
    public void unloadStyle()
    {
        Section style = ProjectManager.getInstance().getCurrentProject().findItem(getStyleId());
        if (style != null)
            onStyleUnloaded(style);
    }

    /**
     * Put the settings into a style section; kinds with styled settings override it.
     */
    public void onStyleUnloaded(Section style)
    {
    }

    // ---------------------------------------------------------------- XML

    @Override
    public void writeItem(DocumentItem context, Element e)
    {
        e.setAttribute(ID_ATTRIBUTE, XmlValueConverter.intToString(getNodeId()));
        if (label != null)
            e.setAttribute(NAME_ATTRIBUTE, label);
        e.setAttribute(VISIBLE_ATTRIBUTE, XmlValueConverter.booleanToString(isVisible()));
        e.setAttribute(LOCKED_ATTRIBUTE, XmlValueConverter.booleanToString(isLocked()));
        e.setAttribute(START_ATTRIBUTE, XmlValueConverter.intToString(getStartOffset()));
        e.setAttribute(LENGTH_ATTRIBUTE, XmlValueConverter.intToString(getSpan()));
        e.setAttribute(X_ATTRIBUTE, XmlValueConverter.intToString(getPosX()));
        e.setAttribute(Y_ATTRIBUTE, XmlValueConverter.intToString(getPosY()));
        e.setAttribute(WIDTH_ATTRIBUTE, XmlValueConverter.intToString(getWidth()));
        e.setAttribute(HEIGHT_ATTRIBUTE, XmlValueConverter.intToString(getHeight()));
        e.setAttribute(STYLE_ATTRIBUTE, styleId);
        if (behavior != null)
        {
            Element behaviorHolder = new Element(BEHAVIOR_ELEMENT);
            Element behaviorElement = new Element(behavior.getName());
            behavior.writeItem(context, behaviorElement);
            behaviorHolder.addContent(behaviorElement);
            e.addContent(behaviorHolder);
        }
    }

    @Override
    public void readItem(DocumentItem context, Element e) throws Exception
    {
        setNodeId(XmlValueConverter.getAttributeInt(e, ID_ATTRIBUTE, 0));
        setName(e.getAttributeValue(NAME_ATTRIBUTE));
        setVisible(XmlValueConverter.getAttributeBoolean(e, VISIBLE_ATTRIBUTE, true));
        setLocked(XmlValueConverter.getAttributeBoolean(e, LOCKED_ATTRIBUTE, false));
        setStartOffset(Math.max(0, XmlValueConverter.getAttributeInt(e, START_ATTRIBUTE, 0)));
        setSpan(Math.max(0, XmlValueConverter.getAttributeInt(e, LENGTH_ATTRIBUTE, 0)));
        setPosX(XmlValueConverter.getAttributeInt(e, X_ATTRIBUTE, 0));
        setPosY(XmlValueConverter.getAttributeInt(e, Y_ATTRIBUTE, 0));
        setWidth(XmlValueConverter.getAttributeInt(e, WIDTH_ATTRIBUTE, 0));
        setHeight(XmlValueConverter.getAttributeInt(e, HEIGHT_ATTRIBUTE, 0));
        setStyleId(e.getAttributeValue(STYLE_ATTRIBUTE, ""));
        Element behaviorHolder = e.getChild(BEHAVIOR_ELEMENT);
        if (behaviorHolder != null && !behaviorHolder.getChildren().isEmpty())
        {
            Element behaviorElement = (Element) behaviorHolder.getChildren().get(0);
            Behavior read = Behavior.create(behaviorElement.getName());
            read.readItem(context, behaviorElement);
            setBehavior(read);
        }
    }

    /**
     * Write each child into an element named after the child's class, added to <code>e</code>.
     */
    public void saveChildren(DocumentItem context, Element e)
    {
        for (Node child : children)
            saveChild(context, e, child);
    }

    /**
     * Write one child into an element named after its class, added to <code>e</code>.
     */
    public void saveChild(DocumentItem context, Element e, Node child)
    {
        Element childElement = new Element(com.lorrodor.shasta.view.ProjectManager.getInstance().getNameByClass(child.getClass()));
        child.writeItem(context, childElement);
        e.addContent(childElement);
    }

    /**
     * Read the node an element stands for, of the class its name is registered for, as a
     * child of <code>parent</code>; null where the name stands for no node class.
     */
    public Node loadChild(DocumentItem context, Node parent, Element childElement) throws Exception
    {
        Class<?> type = com.lorrodor.shasta.view.ProjectManager.getInstance().getClassByName(childElement.getName());
        if (type == null || !Node.class.isAssignableFrom(type))
            return null;
        Node child = (Node) type.newInstance();
        child.setParent(parent);
        child.readItem(context, childElement);
        return child;
    }

    /**
     * Read a child from each element of <code>e</code> whose name stands for a node class.
     */
    public void loadChildren(DocumentItem context, Element e) throws Exception
    {
        com.lorrodor.shasta.view.ProjectManager names = com.lorrodor.shasta.view.ProjectManager.getInstance();
        for (Object o : e.getChildren())
        {
            Element childElement = (Element) o;
            Class<?> type = names.getClassByName(childElement.getName());
            if (type == null || !Node.class.isAssignableFrom(type))
                continue;
            Node child = (Node) type.newInstance();
            addChild(child);
            try
            {
                child.readItem(context, childElement);
            }
            catch (Exception ex)
            {
                log.error(childElement.getName(), ex);
            }
        }
    }
}
