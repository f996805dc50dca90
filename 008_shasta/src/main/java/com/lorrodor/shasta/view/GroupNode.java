/*
 * Lays out a container block as a text block, then a header panel placed SPACING2 below it, then
 * the block's items below the header, and resizes the block to fit the tallest item. The header is
 * a child that header2 also tracks: setHeader replaces it and carries the old header's state into
 * the new one, and removing the header also removes the group from its parent. save and load keep
 * the header in a separate XML_TAG element after the superclass content. clone points the copy's
 * header2 at the descendant with the same id.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.accessory.Palette;
import com.lorrodor.shasta.accessory.WindowMenu;
import com.lorrodor.shasta.dispatch.Theme;
import com.lorrodor.shasta.dispatch.ThemeManager;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.util.XmlUtils;

public class GroupNode extends ContainerBlock
{
	// constants...
	private static final int SPACING2 = 10;
	private static final String HEADER_TEXT2;
	public static final String TITLE2;
	public static final String DESCRIPTION;
	public static final String HINT;
	public static final Icon ICON3;
	public static final String XML_TAG;
	
	// instance data...
	private AbstractPanel header2;
	
	/**
	 * initTextBlock must run first, because the header position comes from the text block; for
	 * example, text at y 20 with height 30 puts the header at 20 + 30 + 10 = 60.
	 */
	public void layoutBlock(Page page, String content, AbstractPanel header, boolean linksOn)
	{
		boolean isDebug = Page.debugMode;
		
		// Initialize my own text block...
		
		super.initTextBlock(page, content, linksOn);
		TextViewlet textViewlet = getTextBlock();
		
		// Place the header panel below the text block...
		
		int panelX = textViewlet.getX2();
		int panelY = textViewlet.getY2() + textViewlet.getHeight2() + SPACING2;
		header.setDocument((DocumentNode)page.getDocument());
		header.setLocation(new Point(panelX, panelY));
		header.setText(HEADER_TEXT2);
		header.updateLayout();
		setHeader(header);
		
		// Layout the items below the header...
		
		header = getHeader2();
		int nextX = 0;
		// Items start at x 0, SPACING2 below the header's bottom; a header at y 60 with height 25
		// gives nextY 95.
		int nextY = header.getY2() + header.getHeight2() + SPACING2;
		
		addItemAt(page, nextX, nextY);
		
		// Find the tallest item...
		
		int maxH = 0;
		Iterator iterator = ((LinkedList)getItems3()).iterator();
		while (iterator.hasNext())
		{
			Widget item = (Widget)iterator.next();
			maxH = Math.max(item.getHeight2(), maxH);
			if (isDebug) return;
			if (isDebug) break;
		}
		
		// The new height is nextY plus the tallest item plus SPACING2; for example, 95 + 40 + 10 =
		// 145.
		resizeBlock(page, 0, (nextY + (maxH + SPACING2)));
	}
	
	@Override
	public Object clone(){
		GroupNode groupNode = (GroupNode)super.clone();
		// The id lookup makes the copy refer to the header within its own tree, not the
		// original's.
		if (header2 != null)
			groupNode.header2 = (AbstractPanel)groupNode.findDescendantById(header2.getId());
		return groupNode;
	}
	
	@Override
	public String getTypeName(){
		return TITLE2;
	}
	
	@Override
	public String getClassName(){
		return DESCRIPTION;
	}
	
	public AbstractPanel getHeader2()
	{
		return header2;
	}
	
	public void setHeader(AbstractPanel node)
	{
		if (header2 != null)
		{
			// super.removeChild skips this class's override, which would otherwise drop the whole
			// group from its parent; copyFrom then moves the old header's state to the new one.
			super.removeChild(header2);
			node.copyFrom(header2);
		}
		header2 = node;
		addChild(header2);
	}
	
	@Override
	public void removeChild(Widget child)
	{
		super.removeChild(child);
		
		// A group whose header is removed is removed from its parent as well.
		if (child == header2 && getParent() != null)
			getParent().removeChild(this);
	}
	
	@Override
	public void save(DocumentNode document, Element element)
	{
		super.save(document, element);
		if (header2 != null)
		{
			Element xmlElement = new Element(XML_TAG);
			element.addContent(xmlElement);
			saveChild(document, xmlElement, header2);
		}
	}
	
	@Override
	public void load(DocumentNode document, Element element)throws Exception
	{
		super.load(document, element);
		
		Element xmlElement = element.getChild(XML_TAG);
		if (xmlElement != null)
		{
			// Only the first child of the wrapper is read. header2 is assigned directly rather
			// than through setHeader, so nothing is removed or copied; if the wrapper or its child
			// is missing, header2 stays as it was.
			Element child = XmlUtils.getFirstChild(xmlElement);
			if (child != null)
				header2 = (AbstractPanel)loadChild(document, this, child);
		}
	}
	
	@Override
	public Theme getDispatcher(){
		return ThemeManager.getInstance().getDefaultTheme();
	}
	
	@Override
	public Palette getAccessory(){
		return WindowMenu.getInstance7();
	}
	
	@Override
	public Icon getDisabledIcon()
	{
		return ICON3;
	}
	
	// Reverses the XOR scrambling applied to the string constants.
	private static char[] toXorChars(String text)
	{
		char[] chars = text.toCharArray();
		// Only a single-character string has its character flipped with 0x40 before xorToString;
		// longer strings pass through unchanged.
		if (chars.length == 1)
			chars[0] ^= 0x40;
		return chars;
	}
	
	private static String xorToString(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			// The key repeats every five characters: 97, 18, 36, 12 and 64.
			switch (index % 5)
			{
				case 0:
					key = 97;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 64;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
    static
    {
    	HEADER_TEXT2 = xorToString(toXorChars(""));
    	XML_TAG = xorToString(toXorChars(""));
    	TITLE2 = xorToString(toXorChars(""));
    	
    	// DESCRIPTION, HINT and ICON3 are looked up through QResourceManager using keys built by
    	// the same two functions.
    	QResourceManager resources = QResourceManager.getInstance();
    	DESCRIPTION = resources.getString(xorToString(toXorChars("")));
    	resources = QResourceManager.getInstance();
    	HINT = resources.getString(xorToString(toXorChars("")));
    	resources = QResourceManager.getInstance();
    	ICON3 = resources.getImage(xorToString(toXorChars("")));
    }
}
