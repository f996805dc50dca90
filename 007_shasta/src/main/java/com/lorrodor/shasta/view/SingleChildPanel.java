/*
 * A diagram page that holds exactly one icon item, placed below the page caption. layout positions
 * the item, hands it to setChild, and then stacks a shape and the sub-pages beneath it, each
 * SPACING apart. Removing the child through removeChild also removes the page from its parent.
 * writeItem and readItem store the child inside a wrapper element, and clone re-points the child
 * reference at the copied node.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.SharedToolsMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Point;

import org.jdom.Element;

/**
 * This page type can contain only one item.
 */
public final class SingleChildPanel extends DiagramPage
{
	public static final String TYPE_NAME = decodeChars(decodeString(""));
	public static final String TITLE;
	public static final String HELP_TEXT;
	/**
	 * The title and help text are resource lookups made once, when the class loads.
	 */
	static
	{
		TITLE = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
		HELP_TEXT = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	}
	public static final String CHILD_TAG = decodeChars(decodeString(""));

	private static final int SPACING = 10;

	/**
	 * Single child item.
	 */
	private IconItemBase child;

	private static final String LABEL = decodeChars(decodeString(""));

	/**
	 * Builds the page top-down, leaving SPACING between each block. For example, a caption at y 20
	 * with height 30 puts the item at y 60. The added shape goes at x 0 below the item, and the
	 * pages start below the tallest shape.
	 */
	public void layout(Page view, String name, IconItemBase item, boolean tryLoad)
	{
		super.initPage(view, name, tryLoad);

		TextViewlet caption = getPrimaryShape();
		int x = caption.getPosX();
		int y = caption.getPosY() + caption.getHeight() + SPACING;
		
		item.initFromContext((DocumentItem) view.getHostPanel());
		item.setLocation(new Point(x, y));
		item.setStyleId(LABEL);
		item.loadStyle();
		setChild(item);
		
		// Heights are read from the stored child, after its style has been loaded.
		item = getChild();
		y = item.getPosY() + item.getHeight() + SPACING;
		addShapeAt(view, 0, y);

		int h = 0;
		for (com.lorrodor.shasta.view.Node node: getShapes())
		{
			h = Math.max(node.getHeight(), h);
		}
		
		layoutPages(view, 0, y + h + SPACING);
	}
	
	/**
	 * Make a copy of this page. Before returning the new page, point the copy's
	 * child reference at the copied item.
	 */
	@Override
	public Object clone()
	{
		SingleChildPanel copy = (SingleChildPanel) super.clone();

		if (child != null)
		{
			// The copy from super.clone still refers to this page's item, so the item is looked up
			// again by node id among the copy's own nodes.
			copy.child = (IconItemBase) copy.findNodeById(child.getNodeId());
		}
		
		return copy;
	}
	
	@Override
	public String getClassName()
	{
		return TYPE_NAME;
	}

	@Override
	public String getDefaultName()
	{
		return TITLE;
	}

	public IconItemBase getChild()
	{
		return child;
	}
	
	public void setChild(IconItemBase item)
	{
		if (child != null)
		{
			// super.removeChild is used so that replacing the child does not trigger the override
			// that deletes the page. The new item then takes over the old child's state through
			// copyFrom.
			super.removeChild(child);
			item.copyFrom(child);
		}
		
		child = item;
		addChild(child);
	}

	@Override
	public void removeChild(com.lorrodor.shasta.view.Node child)
	{
		super.removeChild(child);
		
		// Losing its only item leaves the page empty, so the page removes itself from its parent.
		if (child == this.child && getParent() != null)
		{
			// Delete page if it no longer contains items
			getParent().removeChild(this);
		}
	}

	@Override
	public void writeItem(DocumentItem node, Element parent)
	{
		super.writeItem(node, parent);
		
		if (child != null)
		{
			Element element = new Element(CHILD_TAG);
			parent.addContent(element);
			saveChild(node, element, child);
		}
	}
	
	@Override
	public void readItem(DocumentItem node, Element parent) throws Exception
	{
		super.readItem(node, parent);
		
		Element element = parent.getChild(CHILD_TAG);
		if (element != null)
		{
			// Only the first element inside the wrapper is loaded as the child.
			element = XmlUtils.getFirstChild(element);
			if (element != null)
			{
				child = (IconItemBase) loadChild(node, this, element);
			}
		}
	}
	
	@Override
	public ToolBarPanel getEditor()
	{
		return MainCardPanel.getInstance().getViewPanel();
	}

	@Override
	public ContextPopupMenu getSelectionModel()
	{
		return SharedToolsMenu.getInstance();
	}
	/**
	 * A one-character input has that character XORed with 30. Any other length is returned
	 * unchanged as a char array.
	 */
	private static char[] decodeString(String source) {
		char[] rarray = source.toCharArray();
		if (rarray.length == 1) {
			char tmpch = rarray[0];
			tmpch = (char) (tmpch ^ 30);
			rarray[0] = tmpch;
		}
		return rarray;
	}
	
	/**
	 * Replaces each character in place by XOR with one of the constants chosen by its index modulo
	 * 5, then returns the interned string.
	 */
	private static String decodeChars(char[] chars) {
		for (int i = 0, length = chars.length; i<length; i++) {
			char ch = chars[i];
			switch (i%5) {
				case 0: chars[i] = (char) (ch ^ 100); break;
				case 1: chars[i] = (char) (ch ^ 123); break;
				case 2: chars[i] = (char) (ch ^ 9); break;
				case 3: chars[i] = (char) (ch ^ 30); break;
				default: chars[i] = (char) (ch ^ 30); break;
			}
		}
		return new String(chars).intern();
	}
}
