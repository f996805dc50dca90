package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.layout.PageLinker;
import com.lorrodor.shasta.layout.SpacingRule;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.ViewNode;

import java.util.Map;

import org.jdom.Element;

/**
 * A setting bound to one view of the page by the view's tag, with the
 * spacing rule the view takes while the setting runs.
 */
public abstract class TimedItem extends Setting {

	private int level = -1;

	private SpacingRule behavior;

	private int value;

	protected transient ViewNode view;

	public TimedItem() {
	}

	public TimedItem(int level) {
		this.level = level;
	}

	@Override
	public Object clone() {
		TimedItem copy = (TimedItem)super.clone();
		copy.view = null;
		if (behavior != null) {
			copy.behavior = (SpacingRule)behavior.clone();
		}
		return copy;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
		view = null;
	}

	// the view with the tag of this setting, looked up on the page of its holder
	public ViewNode getViewNode() {
		if (view == null && getHolder() != null) {
			ViewNode parent = getHolder().getParent();
			if (parent != null) {
				ViewNode group = parent.findAncestor(GroupItem.class);
				view = (group != null ? group : parent).findByTag(level);
			}
		}
		return view;
	}

	// the spacing rule of the setting; the rule of the view when none is set
	public SpacingRule getBehavior() {
		if (behavior == null) {
			ViewNode node = getViewNode();
			if (node != null) {
				behavior = node.getBehavior();
			}
		}
		return behavior;
	}

	public void setBehavior(SpacingRule behavior) {
		this.behavior = behavior;
	}

	// the delay in milliseconds the setting gives a stretchable view
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	protected String getAttributeName() {
		return getElementName();
	}

	@Override
	public void apply(Map<Integer, ViewNode> children, boolean undo) {
		ViewNode node = children.get(Integer.valueOf(level));
		if (node != null) {
			setLevel(node.getTag());
		} else if (undo) {
			setLevel(-1);
		}
	}

	@Override
	public void writeXml(Node document, Element element) {
		element.setName(getElementName());
		element.setAttribute(getAttributeName(), Integer.toString(level));
		element.setText(Integer.toString(value));
		if (behavior != null) {
			Element rule = new Element(behavior.getKey());
			behavior.writeXml(document, rule);
			element.addContent(rule);
		}
	}

	@Override
	public void readXml(Node document, Element element) throws Exception {
		setLevel(XmlUtils.getAttributeInt(element, getAttributeName(), -1));
		String text = element.getTextTrim();
		value = text.length() == 0 ? 0 : Integer.parseInt(text);
		behavior = null;
		for (Object child : element.getChildren()) {
			Element rule = (Element)child;
			SpacingRule created = PageLinker.getInstance().createTool(rule.getName());
			if (created != null) {
				created.readXml(document, rule);
				behavior = created;
				break;
			}
		}
	}
}
