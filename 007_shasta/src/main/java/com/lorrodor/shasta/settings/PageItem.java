package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.util.Map;

import org.jdom.Element;

/**
 * A setting naming one view of the holder's page by the view's tag.
 */
public final class PageItem extends Setting {

	private int pageIndex = -1;

	public PageItem() {
	}

	public PageItem(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public Object clone() {
		return (PageItem)super.clone();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	// the view with the tag of this setting on the page of its holder
	public ViewNode getViewNode() {
		if (getHolder() == null || getHolder().getParent() == null) {
			return null;
		}
		ViewNode parent = getHolder().getParent();
		ViewNode page = parent.findAncestor(PageView.class);
		return (page != null ? page : parent).findByTag(pageIndex);
	}

	@Override
	public String getElementName() {
		return encodedNames[0];
	}

	@Override
	public String getLabel() {
		return QResourceManager.getInstance().getString(getElementName());
	}

	@Override
	public String getTooltip() {
		ViewNode node = getViewNode();
		return node == null ? getLabel() : getLabel() + ' ' + node.getDisplayName();
	}

	@Override
	public void apply(Map<Integer, ViewNode> children, boolean undo) {
		ViewNode node = children.get(Integer.valueOf(pageIndex));
		if (node != null) {
			pageIndex = node.getTag();
		} else if (undo) {
			pageIndex = -1;
		}
	}

	@Override
	public void writeXml(Node document, Element element) {
		element.setName(getElementName());
		element.setAttribute(getElementName(), Integer.toString(pageIndex));
	}

	@Override
	public void readXml(Node document, Element element) throws Exception {
		pageIndex = XmlUtils.getAttributeInt(element, getElementName(), -1);
	}
}
