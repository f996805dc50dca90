package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.ProfileManager;
import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.XmlUtils;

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

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Base class of the nodes of a drawing: a tree of nodes, each with an id, a
 * name, a place on the timeline (start and length), bounds on the page and a
 * layout constraint that adjusts it.
 */
public class Node implements XmlSerializer, Cloneable {

	private static final Logger log = DebugLog.getLogger(Node.class.getName());

	public static final String idAttribute = "id";
	public static final String nameAttribute = "name";
	public static final String visibleAttribute = "visible";
	public static final String lockedAttribute = "locked";
	public static final String startAttribute = "start";
	public static final String lengthAttribute = "length";
	public static final String xAttribute = "x";
	public static final String yAttribute = "y";
	public static final String widthAttribute = "width";
	public static final String heightAttribute = "height";
	public static final String orderAttribute = "order";
	public static final String styleAttribute = "style";
	public static final String constraintElement = "constraint";

	/** Set while debugging: loops over the children stop after the first one. */
	public static boolean flag = false;

	private int id = -1;
	private String name = "";
	/** The role its container gives this node among its children. */
	private String tag = "";
	private DocumentItem document;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();
	private boolean visible = true;
	private boolean locked = false;
	private boolean enabled = true;
	private boolean selectable = true;
	private boolean movable = true;
	private boolean resizable = true;
	private boolean rotatable = true;
	private boolean editable = true;
	private boolean fixed = false;
	private int start = 0;
	private int length = 0;
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	private Dimension minimumSize = new Dimension(0, 0);
	private int zOrder = 500;
	private String style = "";
	private Constraint constraint;

	public Node() {
		setConstraint(new NoOpBehavior());
	}

	/**
	 * Attach this node to the document that holds it.
	 */
	public void attachTo(DocumentItem document) {
		this.document = document;
	}

	public DocumentItem getDocument() {
		return document;
	}

	/**
	 * Add a child and attach it to the document this node is attached to.
	 */
	public void attachChild(Node child) {
		addChild(child);
		if (document != null) {
			child.attachTo(document);
		}
	}

	/**
	 * Copy the common properties of another node.
	 *
	 * @param item node to copy from
	 */
	public void copyFrom(Node item) {
		attachTo(item.getDocument());
		setParent(item.getParent());
		setVisible(item.isVisible());
		setStart(item.getStart());
		setLength(item.getLength());
		setX(item.getX());
		setY(item.getY());
	}

	/**
	 * Take the values of the sidebar properties this kind of node shows;
	 * a plain node shows none, its children take theirs.
	 */
	public void readProperties(com.lorrodor.shasta.sidebar.PropertyHolder holder) {
		for (Node child : children) {
			child.readProperties(holder);
		}
	}

	/**
	 * Put the values of this node and its children into the sidebar
	 * properties they show.
	 */
	public void writeProperties(com.lorrodor.shasta.sidebar.PropertyHolder holder) {
		for (Node child : children) {
			child.writeProperties(holder);
		}
	}

	@Override
	public Object clone() {
		Node copy = null;
		try {
			copy = (Node) super.clone();
		} catch (CloneNotSupportedException ex) {
			ExceptionHandler.getInstance().reportException(ex);
			return null;
		}
		copy.constraint = (Constraint) constraint.clone();
		copy.minimumSize = (Dimension) minimumSize.clone();
		copy.children = new ArrayList<Node>();
		for (Node child : children) {
			copy.addChild((Node) child.clone());
			if (flag) {
				break;
			}
		}
		return copy;
	}

	public String getTypeName() {
		return getClass().getName();
	}

	/**
	 * The name of the XML element that holds this node.
	 */
	public String getTagName() {
		return DocumentManager.getInstance().getNameByClass(getClass());
	}

	public String getDefaultName() {
		return getTypeName();
	}

	public String getDisplayName() {
		return getName();
	}

	public String getDescription() {
		return getDisplayName();
	}

	/**
	 * The title of this node as the user sees it in lists and dialogs.
	 */
	public String getTitle() {
		return getDisplayName();
	}

	/**
	 * The text that stands for this node in a list or on the timeline.
	 */
	public String getLabel() {
		return getTitle();
	}

	public String getTooltip() {
		return getDescription();
	}

	/**
	 * The text shown in the status bar while this node is selected.
	 */
	public String getStatusText() {
		return getTitle();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		if (name == null || name.length() == 0) {
			return getDefaultName();
		}
		return name;
	}

	public void setName(String name) {
		if (!getName().equals(name.trim())) {
			this.name = name;
		}
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	/**
	 * The sibling just before this node in its parent, or null when it is
	 * the first child or has no parent.
	 */
	public Node getPredecessor() {
		if (getParent() == null) {
			return null;
		}
		int index = getParent().indexOf(this);
		return (index > 0) ? getParent().getChild(index - 1) : null;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isLocked() {
		return locked || (getParent() != null && getParent().isLocked());
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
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

	public boolean isRotatable() {
		return rotatable;
	}

	public void setRotatable(boolean rotatable) {
		this.rotatable = rotatable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Whether the node starts at its fixed time (the item dialog's choice).
	 */
	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public boolean isLeaf() {
		return false;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getEnd() {
		return getStart() + getLength();
	}

	/**
	 * Set the end time, keeping the start: the length follows.
	 */
	public void setEnd(int end) {
		setLength(end - getStart());
	}

	/**
	 * Whether this node shows at the given time; -1 stands for any time.
	 */
	public boolean isActiveAt(int time) {
		if (!isVisible()) {
			return false;
		}
		if (time == -1) {
			return true;
		}
		if (getLength() == 0) {
			return time >= getStart();
		}
		return time >= getStart() && time <= getEnd();
	}

	public Constraint getConstraint() {
		return constraint;
	}

	public void setConstraint(Constraint constraint) {
		this.constraint = constraint;
	}

	/**
	 * Point the references this node holds (its constraint, when it refers to
	 * nodes) at the nodes that now stand for them, after a copy or an import.
	 */
	public void relink(java.util.Map<Integer, Node> table, boolean updated) {
		if (constraint instanceof Annotation) {
			((Annotation) constraint).remapIds(table, updated);
		}
	}

	/**
	 * The constraint a new node of this type gets.
	 */
	public Constraint getDefaultStyle() {
		return new NoOpBehavior();
	}

	/**
	 * The constraints the user may choose from for this type of node.
	 */
	public List createItems() {
		List<Constraint> list = new LinkedList<Constraint>();
		list.add(getDefaultStyle());
		return list;
	}

	/**
	 * Apply the constraints of the children, then the own one.
	 */
	public void applyConstraints() {
		for (Node child : children) {
			child.applyConstraints();
			if (flag) {
				break;
			}
		}
		if (constraint != null && constraint.isEnabled()) {
			constraint.apply(this);
		}
	}

	/**
	 * Lay this node out again: by default, its children are laid out.
	 */
	public void layout() {
		for (Node child : children) {
			child.layout();
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Told that a child has changed: the own constraint is applied again.
	 */
	public void onChildChanged(Node child) {
		if (constraint != null && constraint.isEnabled()) {
			constraint.apply(this);
		}
	}

	/**
	 * Offset of this node's start from the start of the given ancestor.
	 */
	public int getOffsetFrom(Node ancestor) {
		int offset = 0;
		for (Node node = this; node != null && node != ancestor; node = node.getParent()) {
			offset += node.getStart();
		}
		return offset;
	}

	/**
	 * Set the start so that this node begins at the given offset from the ancestor.
	 */
	public void setOffsetFrom(Node ancestor, int offset) {
		for (Node node = getParent(); node != null && node != ancestor; node = node.getParent()) {
			offset -= node.getStart();
		}
		setStart(offset);
	}

	public Rectangle getBounds() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}

	public void setBounds(Rectangle bounds) {
		setX(bounds.x);
		setY(bounds.y);
		setWidth(bounds.width);
		setHeight(bounds.height);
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

	public int getX() {
		return x;
	}

	public void setX(int x) {
		int old = this.x;
		this.x = x;
		if (old != x) {
			onXChanged(old);
		}
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		int old = this.y;
		this.y = y;
		if (old != y) {
			onYChanged(old);
		}
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		int old = this.width;
		this.width = Math.max(width, getMinimumSize().width);
		if (old != this.width) {
			onWidthChanged(old);
		}
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		int old = this.height;
		this.height = Math.max(height, getMinimumSize().height);
		if (old != this.height) {
			onHeightChanged(old);
		}
	}

	/**
	 * Told that the x position has changed from the given value.
	 */
	public void onXChanged(int oldX) {
		markChanged();
	}

	public void onYChanged(int oldY) {
		markChanged();
	}

	public void onWidthChanged(int oldWidth) {
		markChanged();
	}

	public void onHeightChanged(int oldHeight) {
		markChanged();
	}

	// a change made after the document has loaded makes it dirty
	private void markChanged() {
		if (document != null && document.isLoaded()) {
			document.setDirty(true);
		}
	}

	/**
	 * Place this node in the middle of its parent.
	 */
	public void centerInParent() {
		if (getParent() != null) {
			Dimension size = getParent().getSize();
			setX((size.width - getWidth()) / 2);
			setY((size.height - getHeight()) / 2);
		}
	}

	public Dimension getMinimumSize() {
		return minimumSize;
	}

	public void setMinimumSize(Dimension minimumSize) {
		this.minimumSize = minimumSize;
	}

	public int getZOrder() {
		return zOrder;
	}

	public void setZOrder(int zOrder) {
		if (zOrder != this.zOrder) {
			this.zOrder = zOrder;
			// reinsert into the parent so that its children stay sorted by z-order
			if (parent != null) {
				int index = parent.children.indexOf(this);
				if (index != -1) {
					parent.children.remove(index);
					parent.insertSorted(this, index);
				}
			}
		}
	}

	public String getStyleId() {
		return style;
	}

	public void setStyleId(String style) {
		this.style = style;
	}

	public Node getRoot() {
		return (getParent() == null) ? this : getParent().getRoot();
	}

	public List<Node> getChildren() {
		return children;
	}

	public int getChildCount() {
		return children.size();
	}

	public Node getChild(int index) {
		return children.get(index);
	}

	public int indexOf(Node child) {
		return children.indexOf(child);
	}

	public boolean hasChild(Node child) {
		return children.contains(child);
	}

	public void addChild(Node child) {
		insertChild(child, getChildCount());
	}

	public void insertChild(Node child, int index) {
		if (child == null) {
			return;
		}
		insertSorted(child, index);
		child.setParent(this);
	}

	public void removeChild(Node child) {
		if (child == null) {
			return;
		}
		children.remove(child);
		child.setParent(null);
	}

	/**
	 * Remove the given child as the user deletes it; a type whose parts
	 * cannot stand alone removes more.
	 */
	public void onChildRemoved(Node child) {
		removeChild(child);
	}

	public void removeAllChildren() {
		while (!children.isEmpty()) {
			removeChild(children.get(0));
		}
	}

	/** Put the given child in front of the others of its z-order. */
	public void moveToTop(Node child) {
		int index = children.indexOf(child);
		if (index != -1) {
			children.remove(index);
			insertSorted(child, children.size());
		}
	}

	/** Put the given child behind the others of its z-order. */
	public void sendToBack(Node child) {
		int index = children.indexOf(child);
		if (index > 0) {
			children.remove(index);
			insertSorted(child, 0);
		}
	}

	// clamps the index, then moves it so that the children stay sorted by z-order
	private void insertSorted(Node child, int index) {
		int position = Math.max(0, Math.min(index, children.size()));
		while (position > 0 && children.get(position - 1).getZOrder() > child.getZOrder()) {
			position--;
		}
		while (position < children.size() && children.get(position).getZOrder() < child.getZOrder()) {
			position++;
		}
		children.add(position, child);
	}

	public Node findAncestor(Class<?> type) {
		if (type.isInstance(this)) {
			return this;
		}
		return (getParent() == null) ? null : getParent().findAncestor(type);
	}

	/**
	 * The first direct child of the given type, or null if there is none.
	 */
	public Node findChild(Class<?> type) {
		for (Node child : children) {
			if (type.isInstance(child)) {
				return child;
			}
			if (flag) {
				break;
			}
		}
		return null;
	}

	/**
	 * The first direct child with the given name, or null if there is none.
	 */
	public Node findChild(String name) {
		for (Node child : children) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The direct children of the given type, in order.
	 */
	public List<Node> getMembers(Class<?> type) {
		List<Node> list = new ArrayList<Node>();
		for (Node child : children) {
			if (type.isInstance(child)) {
				list.add(child);
			}
			if (flag) {
				break;
			}
		}
		return list;
	}

	public Node findById(int id) {
		for (Node child : children) {
			if (child.getId() == id) {
				return child;
			}
			Node found = child.findById(id);
			if (found != null) {
				return found;
			}
			if (flag) {
				break;
			}
		}
		return null;
	}

	public boolean contains(Node node) {
		if (this == node) {
			return true;
		}
		for (Node child : children) {
			if (child.contains(node)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The element nodes this node holds besides its children (slots,
	 * handles): none by default.
	 */
	public Collection getElementNodes() {
		return new LinkedList();
	}

	/**
	 * The descendants of the given type, parents before their children.
	 */
	public List<Node> getDescendants(Class<?> type) {
		List<Node> all = new ArrayList<Node>();
		collectDescendants(all);
		List<Node> list = new ArrayList<Node>();
		for (Node node : all) {
			if (type.isInstance(node)) {
				list.add(node);
			}
		}
		return list;
	}

	public void collectDescendants(List<Node> list) {
		for (Node child : children) {
			if (!list.contains(child)) {
				list.add(child);
			}
			child.collectDescendants(list);
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Paint this node as it shows at any time, if it is visible.
	 */
	public void paint(Graphics g) {
		if (isVisible()) {
			paint(g, -1);
		}
	}

	/**
	 * Paint this node and its children as they show at the given time.
	 */
	public void paint(Graphics g, int time) {
		if (isActiveAt(time)) {
			paintChildren(g, time);
		}
	}

	public void paintChildren(Graphics g, int time) {
		for (int i = 0; i < children.size(); i++) {
			Node child = children.get(i);
			if (child.isActiveAt(time)) {
				child.paint(g, time);
			}
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Apply the settings of the given style section to this node: by
	 * default, to its children.
	 */
	public void applyStyle(Section section) {
		for (Node child : children) {
			child.applyStyle(section);
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Apply the section of the current style profile that this node's style
	 * names, if the profile has one.
	 */
	public void applyDefaults() {
		Section section = ProfileManager.getInstance().getCurrent().findItem(getStyleId());
		if (section != null) {
			applyStyle(section);
		}
	}

	/**
	 * Write the settings of this node into the given style section: by
	 * default, those of its children.
	 */
	public void writeStyle(Section section) {
		for (Node child : children) {
			child.writeStyle(section);
			if (flag) {
				break;
			}
		}
	}

	public void activate() {
		for (Node child : children) {
			child.activate();
		}
	}

	public void deactivate() {
		for (Node child : children) {
			child.deactivate();
		}
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
		element.setAttribute(idAttribute, Integer.toString(getId()));
		element.setAttribute(nameAttribute, getName());
		element.setAttribute(visibleAttribute, Boolean.toString(isVisible()));
		element.setAttribute(lockedAttribute, Boolean.toString(locked));
		element.setAttribute(startAttribute, Integer.toString(getStart()));
		element.setAttribute(lengthAttribute, Integer.toString(getLength()));
		element.setAttribute(xAttribute, Integer.toString(getX()));
		element.setAttribute(yAttribute, Integer.toString(getY()));
		element.setAttribute(widthAttribute, Integer.toString(getWidth()));
		element.setAttribute(heightAttribute, Integer.toString(getHeight()));
		element.setAttribute(orderAttribute, Integer.toString(getZOrder()));
		element.setAttribute(styleAttribute, getStyleId());
		Element constraintParent = new Element(constraintElement);
		Element constraintChild = new Element(constraint.getTypeName());
		constraint.writeItem(context, constraintChild);
		constraintParent.addContent(constraintChild);
		element.addContent(constraintParent);
		writeChildren(context, element);
	}

	public void writeChildren(DocumentItem context, Element element) {
		for (int i = 0; i < getChildCount(); i++) {
			writeChildNode(context, element, getChild(i));
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Write one child node as an element named after its class.
	 */
	protected Element writeChildNode(DocumentItem context, Element element, Node child) {
		Element childElement = new Element(DocumentManager.getInstance().getNameByClass(child.getClass()));
		try {
			child.writeItem(context, childElement);
			element.addContent(childElement);
		} catch (Exception ex) {
			log.error(child, ex);
		}
		return childElement;
	}

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception {
		attachTo(context);
		setId(XmlUtils.getAttributeInt(element, idAttribute, -1));
		setName(XmlUtils.getAttributeString(element, nameAttribute, ""));
		setVisible(XmlUtils.getAttributeBoolean(element, visibleAttribute, true));
		setLocked(XmlUtils.getAttributeBoolean(element, lockedAttribute, false));
		setStart(Math.max(0, XmlUtils.getAttributeInt(element, startAttribute, 0)));
		setLength(Math.max(0, XmlUtils.getAttributeInt(element, lengthAttribute, 0)));
		setX(XmlUtils.getAttributeInt(element, xAttribute, 0));
		setY(XmlUtils.getAttributeInt(element, yAttribute, 0));
		setWidth(XmlUtils.getAttributeInt(element, widthAttribute, 0));
		setHeight(XmlUtils.getAttributeInt(element, heightAttribute, 0));
		setZOrder(XmlUtils.getAttributeInt(element, orderAttribute, getZOrder()));
		setStyleId(XmlUtils.getAttributeString(element, styleAttribute, ""));
		Element constraintParent = element.getChild(constraintElement);
		if (constraintParent != null && !constraintParent.getChildren().isEmpty()) {
			Element constraintChild = (Element) constraintParent.getChildren().get(0);
			Constraint read = Constraint.forName(constraintChild.getName());
			read.readItem(context, constraintChild);
			setConstraint(read);
		}
		readChildren(context, element);
	}

	public void readChildren(DocumentItem context, Element element) throws Exception {
		Iterator iter = element.getChildren().iterator();
		while (iter.hasNext()) {
			readChildNode(context, this, (Element) iter.next());
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Read one child node from an element named after its class and add it
	 * to the given parent; elements that name no node class are passed over.
	 */
	protected Node readChildNode(DocumentItem context, Node parent, Element element) throws Exception {
		Class type = DocumentManager.getInstance().getClassByName(element.getName());
		if (type == null || !Node.class.isAssignableFrom(type)) {
			return null;
		}
		Node child = (Node) type.newInstance();
		parent.addChild(child);
		try {
			child.readItem(context, element);
		} catch (Exception ex) {
			log.error(child, ex);
		}
		return child;
	}

	/**
	 * The inspector that edits this node: the one of its parent, if any.
	 */
	public BaseToolBar getInspector() {
		return (getParent() != null) ? getParent().getInspector() : null;
	}

	public ContextPopupMenu getPopupMenu() {
		return null;
	}

	/**
	 * The tool bar that edits this node in the page editor: its parent's, by
	 * default.
	 */
	public com.lorrodor.shasta.toolbar.ToolBar getEditorSettings() {
		return (getParent() != null) ? getParent().getEditorSettings() : null;
	}

	/**
	 * The popup menu of this node in the page editor: its parent's, by
	 * default.
	 */
	public com.lorrodor.shasta.menu.ScreenFitPopupMenu getColorScheme() {
		return (getParent() != null) ? getParent().getColorScheme() : null;
	}

	public BaseAction getController() {
		return null;
	}

	/**
	 * The tool panel that edits this node; null when it has none of its
	 * own and the default panel shows.
	 */
	public ToolBarPanel getToolPanel() {
		return null;
	}

	/**
	 * The action that opens the editor of this node; null when it has none.
	 */
	public BaseAction getEditorKind() {
		return null;
	}

	public Icon getIcon() {
		return null;
	}

	public Icon getHoverIcon() {
		return getIcon();
	}

	public Icon getSelectedIcon() {
		return getIcon();
	}

	public Icon getDisabledIcon() {
		return getIcon();
	}

	public Icon getLargeIcon() {
		return getIcon();
	}

	/**
	 * The icons of the handles at the start, middle and end of this node:
	 * the node's own icon unless its type has handles of its own.
	 */
	public Icon getStartIcon() {
		return getIcon();
	}

	public Icon getMiddleIcon() {
		return getIcon();
	}

	public Icon getEndIcon() {
		return getIcon();
	}

	@Override
	public String toString() {
		return getTypeName() + " " + getId();
	}
}
