package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.PageView;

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
	public com.lorrodor.shasta.view.Node getViewNode() {
		if (getHolder() == null || getHolder().getParent() == null) {
			return null;
		}
		com.lorrodor.shasta.view.Node parent = getHolder().getParent();
		com.lorrodor.shasta.view.Node page = parent.findAncestor(PageView.class);
		return (page != null ? page : parent).findNodeById(pageIndex);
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
		com.lorrodor.shasta.view.Node node = getViewNode();
		return node == null ? getLabel() : getLabel() + ' ' + node.getDisplayName();
	}

	@Override
	public void apply(Map<Integer, com.lorrodor.shasta.view.Node> children, boolean undo) {
		com.lorrodor.shasta.view.Node node = children.get(Integer.valueOf(pageIndex));
		if (node != null) {
			pageIndex = node.getNodeId();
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
