/*
 * Supplies the compact variant of the main window by overriding four MainFrame hooks. One hook
 * builds a single menu of file, page and placeholder commands, and one loads the window icons
 * through QResourceManager. The other two return the vertical CompactToolbar and the horizontal
 * CompactToolbarActions. The menu and both toolbars take their items from the same static action
 * instances, so a command can appear in the menu and on a toolbar.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.insert.ColorSettings;
import com.lorrodor.shasta.action.insert.ExportCommand;
import com.lorrodor.shasta.action.insert.ImportImagesAction;
import com.lorrodor.shasta.action.insert.NewPageAction;
import com.lorrodor.shasta.action.insert.PicturePlaceholderAction;
import com.lorrodor.shasta.action.insert.ResizeAction;
import com.lorrodor.shasta.action.insert.ShapePlaceholderAction;
import com.lorrodor.shasta.action.insert.ValueSetC;
import com.lorrodor.shasta.action.insert.ValueSetD;
import com.lorrodor.shasta.action.insert.ValueSetE;
import com.lorrodor.shasta.action.insert.ValueSetF;
import com.lorrodor.shasta.action.insert.ValueSetG;
import com.lorrodor.shasta.action.insert.ValueSetH;
import com.lorrodor.shasta.action.insert.ValueSetI;
import com.lorrodor.shasta.action.insert.ValueSetJ;
import com.lorrodor.shasta.action.insert.ValueSetK;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.BaseToolBar;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

/**
 * Final subclass whose behavior comes entirely from the overridden hooks; its only fields are
 * constants.
 */
public final class CompactMenuBar extends MainFrame {

	/**
	 * Fixed serialization id; changing it makes instances serialized before the change unreadable
	 * by this class.
	 */
	private static final long serialVersionUID = -2528073615461030271L;

	/**
	 * Resource keys for the three window icons; loadIconImages reads them out of array order.
	 */
	private static final String[] iconNames = {
			"".intern(), //$NON-NLS-1$
			"".intern(), //$NON-NLS-1$
			"".intern() }; //$NON-NLS-1$

	@Override
	public UpdatingMenu buildMenuBar() {
		// Builds sixteen entries in five groups split by four separators. The last four groups
		// list the same thirteen actions, in the same order, that CompactToolbar shows as toggle
		// buttons.
		final UpdatingMenu menu = new UpdatingMenu(menuText);
		menu.setMnemonic(menuMnemonic);
		menu.add(ExportCommand.instance.createMenuItem());
		menu.add(ResizeAction.instance.createMenuItem());
		menu.add(ImportImagesAction.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ValueSetD.instance.createMenuItem());
		menu.add(NewPageAction.instance.createMenuItem());
		menu.add(ValueSetC.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ValueSetE.instance.createMenuItem());
		menu.add(ColorSettings.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ValueSetG.instance.createMenuItem());
		menu.add(ValueSetF.instance.createMenuItem());
		menu.add(ValueSetK.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ValueSetI.instance.createMenuItem());
		menu.add(PicturePlaceholderAction.instance.createMenuItem());
		menu.add(ValueSetH.instance.createMenuItem());
		menu.add(ShapePlaceholderAction.instance.createMenuItem());
		menu.add(ValueSetJ.instance.createMenuItem());
		return menu;
	}

	@Override
	protected List<Image> loadIconImages() {
		// Fills the list in index order 1, 2, 0, so the first image returned comes from
		// iconNames[1]; a LinkedList keeps that insertion order.
		final List<Image> array = new LinkedList<Image>();
		final QResourceManager manager = QResourceManager.getInstance();
		array.add(manager.getImage(iconNames[1]).getImage());
		array.add(manager.getImage(iconNames[2]).getImage());
		array.add(manager.getImage(iconNames[0]).getImage());
		return array;
	}

	@Override
	protected BaseToolBar createToolbarActions() {
		// The toolbar hook returns the vertical bar of thirteen insert actions.
		return new CompactToolbar();
	}

	@Override
	protected BaseToolBar createMenuActions() {
		// The menu-actions hook returns the horizontal bar, whose fourth group repeats the three
		// commands at the top of this menu.
		return new CompactToolbarActions();
	}

}
