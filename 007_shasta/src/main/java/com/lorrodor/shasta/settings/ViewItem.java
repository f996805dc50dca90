package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.ViewNode;

import java.util.Map;

import org.jdom.Element;

/**
 * A setting naming one page of the document by the page's tag.
 */
public final class ViewItem extends Setting {

	private int slot = -1;

	public ViewItem() {
	}

	@Override
	public Object clone() {
		return (ViewItem)super.clone();
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	// the page with the tag of this setting in the page group of its holder
	public ViewNode getView() {
		if (getHolder() == null || getHolder().getParent() == null) {
			return null;
		}
		ViewNode group = getHolder().getParent().findAncestor(GroupItem.class);
		return group == null ? null : group.findByTag(slot);
	}

	@Override
	public String getElementName() {
		return encodedNames[2];
	}

	@Override
	public String getLabel() {
		return QResourceManager.getInstance().getString(getElementName());
	}

	@Override
	public String getTooltip() {
		ViewNode page = getView();
		return page == null ? getLabel() : getLabel() + ' ' + page.getDisplayName();
	}

	@Override
	public void apply(Map<Integer, ViewNode> children, boolean undo) {
		ViewNode page = children.get(Integer.valueOf(slot));
		if (page != null) {
			slot = page.getTag();
		} else if (undo) {
			slot = -1;
		}
	}

	@Override
	public void writeXml(Node document, Element element) {
		element.setName(getElementName());
		element.setAttribute(getElementName(), Integer.toString(slot));
	}

	@Override
	public void readXml(Node document, Element element) throws Exception {
		slot = XmlUtils.getAttributeInt(element, getElementName(), -1);
	}
}
