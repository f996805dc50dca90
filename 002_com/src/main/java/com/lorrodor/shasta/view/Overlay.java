/*
 * A Window2 subtype that uses the SlipTool behaviour and has a fixed layout: zero columns, rows
 * and spacing, and never expanded. Its type name, display name and icons are static and are
 * resolved from QResourceManager when the class loads. At paint level -1, and only while the
 * application shows line numbers, it draws a badge in the bottom-right corner of its enclosing
 * Page. Serialization defers to Window2.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.behavior.SlipTool;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.menu.MainMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

public class Overlay extends Window2 {

	/**
	 * A field initializer, so it runs before the static block below, in textual order.
	 */
	public static final String typeName = xorToString(toXorChars(""));

	public static final String displayName;

	private static final Icon icon;

	private static final Icon badgeIcon;

	static {

		QResourceManager resources = QResourceManager.getInstance();

		displayName = resources.getString(xorToString(toXorChars("")));
		resources = QResourceManager.getInstance();

		icon = resources.getImage(xorToString(toXorChars("")));
		resources = QResourceManager.getInstance();

		badgeIcon = resources.getImage(xorToString(toXorChars("")));
	}

	{
		// The instance initializer runs after `super()` and before the constructor body, so each
		// Overlay gets its own SlipTool.
		setBehavior(new SlipTool());
	}

	/**
	 * Default constructor.
	 */
	public Overlay() {
		super();
	}

	@Override
	public String getDefaultName() {
		return typeName;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public void paintIfVisible(Graphics g, int level) {

		Page page;
		int x;
		int y;

		if (level == -1 && ApplicationBase.getInstance3().isLineNumbersVisible()) {

			page = (Page)findAncestor(Page.class);
			if (page != null) {

				// Example: for an 800 by 600 page and a 16 by 16 badge, the icon is drawn at (784,
				// 584). Nothing is drawn when there is no Page ancestor.
				x = page.getWidth();
				y = page.getHeight();

				// the badge sits in the page's bottom right corner (painted when its icon is found)
				if (badgeIcon != null) badgeIcon.paintIcon(null, g,
									x - badgeIcon.getIconWidth(),
									y - badgeIcon.getIconHeight());
			}
		}
	}

	@Override
	public int getColumns() { return 0; }

	@Override
	public void setColumns(int columns) { /** no-op */ }

	@Override
	public int getRows() { return 0; }

	@Override
	public void setRows(int rows) { /** no-op */ }

	@Override
	public int getSpacing() { return 0; }

	@Override
	public void setSpacing(int spacing) { /** no-op */ }

	@Override
	public boolean isExpanded() { return false; }

	@Override
	public void setExpanded(boolean expanded) { /** no-op */ }

	@Override
	public void writeItem(DocumentItem document, Element parent) {
		super.writeItem(document, parent);
	}

	@Override
	public void readItem(DocumentItem document, Element parent) throws Exception {

		super.readItem(document, parent);

		// These calls go to this class's own setters, which ignore the value, so the getters keep
		// returning zero.
		setColumns(0);
		setRows(0);
		setSpacing(0);
	}

	@Override
	public ToolBarPanel getEditor() {
		return MainCardPanel.getInstance().getStatusPanel();
	}

	@Override
	public ContextPopupMenu getSelectionModel() {
		return MainMenu.getInstance();
	}

	/**
	 * Returns a new empty list on each call, so a caller can add to it without touching anyone
	 * else's list.
	 */
	@Override
	public Collection<ContainerNode> getExtraProviders() {
		return new LinkedList<ContainerNode>();
	}

	/**
	 * Changes only a one-character string, XORing that single character with its own key. Longer
	 * and empty inputs pass through unchanged.
	 */
	private static char[] toXorChars(String orig) {

		char[] chars = orig.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x33;
		}

		return chars;
	}

	/**
	 * Works on the given array in place with a five-key XOR keyed on position mod 5, then interns
	 * the resulting string.
	 */
	private static String xorToString(char[] chars) {

		for (int i = 0, count = chars.length; i < count; i++) {

			switch (i % 5) {

			case 0: chars[i] ^= 0x11; break;
			case 1: chars[i] ^= 0x79; break;
			case 2: chars[i] ^= 0x57; break;
			case 3: chars[i] ^= 0x49; break;
			default:  chars[i] ^= 0x33;
			}
		}

		return new String(chars).intern();
	}
}
