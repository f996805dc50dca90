/*
 * Supplies a second configuration of the main window for MainModel: the main menu, three window
 * icon images, and the sidebar and toolbar built by SidebarEntriesB and ToolbarEntriesB. The icon
 * names are computed once, during class initialisation, by passing each literal through decode,
 * and getIconImages looks them up in QResourceManager on every call. The menu lists the same
 * groups as MainMenuConfigA but leaves out ImportImagesAction and ImportPagesAction. Its decode
 * keys and icon order also differ from that class.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.page.ArrowInsertAction;
import com.lorrodor.shasta.action.page.CalloutInsertAction;
import com.lorrodor.shasta.action3.ColorSettingsAction;
import com.lorrodor.shasta.action3.FitViewAction;
import com.lorrodor.shasta.action.page.ImagePropertiesAction;
import com.lorrodor.shasta.action3.ImportFilesAction;
import com.lorrodor.shasta.action3.ImportImageAction;
import com.lorrodor.shasta.action.page.LineInsertAction;
import com.lorrodor.shasta.action.insert.NewPageAction;
import com.lorrodor.shasta.action.page.PageBackgroundAction;
import com.lorrodor.shasta.action.page.ReplaceImageAction;
import com.lorrodor.shasta.action3.ResizePagesAction;
import com.lorrodor.shasta.action3.ShapeInsertAction;
import com.lorrodor.shasta.action.page.TextInsertAction;
import com.lorrodor.shasta.action.page.ZoomInAction;
import com.lorrodor.shasta.action.page.ZoomOutAction;
import com.lorrodor.shasta.toolbar.ToolBar;
import com.lorrodor.shasta.ui.RefreshingMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

public class MainMenuConfigB extends MainModel {

	/**
	 * Static initialisation may call decode before its declaration. getIconImages reads indices 0
	 * to 2, so three names are required.
	 */
	private static final String[] iconNames = { decode(""), decode(""), decode("") };

	// Reverses the XOR obfuscation of the icon resource names
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// The key for each character comes from its index modulo 5 and cycles through five values.
		// For example, index 7 gives 7 % 5 = 2 and key 2. Applying the same XOR a second time
		// restores the original character.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 10;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal decoded names share one pooled String instance.
		return new String(chars).intern();
	}

	@Override
	public RefreshingMenu createMenuBar() {

		// The title and mnemonic are inherited fields. The four separators divide the items into
		// five groups, shown in the order they are added.
		RefreshingMenu menu = new RefreshingMenu(menuTitle);
		menu.setMnemonic(menuMnemonic);
		menu.add(NewPageAction.instance.createMenuItem());
		menu.add(ResizePagesAction.instance.createMenuItem());
		menu.add(ImportFilesAction.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ZoomInAction.instance.createMenuItem());
		menu.add(ZoomOutAction.instance.createMenuItem());
		menu.add(FitViewAction.instance.createMenuItem());
		menu.addSeparator();
		menu.add(PageBackgroundAction.instance.createMenuItem());
		menu.add(ColorSettingsAction.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ImportImageAction.instance.createMenuItem());
		menu.add(ReplaceImageAction.instance.createMenuItem());
		menu.add(ImagePropertiesAction.instance.createMenuItem());
		menu.addSeparator();
		menu.add(TextInsertAction.instance.createMenuItem());
		menu.add(ShapeInsertAction.instance.createMenuItem());
		menu.add(LineInsertAction.instance.createMenuItem());
		menu.add(ArrowInsertAction.instance.createMenuItem());
		menu.add(CalloutInsertAction.instance.createMenuItem());
		return menu;
	}

	@Override
	protected List<Image> getIconImages() {
		List<Image> list = new LinkedList<Image>();
		QResourceManager resourceManager = QResourceManager.getInstance();
		// Here the icons are added in the order 0, 2, 1, unlike MainMenuConfigA and
		// MainMenuConfigC, which use 1, 0, 2.
		list.add(resourceManager.getImage(iconNames[0]).getImage());
		list.add(resourceManager.getImage(iconNames[2]).getImage());
		list.add(resourceManager.getImage(iconNames[1]).getImage());
		return list;
	}

	@Override
	protected ToolBar createSidebarConfig() {
		// Pairs this configuration with SidebarEntriesB, constructing a new sidebar on each call.
		return new SidebarEntriesB();
	}

	@Override
	protected ToolBar createToolbarConfig() {
		return new ToolbarEntriesB();
	}

}
