/*
 * Supplies the editor variant of the main window. Besides the main menu, icon and toolbar hooks,
 * it overrides buildInsertMenu to fill an insert menu from source-package actions. Its main menu
 * keeps the file commands and most insert actions, but omits ResizeAction, ValueSetE, ValueSetH
 * and both placeholder actions, which the compact and full variants carry. Its two toolbar hooks
 * return SecondaryRegistry and PrimaryRegistry instead of the toolbar classes the other variants
 * use.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.insert.ExportCommand;
import com.lorrodor.shasta.action.insert.ImportImagesAction;
import com.lorrodor.shasta.action.insert.InsertPagesAction;
import com.lorrodor.shasta.action.insert.ColorSettings;
import com.lorrodor.shasta.action.insert.ValueSetC;
import com.lorrodor.shasta.action.insert.ValueSetD;
import com.lorrodor.shasta.action.insert.ValueSetF;
import com.lorrodor.shasta.action.insert.ValueSetG;
import com.lorrodor.shasta.action.insert.ValueSetI;
import com.lorrodor.shasta.action.insert.ValueSetJ;
import com.lorrodor.shasta.action.insert.ValueSetK;
import com.lorrodor.shasta.action.insert.NewPageAction;
import com.lorrodor.shasta.action.source.SourceSetA;
import com.lorrodor.shasta.action.source.SourceSetE;
import com.lorrodor.shasta.action.source.SourceSetF;
import com.lorrodor.shasta.action.source.SourceSetG;
import com.lorrodor.shasta.action.source.SourceSetH;
import com.lorrodor.shasta.action.source.SourceSetI;
import com.lorrodor.shasta.action.source.SourceSetJ;
import com.lorrodor.shasta.action.source.SourceSetK;
import com.lorrodor.shasta.action.source.SourceSetL;
import com.lorrodor.shasta.action.source.SourceSetM;
import com.lorrodor.shasta.action.source.SourceSetN;
import com.lorrodor.shasta.action.source.SourceSetO;
import com.lorrodor.shasta.action.source.SourceSetP;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.BaseToolBar;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JSeparator;

public final class EditorMenuBar extends MainFrame {

	/**
	 * Fixed serialization id, distinct from the other variants so each class keeps its own
	 * serialized form.
	 */
	private static final long serialVersionUID = -932435929640096563L;

	/**
	 * Same three-key layout as the other variants, and loadIconImages also reads it out of array
	 * order.
	 */
	private static final String[] iconNames = {
			"".intern(), //$NON-NLS-1$
			"".intern(), //$NON-NLS-1$
			"".intern() }; //$NON-NLS-1$

	@Override
	protected UpdatingMenu buildInsertMenu() {
		// Starts with the item from createDefaultInsertItem, then adds two groups of source
		// actions, seven and then six. A JSeparator component is added before each group instead
		// of calling addSeparator.
		final UpdatingMenu menu = new UpdatingMenu(insertMenuText);
		menu.setMnemonic(insertMenuMnemonic);
		menu.add(createDefaultInsertItem());
		menu.add(new JSeparator());
		menu.add(SourceSetP.instance.createMenuItem());
		menu.add(SourceSetK.instance.createMenuItem());
		menu.add(SourceSetG.instance.createMenuItem());
		menu.add(SourceSetE.instance.createMenuItem());
		menu.add(SourceSetI.instance.createMenuItem());
		menu.add(SourceSetO.instance.createMenuItem());
		menu.add(SourceSetL.instance.createMenuItem());
		menu.add(new JSeparator());
		menu.add(SourceSetF.instance.createMenuItem());
		menu.add(SourceSetM.instance.createMenuItem());
		menu.add(SourceSetA.instance.createMenuItem());
		menu.add(SourceSetH.instance.createMenuItem());
		menu.add(SourceSetN.instance.createMenuItem());
		menu.add(SourceSetJ.instance.createMenuItem());
		return menu;
	}

	@Override
	public UpdatingMenu buildMenuBar() {
		// Twelve entries in four groups. InsertPagesAction leads the first group here, and the
		// last group holds only ValueSetI and ValueSetJ.
		final UpdatingMenu menu = new UpdatingMenu(menuText);
		menu.setMnemonic(menuMnemonic);
		menu.add(InsertPagesAction.instance.createMenuItem());
		menu.add(ImportImagesAction.instance.createMenuItem());
		menu.add(ExportCommand.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ValueSetD.instance.createMenuItem());
		menu.add(NewPageAction.instance.createMenuItem());
		menu.add(ValueSetC.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ColorSettings.instance.createMenuItem());
		menu.add(ValueSetG.instance.createMenuItem());
		menu.add(ValueSetF.instance.createMenuItem());
		menu.add(ValueSetK.instance.createMenuItem());
		menu.addSeparator();
		menu.add(ValueSetI.instance.createMenuItem());
		menu.add(ValueSetJ.instance.createMenuItem());
		return menu;
	}

	@Override
	protected List<Image> loadIconImages() {
		// Uses the same 1, 2, 0 key order as CompactMenuBar, so the first image in the list comes
		// from iconNames[1].
		final List<Image> array = new LinkedList<Image>();
		final QResourceManager manager = QResourceManager.getInstance();
		array.add(manager.getImage(iconNames[1]).getImage());
		array.add(manager.getImage(iconNames[2]).getImage());
		array.add(manager.getImage(iconNames[0]).getImage());
		return array;
	}

	@Override
	protected BaseToolBar createToolbarActions() {
		// The toolbar hook is filled by SecondaryRegistry rather than by one of the toolbar
		// classes the compact and full variants use.
		return new SecondaryRegistry();
	}

	@Override
	protected BaseToolBar createMenuActions() {
		// The menu-actions hook returns PrimaryRegistry, the counterpart of SecondaryRegistry
		// above.
		return new PrimaryRegistry();
	}

}
