package com.lorrodor.shasta.diagram;

import java.util.LinkedList;
import java.util.List;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.settings.ActionPosition;
import com.lorrodor.shasta.settings.GroupAction;
import com.lorrodor.shasta.settings.Property;

import org.jdom.Element;

/**
 * A named node holding a list of properties that are written to and read from XML.
 */
public class ElementNode implements XmlSerializer, Cloneable {
	public static final String ELEMENT_NAME;
	static {
		var array = new String[4];
		var xorStrings = new String[] {"", "", "", ""};
		for (int i = 0, length = xorStrings.length; i < length; i++) {
			var xorChars = xorStrings[i].toCharArray();
			for (int j = 0, chars = xorChars.length; j < chars; j++) {
				switch (j % 5) {
					case 0 : xorChars[j] ^= 43; break;
					case 1 : xorChars[j] ^= 93; break;
					case 2 : xorChars[j] ^= 83; break;
					case 3 : xorChars[j] ^= 29; break;
					case 4 : xorChars[j] ^= 57; break;
				}
			}
			array[i] = new String(xorChars).intern();
		}
		// the first entry is the element name, the others are the lookup names
		ELEMENT_NAME = array[0];
		names = new String[] {array[1], array[2], array[3]};
	}
	/** The parent this node is attached to. */
	private Node parent;
	/** The name of this element */
	private String name;
	/** The children of this node */
	private List<Property> children;
    /** The encoded names */
	private final static String[] names;
	/**
	 * Default Constructor
	 */
	public ElementNode() {
		this(null, "");
	}
	/**
	 * Initializing element node constructor
	 * @param parent the parent this node is attached to
	 * @param name the name of this node
	 */
	public ElementNode(final Node parent, final String name) {
		super();
		this.parent = parent;
		this.name = name;
		this.children = new LinkedList<>();
	}
	/**
	 * Method to clone this element node.  Calls <code>Object.clone</code>.
	 * @return a copy of the object
	 */
	@Override
	public Object clone() {
		boolean flag = Page.quickMode;
		ElementNode node = null;
		try {
			node = (ElementNode)super.clone();
			node.children = new LinkedList<>();
			for (var property : children) {
				var clone = (Property)property.clone();
				clone.setOwner(node);
				node.children.add(clone);
				if (flag | flag)
					break;
			}
		} catch (CloneNotSupportedException cnse) {
			ExceptionReporter.getInstance().report(cnse);
		}
		return node;
	}
	/**
	 * Get the parent this node is attached to
	 * @return the parent
	 */
	public Node getParent() {
		return parent;
	}
	/**
	 * Set the parent this node is attached to
	 * @param parent the parent to set
	 */
	public void setParent(Node parent) {
		this.parent = parent;
	}
	/**
	 * Get the name of this element
	 * @return the name of the element
	 */
	public String getName() {
		return name;
	}
	/**
	 * Set the name of this element
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Add a child to this group's list of children
	 * @param child the child to add
	 */
	public void addChild(Property child) {
		child.setOwner(this);
		children.add(child);
	}
	/**
	 * Get the children of this node
	 * @return the children
	 */
	public List<Property> getChildren() {
		return children;
	}
	/**
	 * Set the children of this node
	 * @param property the children to set
	 */
	public void setChildren(List<Property> property) {
		children = property;
	}
	/**
	 * Write this items children to an XML element
	 * @param doc the document this item is associated with
	 * @param elem the element to write the contents into
	 */
	@Override
	public void writeItem(DocumentItem doc, Element elem) {
		boolean flag = Page.quickMode;
		for (var property : children) {
			var child = new Element(ELEMENT_NAME);
			elem.addContent(child);
			property.writeItem(doc, child);
			if (flag)
				break;
		}
	}
	/**
	 * Read 0 to N children of this item from the xml element provided.
	 * A wrapped element is read as a single group of children.
	 * @param doc the document this item is associated with
	 * @param elem the element to read the contents from
	 */
	@Override
	public void readItem(DocumentItem doc, Element elem) throws Exception {
		var flag = Page.quickMode;
		if (isWrappedElement(elem)) {
			loadWrapped(doc, elem);
		} else {
			children = new LinkedList<>();
			var list = elem.getChildren();
			if (list != null) {
				var iter = list.iterator();
				while (iter.hasNext()) {
					var child = readChild(doc, (Element)iter.next());
					if (child != null)
						addChild(child);
					if (flag)
						break;
				}
			}
		}
	}
	/**
	 * @param element the element to check.
	 * @return true if the first child of the element is not a group
	 */
	private boolean isWrappedElement(final Element element) {
		var result = false;
		if (name.equals(names[1])) {
			var children = element.getChildren();
			if (children != null) {
				var iter = children.iterator();
				if (iter.hasNext()) {
					var child = (Element)iter.next();
					if (!child.getName().equals(names[0])) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	/**
	 * Reads the children of the element into a new group and adds that group
	 * @param doc the document this item is associated with
	 * @param element the element to read the contents from
	 * @throws Exception
	 */
	private void loadWrapped(DocumentItem doc, Element element) throws Exception {
		boolean flag = Page.quickMode;
		if (name.equals(names[1])) {
			GroupAction group = (GroupAction) Property.forKey(names[0]);
			typeCheck: {
				if (element.getName().equals(names[2])) {
					group.setType(ActionPosition.ALL_BUT_LAST);
					if (!flag)
						break typeCheck;
				}
				if (element.getName().equals(names[1]))
					group.setType(ActionPosition.LAST);
			}
			List<Property> list = new LinkedList<>();
			List children = element.getChildren();
			readChildren: {
				if (children != null) {
					var iter = children.iterator();
					while (iter.hasNext()) {
						var child = readChild(doc, (Element)iter.next());
						if (flag)
							break readChildren;
						if (child != null) {
							child.setOwner(this);
							list.add(child);
						}
						if (flag)
							break;
					}
				}
				group.setChildren(list);
			}
			addChild(group);
		}
	}
	/**
	 * Read a child `property` from xml element
	 * @param doc the document this item is associated with
	 * @param elem the element to read the contents from
	 */
	protected Property readChild(DocumentItem doc, Element elem)
		throws Exception {
		Property property = Property.forKey(elem.getName());
		if (property != null)
			property.readItem(doc, elem);
		return property;
	}
}
