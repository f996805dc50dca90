/*
 * Models a page-layout node that owns at most one formatted text block and an ordered list of
 * label-button items, and places every one of them as a child at z-order 400. initTextBlock
 * attaches the node to a page and builds the text block, and addItemAt builds items at given
 * coordinates. removeChild keeps the textBlock field and the items3 list in step with the child
 * tree. Saving is split in two: writeItem and readItem handle the text block under its own
 * element, while saveChildren and loadChildren handle the items under a separate items element.
 * clone rebinds both references to the copied nodes by node id.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.settings.SecondItemType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

public class BaseTool extends PageLayout2
{
	public static final String ITEMS_ELEMENT2 = decode(toChars(""));
	public static final String TEXT_ELEMENT = decode(toChars(""));

	/**
	 * Index use in this class: 0 is the element name wrapping the text block's own data, 1 the
	 * text block's style id, 2 each item's style id, 3 the visibility attribute read in readItem.
	 */
	private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

	public static final String TITLE = QResourceManager.getInstance().getString(decode(toChars("")));
	public static final Icon PLACEHOLDER_ICON = QResourceManager.getInstance().getImage(decode(toChars("")));
	public static final Icon ICON = QResourceManager.getInstance().getImage(decode(toChars("")));

	private static final String DEFAULT_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String TEXT_STYLE = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String ITEM_STYLE = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String ITEM_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));

	/**
	 * Stays null until initTextBlock, setTextBlock or readItem finds a text element; getText and
	 * setText treat null as "no text".
	 */
	private TextViewlet textBlock = null;
	/**
	 * Every entry is also a child node, and the list order is the order saveChildren writes the
	 * items in.
	 */
	private LinkedList items3 = new LinkedList();

	public BaseTool()
	{
		// Nodes start hidden; readItem later sets visibility from the stored attribute, which also
		// defaults to false.
		setVisible2(false);
	}

	/**
	 * parent.getHostPanel() must be a DocumentItem, or the cast throws ClassCastException. The
	 * text block is attached before its text and style are set, the style id is set before
	 * loadStyle, and layoutText runs only after both text and style are in place.
	 */
	public void initTextBlock(Page parent, String text, boolean allowResize)
	{
		super.attach(parent);
		parent.setSelected(true);

		this.textBlock = new TextViewlet();
		this.textBlock.initFromContext((DocumentItem) parent.getHostPanel());
		this.textBlock.setName(TEXT_STYLE);
		this.textBlock.setZOrder(400);
		addChild(this.textBlock);

		// Null or empty text, as judged by StringUtils2.isEmpty, is replaced by the resource
		// default, so a new block never starts blank.
		if (StringUtils2.isEmpty(text))
		{
			text = DEFAULT_TEXT;
		}
		this.textBlock.setPlainText(text);
		this.textBlock.setStyleId(STRINGS[1]);
		this.textBlock.loadStyle();
		this.textBlock.layoutText(false);
		this.textBlock.setLocation(new Point(0, 0));

		// A resizable layout starts with zero rows, and the fit-to-page flag mirrors allowResize
		// in either case.
		if (allowResize)
		{
			setRows(0);
		}
		
		setFitToPage(allowResize);
	}

	/**
	 * Builds a label button in the page's host document at (x, y), gives it a SecondItemType
	 * child, styles it, and registers it through addItem so it joins both items3 and the child
	 * tree.
	 */
	public void addItemAt(Page parent, int x, int y)
	{
		Document2 doc = parent.getHostPanel();
		LabelButton item = new LabelButton();
		item.initFromContext((DocumentItem) doc);
		item.setName(BaseTool.ITEM_STYLE);
		item.setText3(ITEM_TEXT);
		item.setPosX(x);
		item.setPosY(y);

		item.getChild().addChild(new SecondItemType());
		item.setStyleId(STRINGS[2]);
		item.loadStyle();
		addItem(item);
	}

	/**
	 * super.clone() leaves the copy pointing at this node's textBlock and items3, so both are
	 * rebound here. Each is looked up in the copy by node id, and the copy gets a fresh list so
	 * the two nodes never share one. An item whose id is not found in the copy is left out of the
	 * copy's list.
	 */
	@Override
	public Object clone()
	{
		boolean skip = (LoggerFactory.stopFlag != 0);
		BaseTool page = (BaseTool) super.clone();
		if (this.textBlock != null)
		{
			page.textBlock = (TextViewlet) page.findNodeById(this.textBlock.getNodeId());
		}
		page.items3 = new LinkedList();
		for (Iterator i = this.items3.iterator(); i.hasNext();)
		{
			LabelButton label = (LabelButton) i.next();
			if (skip)
			{
				return page;
			}
			Node item = page.findNodeById(label.getNodeId());
			if (item != null)
			{
				page.items3.add(item);
			}
			if (skip)
			{
				break;
			}
		}
		return page;
	}

	/**
	 * The check compares references, so the fallback applies only when super.getName() returns the
	 * very String object from getDefaultName(). In that case a non-empty block text becomes the
	 * name after normalizeSpaces, so a text like "Sales: Q1" yields "Sales Q1".
	 */
	@Override
	public String getName()
	{
		String name = super.getName();
		if (name == getDefaultName())
		{
			if (this.textBlock != null)
			{
				String text = this.textBlock.getPlainText();
				if (!StringUtils2.isEmpty(text))
				{
					name = normalizeSpaces(text);
				}
			}
		}
		return name;
	}

	@Override
	public Icon getIcon()
	{
		return BaseTool.ICON;
	}

	public TextViewlet getTextBlock()
	{
		return this.textBlock;
	}

	/**
	 * Any previous block is detached from the children first. block must not be null, because
	 * setZOrder is called on it right away.
	 */
	public void setTextBlock(TextViewlet block)
	{
		if (this.textBlock != null)
		{
			removeChild(this.textBlock);
		}
		this.textBlock = block;
		this.textBlock.setZOrder(400);
		addChild(this.textBlock);
	}

	/**
	 * Clears the textBlock field and drops the child from items3 before detaching it, so neither
	 * reference outlives the child's removal.
	 */
	@Override
	public void removeChild(Node child)
	{
		if (child == this.textBlock)
		{
			this.textBlock = null;
		}

		if ((this.items3 != null) && (this.items3.contains(child)))
		{
			this.items3.remove(child);
		}
		super.removeChild(child);
	}

	public String getText()
	{
		if (this.textBlock == null)
		{
			return "";
		}
		return this.textBlock.getPlainText();
	}

	public void setText(String text)
	{
		if (this.textBlock != null)
		{
			this.textBlock.setPlainText(text);
		}
	}

	/**
	 * Items go into the list before the child tree; removeItem and removeChild undo both steps.
	 */
	public void addItem(LabelButton item)
	{
		item.setZOrder(400);
		this.items3.add(item);
		addChild(item);
	}

	public void removeItem(LabelButton item)
	{
		this.items3.remove(item);
		removeChild(item);
	}

	/**
	 * Returns the live list, so adding or removing entries through it bypasses the child tree.
	 */
	public LinkedList getItems3()
	{
		return this.items3;
	}

	public void onUpdate()
	{
	}

	/**
	 * Writes the text block nested two levels deep, a text element holding a view element, which
	 * is the shape readItem expects.
	 */
	@Override
	public void writeItem(DocumentItem doc, Element node)
	{
		super.writeItem(doc, node);

		if (this.textBlock != null)
		{
			Element textNode = new Element(BaseTool.TEXT_ELEMENT);
			node.addContent(textNode);
			Element viewNode = new Element(STRINGS[0]);
			textNode.addContent(viewNode);
			this.textBlock.writeItem(doc, viewNode);
		}
	}

	/**
	 * Items are written after the inherited children, under one items element, in list order.
	 */
	@Override
	public void saveChildren(DocumentItem doc, Element node)
	{
		boolean skip = (LoggerFactory.stopFlag != 0);
		super.saveChildren(doc, node);
		if (this.items3 != null)
		{
			Element itemsNode = new Element(BaseTool.ITEMS_ELEMENT2);
			node.addContent(itemsNode);
			for (Iterator i = this.items3.iterator(); i.hasNext();)
			{
				Node item = (Node) i.next();
				saveChild(doc, itemsNode, item);
				if (skip)
					break;
			}
		}
	}

	/**
	 * textBlock is reset before parsing, so a stored node without the text element, or without its
	 * inner view element, ends up with no text block.
	 */
	@Override
	public void readItem(DocumentItem doc, Element node) throws Exception
	{
		super.readItem(doc, node);

		setVisible2(XmlUtils.getAttributeBoolean(node, STRINGS[3], false));

		// restore the formatted text block for this node
		this.textBlock = null;
		Element textNode = node.getChild(BaseTool.TEXT_ELEMENT);
		if (textNode != null)
		{
			Element viewNode = textNode.getChild(STRINGS[0]);
			if (viewNode != null)
			{
				this.textBlock = new TextViewlet();
				this.textBlock.readItem(doc, viewNode);
				this.textBlock.setZOrder(400);
				addChild(this.textBlock);
			}
		}
	}

	/**
	 * Each child element of the items element is loaded with this node as parent, set to z-order
	 * 400 and appended to items3. A missing items element leaves the list as it was.
	 */
	@Override
	public void loadChildren(DocumentItem doc, Element node) throws Exception
	{
		boolean skip = (LoggerFactory.stopFlag != 0);
		super.loadChildren(doc, node);
		Element itemsNode = node.getChild(BaseTool.ITEMS_ELEMENT2);
		if (itemsNode != null)
		{
			for (Iterator i = itemsNode.getChildren().iterator(); i.hasNext();)
			{
				Element childNode = (Element) i.next();
				Node item = loadChild(doc, this, childNode);
				item.setZOrder(400);
				this.items3.add(item);
				if (skip)
					break;
			}
		}
	}

	// replaces non-alphanumeric characters with spaces and collapses repeated spaces
	private static String normalizeSpaces(String s)
	{
		boolean skip = (LoggerFactory.stopFlag != 0);
		StringBuffer out = new StringBuffer();
		int cnt = 0;
		for (int i = 0; i < s.length(); i++)
		{
			if (skip)
			{
				return s;
			}
			char ch = s.charAt(i);
			if (!Character.isLetterOrDigit(ch))
			{
				ch = ' ';
			}
			if (ch == ' ')
			{
				cnt++;
				if (skip)
				{
					cnt = 0;
				}
			}
			else
			{
				cnt = 0;
			}
			// cnt counts consecutive spaces, and only the first space of each run is kept; for
			// example "a--b  c" becomes "a  b  c" after replacement and then "a b c". A leading
			// run still keeps one space.
			if (cnt <= 1)
			{
				out.append(ch);
			}
			if (skip)
				break;
		}
		return out.toString();
	}

	// string constants are stored XOR-encoded
	private static char[] toChars(String s)
	{
		// Only a one-character string gets this extra XOR with 0x5a before decode runs; longer
		// strings pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x5a;
		}
		return chars;
	}

	private static String decode(char[] chars)
	{
		// Each character is XORed with a key picked by its position modulo 5, so index 7 uses 7 %
		// 5 = 2 and key 46. Applying the same XOR twice restores the input.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 12;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 90;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}
}
