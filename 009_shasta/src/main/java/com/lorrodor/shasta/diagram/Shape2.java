package com.lorrodor.shasta.diagram;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.menu.ScreenFitPopupMenu;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * A shape of a page: a node of the drawing tree that is placed in the
 * archive context it is read from and written to, drawn in a layer with an
 * opacity, and that may carry attachments (link info, decorations).
 */
public class Shape2 extends Node implements XmlSerializer
{
    public static final String layerAttribute = "layer";
    public static final String opacityAttribute = "opacity";
    public static final String movableAttribute = "movable";
    public static final String resizableAttribute = "resizable";
    public static final String categoryAttribute = "category";

    private com.lorrodor.shasta.document.DocumentItem context;
    private int layer = 0;
    private int opacity = 100;
    private boolean movable = true;
    private boolean resizable = true;
    private String category = "";
    private LinkedList attachments = new LinkedList();

    public Shape2()
    {
    }

    @Override
    public Object clone()
    {
        Shape2 copy = (Shape2) super.clone();
        copy.attachments = new LinkedList();
        for (Iterator i = attachments.iterator(); i.hasNext();) {
            Node attachment = (Node) ((Node) i.next()).clone();
            copy.attachments.add(attachment);
            attachment.setParent(copy);
        }
        return copy;
    }

    // ------------------------------------------------------------------------

    /** The archive node this shape reads its resources from. */
    public com.lorrodor.shasta.document.DocumentItem getContext()
    {
        return context;
    }

    public void setContext(com.lorrodor.shasta.document.DocumentItem context)
    {
        this.context = context;
    }

    /**
     * Place this shape and its children in the given archive context.
     */
    public void initialize(com.lorrodor.shasta.document.DocumentItem context)
    {
        setContext(context);
        for (Iterator i = getChildren().iterator(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof Shape2) {
                ((Shape2) child).initialize(context);
            }
        }
    }

    /** The shape that holds this one, if any. */
    public Shape2 getParentShape()
    {
        Node parent = getParent();
        return (parent instanceof Shape2) ? (Shape2) parent : null;
    }

    /** The node this shape is drawn on: the root of its tree. */
    public Node getCanvas()
    {
        return getRoot();
    }

    // ------------------------------------------------------------------------

    public Point getPosition()
    {
        return getLocation();
    }

    public void setPosition(Point position)
    {
        setLocation(position);
    }

    public int getLeft()
    {
        return getX();
    }

    public int getTop()
    {
        return getY();
    }

    public int getLayer()
    {
        return layer;
    }

    public void setLayer(int layer)
    {
        this.layer = layer;
        setZOrder(layer);
    }

    /** Opacity in percent (100 is opaque). */
    public int getOpacity()
    {
        return opacity;
    }

    public void setOpacity(int opacity)
    {
        this.opacity = opacity;
    }

    public boolean isMovable()
    {
        return movable;
    }

    public void setMovable(boolean movable)
    {
        this.movable = movable;
    }

    public boolean isResizable()
    {
        return resizable;
    }

    public void setResizable(boolean resizable)
    {
        this.resizable = resizable;
    }

    /** The style category whose defaults this shape takes. */
    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    // ------------------------------------------------------------------------

    public Shape2 getChildAt(int index)
    {
        return (Shape2) getChild(index);
    }

    /** Add a child shape and place it in this shape's context. */
    public void attachChild(Node child)
    {
        addChild(child);
        if (child instanceof Shape2 && context != null) {
            ((Shape2) child).initialize(context);
        }
    }

    public void detachChild(Shape2 child)
    {
        removeChild(child);
    }

    /** The first child of the given class, or <code>null</code>. */
    public Node findChild(Class type)
    {
        for (Iterator i = getChildren().iterator(); i.hasNext();) {
            Object child = i.next();
            if (type.isInstance(child)) {
                return (Node) child;
            }
        }
        return null;
    }

    /** The first child with the given name, or <code>null</code>. */
    public Shape2 findChild(String name)
    {
        for (Iterator i = getChildren().iterator(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof Shape2 && ((Shape2) child).getName().equals(name)) {
                return (Shape2) child;
            }
        }
        return null;
    }

    public List getAttachments()
    {
        return attachments;
    }

    public void addAttachment(Node attachment)
    {
        attachments.add(attachment);
        attachment.setParent(this);
    }

    public void removeAttachment(Node attachment)
    {
        if (attachments.remove(attachment)) {
            attachment.setParent(null);
        }
    }

    /** The first attachment of the given class, or <code>null</code>. */
    public Node findAttachment(Class type)
    {
        for (Iterator i = attachments.iterator(); i.hasNext();) {
            Object attachment = i.next();
            if (type.isInstance(attachment)) {
                return (Node) attachment;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------

    public void paint(Graphics g)
    {
        for (Iterator i = getChildren().iterator(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof Shape2 && ((Shape2) child).isVisible()) {
                ((Shape2) child).paint(g);
            }
        }
    }

    /** The tool bar that edits this shape: its holder's, by default. */
    public ToolBarPanel getToolPanel()
    {
        Shape2 parent = getParentShape();
        return (parent != null) ? parent.getToolPanel() : null;
    }

    /** The popup menu of this shape: its holder's, by default. */
    public ScreenFitPopupMenu getColorScheme()
    {
        Shape2 parent = getParentShape();
        return (parent != null) ? parent.getColorScheme() : null;
    }

    /**
     * Copy the common properties of another shape (as diagram.Item does).
     *
     * @param item shape to copy from
     */
    public void copyFrom(Shape2 item)
    {
        attachTo(item.getDocument());
        setParent(item.getParent());
        setVisible(item.isVisible());
        setStart(item.getStart());
        setLength(item.getLength());
        setX(item.getX());
        setY(item.getY());
    }

    /**
     * Take the values of the sidebar properties this kind of shape shows;
     * a plain shape shows none. Subclasses with properties override it.
     */
    public void readProperties(PropertyHolder holder)
    {
        for (Iterator i = getChildren().iterator(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof Shape2) {
                ((Shape2) child).readProperties(holder);
            }
        }
    }

    /**
     * Put the values of this shape into the sidebar properties it shows.
     */
    public void writeProperties(PropertyHolder holder)
    {
        for (Iterator i = getChildren().iterator(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof Shape2) {
                ((Shape2) child).writeProperties(holder);
            }
        }
    }

    // ------------------------------------------------------------------------

    public void writeItem(com.lorrodor.shasta.document.DocumentItem node, Element element)
    {
        writeXml(node, element);
    }

    public void readItem(com.lorrodor.shasta.document.DocumentItem node, Element element) throws Exception
    {
        readXml(node, element);
    }

    public void writeXml(com.lorrodor.shasta.document.DocumentItem node, Element element)
    {
        element.setAttribute(idAttribute, Integer.toString(getId()));
        element.setAttribute(nameAttribute, getName());
        element.setAttribute(xAttribute, Integer.toString(getX()));
        element.setAttribute(yAttribute, Integer.toString(getY()));
        element.setAttribute(widthAttribute, Integer.toString(getWidth()));
        element.setAttribute(heightAttribute, Integer.toString(getHeight()));
        element.setAttribute(visibleAttribute, String.valueOf(isVisible()));
        element.setAttribute(lockedAttribute, String.valueOf(isLocked()));
        element.setAttribute(layerAttribute, Integer.toString(layer));
        element.setAttribute(opacityAttribute, Integer.toString(opacity));
        element.setAttribute(movableAttribute, String.valueOf(movable));
        element.setAttribute(resizableAttribute, String.valueOf(resizable));
        element.setAttribute(categoryAttribute, category);
        writeChildren(node, element);
    }

    public void readXml(com.lorrodor.shasta.document.DocumentItem node, Element element) throws Exception
    {
        setContext(node);
        setId(XmlUtils.getAttributeInt(element, idAttribute, getId()));
        setName(XmlUtils.getAttributeString(element, nameAttribute, getName()));
        setX(XmlUtils.getAttributeInt(element, xAttribute, getX()));
        setY(XmlUtils.getAttributeInt(element, yAttribute, getY()));
        setWidth(XmlUtils.getAttributeInt(element, widthAttribute, getWidth()));
        setHeight(XmlUtils.getAttributeInt(element, heightAttribute, getHeight()));
        setVisible(XmlUtils.getAttributeBoolean(element, visibleAttribute, isVisible()));
        setLocked(XmlUtils.getAttributeBoolean(element, lockedAttribute, isLocked()));
        setLayer(XmlUtils.getAttributeInt(element, layerAttribute, layer));
        setOpacity(XmlUtils.getAttributeInt(element, opacityAttribute, opacity));
        setMovable(XmlUtils.getAttributeBoolean(element, movableAttribute, movable));
        setResizable(XmlUtils.getAttributeBoolean(element, resizableAttribute, resizable));
        setCategory(XmlUtils.getAttributeString(element, categoryAttribute, category));
        readChildren(node, element);
    }

    public void writeChildren(com.lorrodor.shasta.document.DocumentItem node, Element element)
    {
        for (Iterator i = getChildren().iterator(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof Shape2) {
                writeChild(node, element, (Shape2) child);
            }
        }
    }

    /** Write a child as an element named by its class, added to the given element. */
    protected Element writeChild(com.lorrodor.shasta.document.DocumentItem node, Element element, Shape2 child)
    {
        Element childElement = new Element(child.getClass().getName());
        child.writeXml(node, childElement);
        element.addContent(childElement);
        return childElement;
    }

    public void readChildren(com.lorrodor.shasta.document.DocumentItem node, Element element) throws Exception
    {
        removeAllChildren();
        for (Iterator i = new LinkedList(element.getChildren()).iterator(); i.hasNext();) {
            readChild(node, this, (Element) i.next());
        }
    }

    /** Create the child shape an element written by writeChild names, read it and add it to parent. */
    protected Shape2 readChild(com.lorrodor.shasta.document.DocumentItem node, Shape2 parent, Element element) throws Exception
    {
        Shape2 child = (Shape2) Class.forName(element.getName()).getDeclaredConstructor().newInstance();
        child.readXml(node, element);
        parent.addChild(child);
        return child;
    }
}
