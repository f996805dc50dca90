/*
 * A group node that splits a page into header, footer, sidebar, body and watermark container
 * sections and places its own text viewlets on the page. The constructor builds the sections and
 * installs the shared default behavior. layout binds the node to a page's document and hands it to
 * the page, and layoutSections then creates one viewlet per present section, lines the viewlets up
 * left to right and registers an entry for each in its section. Viewlets added this way are
 * tracked in layoutChildren, which clone, removeChild and the load methods keep in step with the
 * node's children. saveTo and loadFrom persist the page settings as attributes and the sections as
 * child elements, while saveChildren and loadChildren persist the tracked children under a
 * separate wrapper element.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.ChildSelector;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.action.SelectorGroup;
import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.arrange.ApplyGridAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.arrange.ResizeCommand;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.document.XmlContext;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.NumberUtil;
import com.lorrodor.shasta.util.XmlAttributes;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

public class PageLayout extends GroupNode {		
	
	/**
	 * Attribute and element names used by saveTo, saveChildren, loadFrom and loadChildren; both
	 * sides read the same constants, so a saved document loads back only while these stay
	 * unchanged.
	 */
	public static final String COLUMN_COUNT_ATTR = decode(toMaskedChars(""));
	
	public static final String MARGIN_TOP_ATTR = decode(toMaskedChars(""));
	
	public static final String MARGIN_LEFT_ATTR = decode(toMaskedChars(""));
	
	public static final String HEADER_ELEMENT = decode(toMaskedChars(""));
	
	public static final String FOOTER_ELEMENT = decode(toMaskedChars(""));
	
	public static final String SIDEBAR_ELEMENT = decode(toMaskedChars(""));
	
	public static final String BODY_ELEMENT = decode(toMaskedChars(""));
	
	public static final String WATERMARK_ELEMENT = decode(toMaskedChars(""));
	
	public static final String CHILDREN_ELEMENT = decode(toMaskedChars(""));
	
	public static final String COLLAPSED_ATTR = decode(toMaskedChars(""));
	
	public static final String VISIBLE_ATTR = decode(toMaskedChars(""));

	/**
	 * Horizontal gap in pixels that layoutSections leaves between one section viewlet's right edge
	 * and the next viewlet's left edge.
	 */
	private static final int SPACING = 10;
	
	/**
	 * Titles and descriptions come from the resource manager when the class is first loaded, so
	 * they hold whatever is current at that moment and do not follow later changes.
	 */
	public static final String HEADER_TITLE = QResourceManager
		.getInstance().getString(decode(toMaskedChars("")));
	
	public static final String FOOTER_TITLE = QResourceManager
		.getInstance().getString(decode(toMaskedChars("")));
	
	public static final String BODY_TITLE = QResourceManager
		.getInstance().getString(decode(toMaskedChars("")));
	
	private static final String HEADER_DESCRIPTION = QResourceManager
		.getInstance().getString(decode(toMaskedChars("")));
	
	private static final String FOOTER_DESCRIPTION = QResourceManager
		.getInstance().getString(decode(toMaskedChars("")));
	
	private static final String BODY_DESCRIPTION = QResourceManager
		.getInstance().getString(decode(toMaskedChars("")));
	
	private static final String SUMMARY_FORMAT = QResourceManager
		.getInstance().getString(decode(toMaskedChars("")));
	
	/**
	 * Indexed by position: layoutSections uses 2 for the header, 1 for the footer and 0 for the
	 * body, and describe uses 3 as its debug prefix.
	 */
	private static final String[] LABELS = new String[] {
		decode(toMaskedChars("")),
		decode(toMaskedChars("")),
		decode(toMaskedChars("")),
		decode(toMaskedChars("")),
	};
	
	/**
	 * One static instance shared by every PageLayout; the constructor installs it and
	 * getDefaultBehavior returns it, so any state it holds is shared across all layouts.
	 */
	private static final SpacingRule DEFAULT_BEHAVIOR = new ApplyGridAction();
	
	private ContainerNode header;
	
	private ContainerNode footer;
	
	private ContainerNode sidebar;
	
	private ContainerNode body;
	
	private ContainerNode watermark;
	
	/**
	 * Never below 1 after loadFrom, which raises smaller stored values to 1; the setter itself
	 * does not check.
	 */
	private int columnCount = 1;
	
	private int marginTop = 0;
	
	private int marginLeft = 0;
	
	/**
	 * The children this layout created or loaded itself, kept in the order they were added; every
	 * entry is also a node child, though not every node child is listed here.
	 */
	private LinkedList<Node> layoutChildren;
	
	private boolean collapsed;
	
	private boolean pageVisible = true;
	
	public PageLayout() {
		header = new ContainerNode(this, HEADER_ELEMENT);
		footer = new ContainerNode(this, FOOTER_ELEMENT);
		sidebar = new ContainerNode(this, SIDEBAR_ELEMENT);
		body = new ContainerNode(this, BODY_ELEMENT);
		watermark = new ContainerNode(this, WATERMARK_ELEMENT);
		layoutChildren = new LinkedList<Node>();
		// The shared default behavior is set last, after all sections exist.
		setBehavior(DEFAULT_BEHAVIOR);
	}	
	
	@Override
	public Object clone() {
		boolean stop = Node.stopFlag;
		// super.clone copies fields shallowly, so each section below gets its own clone whose
		// parent is moved to the copy; without setParent the cloned section would still point at
		// this node.
		PageLayout copy = (PageLayout) super.clone();
		if (header != null) {
			copy.header = (ContainerNode) header.clone();
			copy.header.setParent(copy);
		}
		if (footer != null) {
			copy.footer = (ContainerNode) footer.clone();
			copy.footer.setParent(copy);
		}
		if (body != null) {
			copy.body = (ContainerNode) body.clone();
			copy.body.setParent(copy);
		}
		if (watermark != null) {
			copy.watermark = (ContainerNode) watermark.clone();
			copy.watermark.setParent(copy);
		}
		// The copy's children are new nodes, so its list is rebuilt by looking up each original
		// child's node id in the copy; children whose id is not found are left out, and each entry
		// must be a TextViewlet or the loop throws ClassCastException.
		copy.layoutChildren = new LinkedList<Node>();
		for (TextViewlet child : (LinkedList<TextViewlet>) (LinkedList) layoutChildren) {
			// stopFlag is read once at entry; when it was set, the method returns before the first
			// child, so the copy's list stays empty.
			if (stop)
				return copy;
			Node copiedChild = copy.findNodeById(child.getNodeId());
			if (copiedChild != null) {
				copy.layoutChildren.add(copiedChild);
			}
			if (stop)
				return copy;
		}
		return copy;
	}


	/**
	 * The page's document must be an XmlContext or the cast throws. Margin top 1 and three columns
	 * are set before applyPageSetup, so the page sees these values rather than the defaults.
	 */
	public void layout(Page page) {
		Document doc = page.getDocument();
		setContext((XmlContext) doc);
		setMarginTop(1);
		setColumnCount(3);
		page.applyPageSetup(this);
	}
	
	/**
	 * Each viewlet is placed right of the one before it: with a header at x = 20 and box width
	 * 100, the footer goes to 20 + 100 + 10 = 130. With no header, the footer starts at x. When
	 * the layout is collapsed only separators are added; when not collapsed and stopFlag is clear,
	 * the label break skips the header and footer separators. The watermark gets one separator in
	 * every case.
	 */
	public void layoutSections(Page page, int x, int y) {
		Document doc = page.getDocument();
		TextViewlet lastElement = null;
		sections: {
			if (!isCollapsed()) {
				if (getHeader() != null) {
					TextViewlet headerViewlet = new TextViewlet();
					headerViewlet.setContext((XmlContext) doc);
					// Added before initialize and positioning, so the viewlet is already a child
					// of this node and inserted at index 0, ahead of any existing children.
					addLayoutChild(headerViewlet);
					headerViewlet.setTitle(HEADER_TITLE);
					headerViewlet.setDescription(HEADER_DESCRIPTION);
					headerViewlet.setLabel(LABELS[2]);
					headerViewlet.initialize();
					headerViewlet.setScaling(true, 100);
					headerViewlet.setPosX(x);
					headerViewlet.setPosY(y);
					headerViewlet.setBehavior(new ResetPositionAction());
					// The section entry refers to the viewlet by node id, so the id must stay
					// stable after this point.
					NamedValueEntry headerEntry = new NamedValueEntry(headerViewlet
						.getNodeId());
					headerEntry.setCommand(new ResizeCommand());
					getHeader().addChild(headerEntry);
					getHeader().addChild(new SeparatorItem());
					lastElement = headerViewlet;
				}
				if (getFooter() != null) {
					TextViewlet footerViewlet = new TextViewlet();
					footerViewlet.setContext((XmlContext) doc);
					addLayoutChild(footerViewlet);
					footerViewlet.setTitle(FOOTER_TITLE);
					footerViewlet.setDescription(FOOTER_DESCRIPTION);
					footerViewlet.setLabel(LABELS[1]);
					footerViewlet.initialize();
					footerViewlet.setScaling(true, 100);
					// Starts from x and moves right only when an earlier section placed a viewlet.
					int newX = x;
					if (lastElement != null) {
						newX = lastElement.getPosX() + lastElement.getBoxWidth() + SPACING;
					}
					footerViewlet.setPosX(newX);
					footerViewlet.setPosY(y);
					footerViewlet.setBehavior(new ResetPositionAction());
					NamedValueEntry footerEntry = new NamedValueEntry(footerViewlet.getNodeId());
					footerEntry.setCommand(new ResizeCommand());
					getFooter().addChild(footerEntry);
					lastElement = footerViewlet;
				}
				if (getBody() != null) {
					TextViewlet bodyViewlet = new TextViewlet();
					bodyViewlet.setContext((XmlContext) doc);
					addLayoutChild(bodyViewlet);
					bodyViewlet.setTitle(BODY_TITLE);
					bodyViewlet.setDescription(BODY_DESCRIPTION);
					bodyViewlet.setLabel(LABELS[0]);
					bodyViewlet.initialize();
					bodyViewlet.setScaling(true, 100);
					int newX = x;
					if (lastElement != null) {
						newX = lastElement.getPosX() + lastElement.getBoxWidth() + SPACING;
					}
					bodyViewlet.setPosX(newX);
					bodyViewlet.setPosY(y);
					bodyViewlet.setBehavior(new ResetPositionAction());
					// The body gets two selector groups, one with the resize entry for ALL
					// children and one holding a separator for the LAST child, instead of plain
					// entries like header and footer.
					LinkedList entries = new LinkedList();
					NamedValueEntry bodyEntry = new NamedValueEntry(bodyViewlet.getNodeId());
					bodyEntry.setCommand(new ResizeCommand());
					entries.add(bodyEntry);
					SelectorGroup sectionContainer = new SelectorGroup(ChildSelector.ALL, entries);
					getBody().addChild(sectionContainer);
					entries = new LinkedList();
					SeparatorItem se = new SeparatorItem();
					entries.add(se);
					sectionContainer = new SelectorGroup(ChildSelector.LAST, entries);
					getBody().addChild(sectionContainer);
				}
				// With stopFlag clear this leaves the block, skipping the extra header and footer
				// separators below; with it set, control falls through and adds them.
				if (!Node.stopFlag)
					break sections;
			}
			if (getHeader() != null) {
				getHeader().addChild(new SeparatorItem());
			}
			if (getFooter() != null) {
				getFooter().addChild(new SeparatorItem());
			}
		}
		if (getWatermark() != null) {
			getWatermark().addChild(new SeparatorItem());
		}
	}
	
	/**
	 * Centers within the parent's size using integer division: a 200x100 box in an 800x600 parent
	 * goes to (300, 250). Requires a parent, since getParent() is dereferenced directly.
	 */
	@Override
	public void centerInParent() {
		Dimension parentSize = getParent().getSize();
		setPosX((parentSize.width - getBoxWidth()) / 2);
		setPosY((parentSize.height - getBoxHeight()) / 2);
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}
	
	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}		
	
	public void setPageVisible(boolean visible) {
		pageVisible = visible;
	}

	public boolean isPageVisible() {
		return pageVisible;
	}
	
	/**
	 * Returns header, footer, body and watermark in that order, skipping null sections; the result
	 * is a new list, so changing it does not touch this layout.
	 */
	@Override
	public Collection<ContainerNode> getExtraProviders() {
		Collection<ContainerNode> result = new LinkedList<ContainerNode>();
		if (header != null) result.add(header);
		if (footer != null) result.add(footer);
		if (body != null) result.add(body);
		if (watermark != null) result.add(watermark);
		return result;
	}

	public ContainerNode getHeader() {
		return header;
	}

	public void setHeaderSection(ContainerNode newHeader) {
		header = newHeader;
	}

	public ContainerNode getFooter() {
		return footer;
	}

	public void setFooterSection(ContainerNode newFooter) {
		footer = newFooter;
	}

	public ContainerNode getBody() {
		return body;
	}

	public void setBodySection(ContainerNode newBody) {
		body = newBody;
	}

	public ContainerNode getWatermark() {
		return watermark;
	}

	public void setWatermarkSection(ContainerNode newWatermark) {
		watermark = newWatermark;
	}

	/**
	 * layoutChildren keeps addition order while insertChild puts each new child at index 0, so the
	 * two orders are reversed: after layoutSections the node's children start body, footer,
	 * header.
	 */
	public void addLayoutChild(Node childElement) {
		layoutChildren.add(childElement);
		insertChild(childElement, 0);
	}
	
	/**
	 * Goes through the overridden removeChild, so removing the last child also removes this layout
	 * from its parent.
	 */
	public void removeLayoutChild(Node childElement) {
		layoutChildren.remove(childElement);
		removeChild(childElement);
	}
	
	public LinkedList<Node> getLayoutChildren() {
		return layoutChildren;
	}	
	
	/**
	 * Also drops the node from layoutChildren, which is checked for null first. When the last
	 * child is gone, this layout removes itself from its parent, and that can cascade further up
	 * if the parent does the same.
	 */
	@Override
	public void removeChild(Node childElement) {
		if (layoutChildren != null && layoutChildren.contains(childElement)) {
			layoutChildren.remove(childElement);
		}
		super.removeChild(childElement);
		if (getChildCount() == 0) {
			Node parentNode = getParent();
			if (parentNode != null) {
				parentNode.removeChild(this);
			}			
		}
	}

	@Override
	public void saveTo(XmlContext context, Element parent) {
		super.saveTo(context, parent);
		Element pageSetup = parent;
		String valueText = Integer.toString(getColumnCount());
		parent.setAttribute(COLUMN_COUNT_ATTR, valueText);
		valueText = Integer.toString(getMarginTop());
		parent.setAttribute(MARGIN_TOP_ATTR, valueText);
		valueText = Integer.toString(getMarginLeft());
		parent.setAttribute(MARGIN_LEFT_ATTR, valueText);
		valueText = Boolean.toString(isCollapsed());
		parent.setAttribute(COLLAPSED_ATTR, valueText);
		valueText = Boolean.toString(isPageVisible());
		parent.setAttribute(VISIBLE_ATTR, valueText);
		if (header != null) {
			Element sectionData = new Element(header.getName());
			header.saveSection(context, sectionData);
			pageSetup.addContent(sectionData);
		}
		if (footer != null) {
			Element sectionData = new Element(footer.getName());
			footer.saveSection(context, sectionData);
			pageSetup.addContent(sectionData);
		}
		if (body != null) {
			Element sectionData = new Element(body.getName());
			body.saveSection(context, sectionData);
			pageSetup.addContent(sectionData);
		}
		if (watermark != null) {
			Element sectionData = new Element(watermark.getName());
			watermark.saveSection(context, sectionData);
			pageSetup.addContent(sectionData);
		}
	}

	@Override
	public void saveChildren(XmlContext context, Element parent) {
		boolean stop = Node.stopFlag;
		if (layoutChildren == null) return;
		Element sectionData = new Element(CHILDREN_ELEMENT);
		parent.addContent(sectionData);
		Iterator childIterator = getChildren().iterator();
		Node child;
		while (childIterator.hasNext()) {
			child = (Node) childIterator.next();
			if (layoutChildren.contains(child)) {
				saveChild(context, sectionData, child);
			}
			if (stop)
				return;
		}
	}

	@Override
	public void loadFrom(XmlContext context, Element parent) throws Exception {
		super.loadFrom(context, parent);
		Element pageSetup = parent;
		int value = XmlAttributes.getInt(pageSetup, COLUMN_COUNT_ATTR, 1);
		setColumnCount(value);
		value = XmlAttributes.getInt(pageSetup, MARGIN_TOP_ATTR, 0);
		setMarginTop(value);
		value = XmlAttributes.getInt(pageSetup, MARGIN_LEFT_ATTR, 0);
		setMarginLeft(value);
		boolean boolValue = XmlAttributes.getBoolean(pageSetup, COLLAPSED_ATTR, false);
		setCollapsed(boolValue);
		boolValue = XmlAttributes.getBoolean(pageSetup, VISIBLE_ATTR, true);
		setPageVisible(boolValue);
		if (getColumnCount() < 1) {
			setColumnCount(1);
		}
		Element sectionData;
		if (header != null) {
			sectionData = parent.getChild(header.getName());
			if (sectionData != null) {
				header.loadSection(context, sectionData);
			}
		}	
		if (footer != null) {
			sectionData = parent.getChild(footer.getName());
			if (sectionData != null) {
				footer.loadSection(context, sectionData);
			}
		}	
		if (body != null) {
			sectionData = parent.getChild(body.getName());
			if (sectionData != null) {
				body.loadSection(context, sectionData);
			}
		}	
		if (watermark != null) {
			sectionData = parent.getChild(watermark.getName());
			if (sectionData != null) {
				watermark.loadSection(context, sectionData);
			}
		}	
	}

	@Override
	public void loadChildren(XmlContext context, Element parent) throws Exception {
		boolean stop = Node.stopFlag;
		Element sectionData = parent.getChild(CHILDREN_ELEMENT);
		if (sectionData == null) return;		
		Iterator<?> childIterator = sectionData.getChildren().iterator();
		Element childElement;
		Node child;
		while (childIterator.hasNext()) {
			childElement = (Element) childIterator.next();
			child = loadChild(context, this, childElement);
			layoutChildren.add(child);
			if (stop)
				return;
		}
	}	

	@Override
	public String describe() {
		String result = MessageFormat.format(SUMMARY_FORMAT, getDisplayName(),
			NumberUtil.format(getStartOffset()));
		if (BaseApplication.getInstance().hasDebugProperty()) {
			result = LABELS[3] + getNodeId() + " " + result;
		}
		return result;
	}
	
	@Override
	public SpacingRule getDefaultBehavior() {
		return DEFAULT_BEHAVIOR;
	}

	/** First step of unmasking a string constant: a single character is xored on its own. */
	private static char[] toMaskedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	/** Second step of unmasking a string constant: xors the characters with a cyclic key. */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
