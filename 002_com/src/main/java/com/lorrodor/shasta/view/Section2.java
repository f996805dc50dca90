/*
 * Lays out a tool group that holds one content item below its label box and then further items
 * below that, and keeps the content item tracked both as a field and as a child node. The type
 * name, title, label and icon come from resource keys resolved when the class loads. Removing the
 * content child also removes the whole section from its parent. Saving writes the content inside a
 * wrapper element, and loading reads the first child of that wrapper back as the content.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.ProjectMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

public class Section2 extends ToolGroup
{
	public static final String TYPE_NAME;
	public static final String TYPE_TITLE;
	public static final String LABEL;
	public static final Icon ICON;
	public static final String CONTENT_TAG;

	private static final int SPACING = 10;
	private static final String TITLE;

	private IconItemBase content;

	static
	{
		TITLE = decodeChars(toMaskedChars(""));
		CONTENT_TAG = decodeChars(toMaskedChars(""));
		TYPE_NAME = decodeChars(toMaskedChars(""));
		TYPE_TITLE = QResourceManager.getInstance().getString(decodeChars(toMaskedChars("")));
		LABEL = QResourceManager.getInstance().getString(decodeChars(toMaskedChars("")));
		ICON = QResourceManager.getInstance().getImage(decodeChars(toMaskedChars("")));
	}

	/**
	 * Initializes the group, places the content 10 pixels below the label, adds one item below the
	 * content, and lays out the children below the tallest one. With the label at y 20 and height
	 * 30, the content goes at y 60; with content height 40, itemY is 110; with a tallest child of
	 * 50, layout starts at 170.
	 */
	public void layoutContent(Page page, String label, IconItemBase content, boolean scroll)
	{
		int itr = Page.fallbackMode;

		super.initialize(page, label, scroll);

		//
		// Place the content item below the label box.
		//
		TextViewlet label2 = getDocument();
		int contentX = label2.getPosX();
		int contentY = label2.getPosY() + (label2.getHeight() + SPACING);
		content.initFromContext(page.getHostPanel());
		content.setLocation(new Point(contentX, contentY));
		content.setStyleId(TITLE);
		content.loadStyle();
		setContent(content);
		// The field now refers to the content just added through setContent, so the position and
		// height read next are those of the placed item.
		content = getContent();
		int itemY = content.getPosY() + content.getHeight() + SPACING;

		//
		// Add an item below the content, then lay out below the tallest item.
		//
		addNewItem(page, 0, itemY);
		int y = 0;
		// Only the height of each child counts here, not its position.
		for (Iterator i = getItems().iterator(); i.hasNext();)
		{
			Node child = (Node) i.next();
			y = Math.max(child.getHeight(), y);
			if (itr != 0)
				return;
			if (itr != 0)
				break;
		}
		layoutChildren(page, 0, itemY + (y + SPACING));
	}

	@Override
	public Object clone()
	{
		Section2 that = (Section2) super.clone();

		if (this.content != null)
			that.content = (IconItemBase) that.findNodeById(this.content.getNodeId());
		return that;
	}

	@Override public String getClassName()
	{
		return TYPE_NAME;
	}

	@Override public String getDefaultName()
	{
		return TYPE_TITLE;
	}

	public IconItemBase getContent()
	{
		return this.content;
	}

	public void setContent(IconItemBase content)
	{
		if (this.content != null)
		{
			// super.removeChild is used on purpose, because this class's removeChild would detach
			// the whole section when the content is removed.
			super.removeChild(this.content);

			// The new item takes over the old item's state before it replaces it as the tracked
			// child.
			content.copyFrom(this.content);
		}
		this.content = content;

		addChild(this.content);
	}

	@Override public void removeChild(Node child)
	{
		super.removeChild(child);

		// Removing the content also detaches the section from its parent, since a section without
		// content is removed; with no parent, only the child goes.
		if ((child == this.content) && (getParent() != null))
		{
			getParent().removeChild(this);
		}
	}

	@Override public void writeItem(DocumentItem document, Element element)
	{
		super.writeItem(document, element);

		if (this.content != null)
		{
			Element child = new Element(CONTENT_TAG);
			// The wrapper is attached before saveChild writes into it, and a null content writes
			// no wrapper at all.
			element.addContent(child);
			saveChild(document, child, this.content);
		}
	}

	@Override public void readItem(DocumentItem document, Element element) throws Exception
	{
		super.readItem(document, element);

		Element child = element.getChild(CONTENT_TAG);
		if (child == null)
			return;

		// Only the first child of the wrapper is loaded; when the wrapper is missing or empty, the
		// content field keeps its previous value.
		child = XmlValueConverter.getFirstChild(child);
		if (child != null)
			this.content = (IconItemBase) loadChild(document, this, child);
	}

	@Override public ToolBarPanel getEditor()
	{
		return MainCardPanel.getInstance().getViewPanel();
	}

	@Override public ContextPopupMenu getSelectionModel()
	{
		return ProjectMenu.getInstance();
	}

	@Override public Icon getSelectedIcon()
	{
		return ICON;
	}

	/**
	 * A single-character string gets an extra XOR with 0x20 before decodeChars; longer or empty
	 * strings pass through unchanged.
	 */
	private static char[] toMaskedChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x20;
		return chars;
	}

	// XOR each character with a five-value repeating key
	private static String decodeChars(char[] chars)
	{
		// The array is changed in place; the key comes from the index modulo 5, and the result is
		// interned.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 100;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
