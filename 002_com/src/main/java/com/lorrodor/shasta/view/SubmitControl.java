/*
 * Defines a window control that owns a single text list widget as its content, created in setup
 * and tracked both as a field and as a child node. Saving writes the widget into a tagged child
 * element and loading rebuilds a new widget from it. Removing the content widget takes the whole
 * control out of its parent. The type name, title and icon are resolved from resource keys when
 * the class loads.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.ToolMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

public class SubmitControl extends Window2
{
	public static final String	TYPE_NAME;
	public static final String	TYPE_TITLE;

	private TextListWidget		content;
	private static final Icon	ICON;

	private static final String	CONTENT_TAG;

	static
	{
		CONTENT_TAG = decodeChars(toMaskedChars(""));
		TYPE_NAME = decodeChars(toMaskedChars(""));
		TYPE_TITLE = QResourceManager.getInstance().getString(decodeChars(toMaskedChars("")));
		ICON = QResourceManager.getInstance().getImage(decodeChars(toMaskedChars("")));
	}

	/**
	 * Selects the page, creates a 150 by 19 text list widget at the origin with ENTER highlighting
	 * as the content, and lays the children out from y 40.
	 */
	@Override public void setup(Page page)
	{
		super.setup(page);

		page.setSelected(true);

		TextListWidget content = new TextListWidget();
		content.initFromContext(page.getHostPanel());
		content.setBounds(new Rectangle(0, 0, 150, 19));
		content.setHighlight(HighlightMode.ENTER);
		setContent(content);

		layoutChildren(page, 0, 40);
	}

	@Override public Object clone()
	{
		SubmitControl that = (SubmitControl) super.clone();

		// The copy's content is looked up by node id among the copy's own children, so the clone
		// does not share the original's widget.
		if (this.content != null)
			that.content = (TextListWidget) that.findNodeById(this.content.getNodeId());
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

	@Override public Icon getIcon()
	{
		return ICON;
	}

	public TextListWidget getContent()
	{
		return this.content;
	}

	public void setContent(TextListWidget contents)
	{
		// An existing widget is removed first, and through removeChild that also detaches this
		// control from its parent.
		if (this.content != null)
			removeChild(this.content);

		this.content = contents;

		addChild(this.content);
	}

	@Override public void removeChild(Node child)
	{
		if (child == this.content)
		{
			// Clearing the field first stops the parent's removal call from handling the content
			// again.
			this.content = null;

			if (getParent() == null)
				return;
			getParent().removeChild(this);

			if (Page.fallbackMode == 0)
				return;
		}
		super.removeChild(child);
	}

	@Override public void writeItem(DocumentItem document, Element element)
	{
		super.writeItem(document, element);

		if (this.content != null)
		{
			Element child = new Element(CONTENT_TAG);
			this.content.writeItem(document, child);
			element.addContent(child);
		}
	}

	@Override public void readItem(DocumentItem document, Element element) throws Exception
	{
		super.readItem(document, element);

		// The field is reset before reading, so an element without the content tag leaves the
		// control with no content.
		this.content = null;

		Element child = element.getChild(CONTENT_TAG);
		if (child != null)
		{
			this.content = new TextListWidget();
			this.content.readItem(document, child);
			addChild(this.content);
		}
	}

	@Override public ToolBarPanel getEditor()
	{
		return MainCardPanel.getInstance().getSearchPanel();
	}

	@Override public ContextPopupMenu getSelectionModel()
	{
		return ToolMenu.getInstance();
	}

	/**
	 * A single-character string gets an extra XOR with 0x59 before decodeChars; other lengths pass
	 * through unchanged.
	 */
	private static char[] toMaskedChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x59;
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
					key = 49;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
