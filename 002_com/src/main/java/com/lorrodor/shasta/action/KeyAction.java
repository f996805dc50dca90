package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Actions run when a chord of keys is pressed.
 */
public class KeyAction extends GroupItem {
	public static final String elementName = "keys";
	private static final String keysAttributeName = "codes";
	private static final String childrenElementName = "actions";
	private static final String separator = ": ";
	private static final String keySeparator = "+";
	private static final String title = QResourceManager.getInstance().getString("KeyAction");
	public static final Icon icon = QResourceManager.getInstance().getImage("KeyAction");

	private List<Integer> keys = new LinkedList<Integer>();
	private List<Attribute2> children = new LinkedList<Attribute2>();
	private transient String keyText;

	@Override
	public Object clone() {
		KeyAction copy = (KeyAction) super.clone();
		copy.keys = new LinkedList<Integer>(keys);
		return copy;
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
		return title + separator + getKeyText();
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	public List<Integer> getKeys() {
		return keys;
	}

	public void setKeys(List<Integer> keys) {
		this.keys = keys;
		keyText = null;
	}

	// The keys of the chord as text, e.g. for the list of actions.
	public String getKeyText() {
		if (keyText == null) {
			StringBuffer buffer = new StringBuffer();
			for (Integer key : keys) {
				if (buffer.length() != 0) {
					buffer.append(keySeparator);
				}
				buffer.append(KeyEvent.getKeyText(key.intValue()));
			}
			keyText = buffer.toString();
		}
		return keyText;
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

	// Writes the keys and the actions into the element.
	@Override
	public void writeItem(DocumentItem document, Element element) {
		element.setName(elementName);
		element.setAttribute(keysAttributeName, XmlValueConverter.collectionToString(keys));
		Element list = new Element(childrenElementName);
		element.addContent(list);
		for (Attribute2 child : children) {
			Element childElement = new Element(child.getKey());
			list.addContent(childElement);
			child.writeItem(document, childElement);
		}
	}

	// Reads the keys and the actions from the element.
	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {
		keys = new LinkedList<Integer>();
		keyText = null;
		String[] codes = XmlValueConverter.splitValue(element.getAttributeValue(keysAttributeName));
		if (codes != null) {
			for (String code : codes) {
				keys.add(Integer.valueOf(code));
			}
		}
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
}
