/*
 * Supplies a third configuration of the main window for MainModel. It is the only one here that
 * also overrides createToolMenu, adding a menu of drawing and media tools. As in the other
 * configurations, the icon names are computed once by decode during class initialisation and
 * looked up in QResourceManager whenever getIconImages runs. The main menu here is shorter and
 * starts with the import actions, and the sidebar and toolbar come from SidebarEntriesC and
 * ToolbarEntriesC. Every menu item is created from an action's shared instance field.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.page.CalloutInsertAction;
import com.lorrodor.shasta.action3.ColorSettingsAction;
import com.lorrodor.shasta.action3.FitViewAction;
import com.lorrodor.shasta.action.page.ImagePropertiesAction;
import com.lorrodor.shasta.action3.ImportFilesAction;
import com.lorrodor.shasta.action3.ImportImageAction;
import com.lorrodor.shasta.action3.ImportPagesAction;
import com.lorrodor.shasta.action.insert.NewPageAction;
import com.lorrodor.shasta.action.page.ReplaceImageAction;
import com.lorrodor.shasta.action.page.TextInsertAction;
import com.lorrodor.shasta.action.page.ZoomInAction;
import com.lorrodor.shasta.action.page.ZoomOutAction;
import com.lorrodor.shasta.action.tools.ArrowToolAction;
import com.lorrodor.shasta.action.tools.ButtonToolAction;
import com.lorrodor.shasta.action.tools.CalloutToolAction;
import com.lorrodor.shasta.action.tools.EllipseToolAction;
import com.lorrodor.shasta.action.tools.HighlightToolAction;
import com.lorrodor.shasta.action.tools.ImageToolAction;
import com.lorrodor.shasta.action.tools.LineToolAction;
import com.lorrodor.shasta.action.tools.LinkToolAction;
import com.lorrodor.shasta.action.insert.RectangleToolAction;
import com.lorrodor.shasta.action.tools.SelectToolAction;
import com.lorrodor.shasta.action.tools.SoundToolAction;
import com.lorrodor.shasta.action.tools.TextToolAction;
import com.lorrodor.shasta.toolbar.ToolBar;
import com.lorrodor.shasta.ui.RefreshingMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JSeparator;

public class MainMenuConfigC extends MainModel {

	/**
	 * decode runs during static initialisation, before any method of the class is called.
	 * getIconImages needs the array to hold at least three entries.
	 */
	private static final String[] iconNames = { decode(""), decode(""), decode("") };

	// Reverses the XOR obfuscation of the icon resource names
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with a key chosen by its index modulo 5, so the five keys
		// repeat. For example, index 7 gives 7 % 5 = 2 and key 61. The same pass applied twice
		// returns the input.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 51;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// intern returns the shared pooled instance for equal strings.
		return new String(chars).intern();
	}

	@Override
	protected RefreshingMenu createToolMenu() {
		// The tool menu takes its title and mnemonic from the inherited toolMenuTitle and
		// toolMenuMnemonic fields. A JSeparator component is added directly, splitting six
		// selection and basic drawing tools from six highlight, callout, link and media tools.
		RefreshingMenu mZoom = new RefreshingMenu(toolMenuTitle);
		mZoom.setMnemonic(toolMenuMnemonic);
		mZoom.add(SelectToolAction.instance.createMenuItem());
		mZoom.add(TextToolAction.instance.createMenuItem());
		mZoom.add(LineToolAction.instance.createMenuItem());
		mZoom.add(RectangleToolAction.instance.createMenuItem());
		mZoom.add(EllipseToolAction.instance.createMenuItem());
		mZoom.add(ArrowToolAction.instance.createMenuItem());
		mZoom.add(new JSeparator());
		mZoom.add(HighlightToolAction.instance.createMenuItem());
		mZoom.add(CalloutToolAction.instance.createMenuItem());
		mZoom.add(LinkToolAction.instance.createMenuItem());
		mZoom.add(ImageToolAction.instance.createMenuItem());
		mZoom.add(SoundToolAction.instance.createMenuItem());
		mZoom.add(ButtonToolAction.instance.createMenuItem());
		return mZoom;
	}

	@Override
	public RefreshingMenu createMenuBar() {
		// Unlike the other two configurations, the import actions come before NewPageAction. There
		// are no page background, shape, line or arrow items. The three separators give four
		// groups.
		RefreshingMenu menu = new RefreshingMenu(menuTitle);
		menu.setMnemonic(menuMnemonic);
		menu.add(ImportPagesAction.instance.createMenuItem());
		menu.add(ImportFilesAction.instance.createMenuItem());
		menu.add(NewPageAction.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ZoomInAction.instance.createMenuItem());
		menu.add(ZoomOutAction.instance.createMenuItem());
		menu.add(FitViewAction.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ColorSettingsAction.instance.createMenuItem());
		menu.add(ImportImageAction.instance.createMenuItem());
		menu.add(ReplaceImageAction.instance.createMenuItem());
		menu.add(ImagePropertiesAction.instance.createMenuItem());
		menu.addSeparator();
		menu.add(TextInsertAction.instance.createMenuItem());
		menu.add(CalloutInsertAction.instance.createMenuItem());
		return menu;
	}

	@Override
	protected List<Image> getIconImages() {
		List<Image> list = new LinkedList<Image>();
		QResourceManager resourceManager = QResourceManager.getInstance();
		// Icons are added in the order 1, 0, 2, the same sequence MainMenuConfigA uses.
		list.add(resourceManager.getImage(iconNames[1]).getImage());
		list.add(resourceManager.getImage(iconNames[0]).getImage());
		list.add(resourceManager.getImage(iconNames[2]).getImage());
		return list;
	}

	@Override
	protected ToolBar createSidebarConfig() {
		// Pairs this configuration with SidebarEntriesC, constructing a new sidebar on each call.
		return new SidebarEntriesC();
	}

	@Override
	protected ToolBar createToolbarConfig() {
		return new ToolbarEntriesC();
	}

}
