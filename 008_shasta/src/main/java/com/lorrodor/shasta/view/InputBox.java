/*
 * Models an input box that owns a single text cell as its only content. attach() creates that cell
 * at 150 by 19 in enter mode and lays out the decorations. setInnerBox swaps the cell in. Removing
 * the cell detaches the whole box from its parent. writeItem and readItem store the cell as one
 * named child element, and clone re-points the copy's field at the copy's own cell.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.accessory.ContextMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.dispatch.ThemeManager;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

public class InputBox extends PageLayout2 {

	/**
	 * Each string constant passes through prepare and then decode when the class initialises.
	 */
	public static final String typeName = decode(prepare(""));

	public static final String displayName = QResourceManager.getInstance().getString(decode(prepare("")));

	private static final Icon icon = QResourceManager.getInstance().getImage(decode(prepare("")));

	private static final String elementName = decode(prepare(""));

	// directly available as a direct child
	private TextCell innerBox;

	@Override
	public void attach(Page page) {
		super.attach(page);
		// The page is selected before the text cell is built, and the cell takes the page's host
		// panel as its document context.
		page.setSelected(true);
		TextCell textBox = new TextCell();
		textBox.setContext((DocumentItem) page.getHostPanel());
		textBox.setBounds(new Rectangle(0, 0, 150, 19));
		textBox.setMode(DisplayMode.ENTER);
		setInnerBox(textBox);
		layoutDecorations(page, 0, 40);
	}

	@Override
	public Object clone() {
        // Looks up the copy's cell by the original cell's node id, so the field refers to a child
        // of the copy and not to a child of this box.
        InputBox newItem = (InputBox) super.clone();

		if (innerBox != null) {
			TextCell oldBox = innerBox;
			newItem.innerBox = (TextCell) newItem.findNodeById(oldBox
					.getNodeId());
		}

		return newItem;
	}

	@Override
	public String getClassName() {
		return typeName;
	}

	@Override
	public String getDefaultName() {
		return displayName;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	public TextCell getInnerBox() {
		return innerBox;
	}

    // only one Text Box content allowed
	public void setInnerBox(TextCell textBox) {
		// Any previous cell goes through the overridden removeChild before the new one is stored
		// and added.
		if (this.innerBox != null) {
			removeChild(innerBox);
		}
		this.innerBox = textBox;
		addChild(this.innerBox);
	}

	@Override
	public void removeChild(Node child) {
		boolean optimize = false;

		// Removing the inner cell does not reach the superclass removal; the box clears its field
		// and asks its parent to remove the box itself, or just returns when it has no parent.
		if (child == innerBox) {
			innerBox = null;
			if (getParent() == null)
                return;
			getParent().removeChild(this);
            if (!optimize)
                return;
		}
		super.removeChild(child);
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
		super.writeItem(context, element);

		if (innerBox != null) {
			Element child = new Element(elementName);
			innerBox.writeItem(context, child);
			element.addContent(child);
		}
	}

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception {
		super.readItem(context, element);

		// Cleared first so that an element without the named child leaves the box with no cell.
		innerBox = null;
		Element child = element.getChild(elementName);
		if (child != null) {
			innerBox = new TextCell();
			innerBox.readItem(context, child);
			addChild(innerBox);
		}
	}

	@Override
	public ToolBarPanel getEditor() {
		return ThemeManager.getInstance().getTheme();
	}

	@Override
	public ContextPopupMenu getSelectionModel() {
		return ContextMenu.getInstance8();
	}

	// first step of decoding the string constants
	private static char[] prepare(String text) {
		// A one-character input has that character XORed with 0x10 before decode applies its own
		// cycling keys.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x10;
		}
		return chars;
	}

	// second step of decoding the string constants
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the index modulo 5; index 7 gives 7 % 5 = 2, so key 13.
			switch (i % 5) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 82;
				break;
			default:
				key = 16;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal constants share one String instance.
		return new String(chars).intern();
	}

}
