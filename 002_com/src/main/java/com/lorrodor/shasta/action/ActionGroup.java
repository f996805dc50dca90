package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.Described;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A group of actions that runs on all, all but the last, or the last of the
 * items it is attached to.
 */
public class ActionGroup extends GroupItem {
	public static final String elementName = "group";
	public static final String typeAttributeName = "type";
	public static final String childrenElementName = "actions";
	private static final String separator = ": ";
	private static final String title = QResourceManager.getInstance().getString("ActionGroup");
	public static final Icon ICON = QResourceManager.getInstance().getImage("ActionGroup");

	private Described type;
	private List<Attribute2> children;

	public ActionGroup() {
		children = new LinkedList<Attribute2>();
	}

	public ActionGroup(Described type, List<Attribute2> children) {
		this.type = type;
		this.children = children;
	}

	@Override
	public Object clone() {
		return (ActionGroup) super.clone();
	}

	@Override
	public String getKey() {
		return elementName;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return title + separator + type.getDescription();
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	@Override
	public List<Attribute2> getChildren() {
		return children;
	}

	@Override
	public void setChildren(List<Attribute2> children) {
		this.children = children;
		for (Attribute2 child : children) {
			child.setTarget(getTarget());
		}
	}

	public Described getType() {
		return type;
	}

	public void setType(Described type) {
		this.type = type;
	}

	// Writes this group and its actions into the element.
	@Override
	public void writeItem(DocumentItem document, Element element) {
		element.setName(elementName);
		element.setAttribute(typeAttributeName, type.name());
		Element list = new Element(childrenElementName);
		element.addContent(list);
		for (Attribute2 child : children) {
			Element childElement = new Element(child.getKey());
			list.addContent(childElement);
			child.writeItem(document, childElement);
		}
	}

	// Reads this group and its actions from the element.
	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {
		type = findType(element.getAttributeValue(typeAttributeName));
		children = new LinkedList<Attribute2>();
		Element list = element.getChild(childrenElementName);
		if (list != null) {
			for (Object o : list.getChildren()) {
				Element childElement = (Element) o;
				Attribute2 child = Attribute2.create(childElement.getName());
				if (child != null) {
					child.readItem(document, childElement);
					children.add(child);
				}
			}
		}
	}

	private static Described findType(String name) {
		for (Described one : Described.values()) {
			if (one.name().equals(name)) {
				return one;
			}
		}
		return null;
	}
}
