/*
 * A PageLayout with a fixed identifier, title and icons that does not take part in page numbering.
 * Its page number, index and count read 0, their setters do nothing, and it never reports being
 * collapsed. It uses a SplitTask behaviour, the status panel as its editor, an empty context menu
 * and no extra providers. Its strings are decoded at class load by decodeString and then
 * decodeChars.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.layout.SplitTask;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.EmptyMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

public final class ToolTab extends PageLayout {
	/**
	 * Constants are set up in the order they are written, and the title and icon lookups run once,
	 * when the class loads.
	 */
	public static final String TAB_ID = decodeChars(decodeString(""));
	public static final String TAB_TITLE = QResourceManager.getInstance()
		.getString(decodeChars(decodeString("")));

	private static final Icon NORMAL_ICON = QResourceManager.getInstance().getImage(
		decodeChars(decodeString("")));
	private static final Icon HOVER_ICON = QResourceManager.getInstance().getImage(
		decodeChars(decodeString("")));
	private static final Icon SELECTED_ICON = QResourceManager.getInstance().getImage(
		decodeChars(decodeString("")));
	private static final Icon BADGE_ICON = QResourceManager.getInstance().getImage(
		decodeChars(decodeString("")));
	
	public ToolTab() {
		setBehavior(new SplitTask());
	}
	
	@Override
	public String getClassName() {
		return TAB_ID;
	}
	
	@Override
	public String getDefaultName() {
		return TAB_TITLE;
	}

	@Override
	public Icon getIcon() {
		return NORMAL_ICON;
	}
	
	@Override
	public Icon getDisabledIcon() {
		return HOVER_ICON;
	}
	
	@Override
	public Icon getSelectedIcon() {
		return SELECTED_ICON;
	}
	
	@Override
	public void paintIfVisible(Graphics g, int policy) {
		if (policy == -1) {
			if (MainApplication.getApplication().getOptionFive()) {
				Page page = (Page)findAncestor(Page.class);
				if (page != null) {
					int border = page.getWidth();
					int badge = page.getHeight();
					BADGE_ICON.paintIcon(null, g, border - BADGE_ICON.getIconWidth(), 
						badge - BADGE_ICON.getIconHeight());
				}
			}				
		}
	}

	@Override
	public int getPageNumber() {
		return 0;
	}
	
	@Override
	public void setPageNumber(int pageNumber) {
	}
	
	@Override
	public int getPageIndex() {
		return 0;
	}
	
	@Override
	public void setPageIndex(int pageIndex) {
	}
	
	@Override
	public int getPageCount() {
		return 0;
	}
	
	@Override
	public void setPageCount(int pageCount) {
	}
	
	@Override
	public boolean isCollapsed() {
		return false;
	}
	
	@Override
	public void setCollapsed(boolean collapsed) {
	}
	
	@Override
	public void writeItem(DocumentItem owner, Element self) {
		super.writeItem(owner, self);
	}
	 
	@Override
	public void readItem(DocumentItem owner, Element self) throws Exception {
		super.readItem(owner, self);

		setPageNumber(0);
		setPageIndex(0);
		setPageCount(0);
	}
	
	@Override
	public ToolBarPanel getEditor() {
		return MainCardPanel.getInstance().getStatusPanel();
	}
	
	@Override
	public ContextPopupMenu getSelectionModel() {
		return EmptyMenu.getInstance();
	}
	
	@Override
	public Collection<ContainerNode> getExtraProviders() {
		return new LinkedList<ContainerNode>();
	}
	
	/**
	 * A one-character input is XOR-ed with a fixed value. Input of any other length is returned
	 * unchanged, for decodeChars to process.
	 */
	private static char[] decodeString(String what) {
		char[] chars = what.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x0037;
		}
		return chars;
	}
	
	private static String decodeChars(char[] chars) {
		int[] xorStr = { 0x0035, 0x0045, 0x002d, 0x0025, 0x0037 };
		
		for (int i = 0, n = chars.length; i < n; i++) {
			chars[i] = (char)(chars[i] ^ xorStr[i % xorStr.length]);
		}
		
		return new String(chars).intern();
	}
}
