/*
 * Builds the sidebar used by MainMenuConfigA as a ToolBar holding items for zoom, background,
 * colour, image and insertion actions. Each item comes from an action's shared instance through
 * createCheckedItem. Items are passed to either addEntry or addButton, and the order of the calls
 * fixes their order in the bar.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.page.ArrowInsertAction;
import com.lorrodor.shasta.action.page.CalloutInsertAction;
import com.lorrodor.shasta.action3.ColorSettingsAction;
import com.lorrodor.shasta.action3.FitViewAction;
import com.lorrodor.shasta.action.page.ImagePropertiesAction;
import com.lorrodor.shasta.action3.ImportImageAction;
import com.lorrodor.shasta.action.page.LineInsertAction;
import com.lorrodor.shasta.action.page.PageBackgroundAction;
import com.lorrodor.shasta.action.page.ReplaceImageAction;
import com.lorrodor.shasta.action3.ShapeInsertAction;
import com.lorrodor.shasta.action.page.TextInsertAction;
import com.lorrodor.shasta.action.page.ZoomInAction;
import com.lorrodor.shasta.action.page.ZoomOutAction;
import com.lorrodor.shasta.toolbar.ToolBar;

public class SidebarEntriesA extends ToolBar {

	public SidebarEntriesA() {
		// sidebar layout
		super(1);

		// Items show in call order. FitViewAction, ColorSettingsAction, ImportImageAction and
		// ShapeInsertAction go through addButton, and the rest go through addEntry.
		addEntry(ZoomInAction.instance.createCheckedItem());
		addEntry(ZoomOutAction.instance.createCheckedItem());
		addButton(FitViewAction.instance.createCheckedItem());
		addEntry(PageBackgroundAction.instance.createCheckedItem());
		addButton(ColorSettingsAction.instance.createCheckedItem());
		addButton(ImportImageAction.instance.createCheckedItem());
		addEntry(ReplaceImageAction.instance.createCheckedItem());
		addEntry(ImagePropertiesAction.instance.createCheckedItem());

		// The insertion actions follow as a final run, with no separator call between them and the
		// image actions.
		addEntry(TextInsertAction.instance.createCheckedItem());
		addButton(ShapeInsertAction.instance.createCheckedItem());
		addEntry(LineInsertAction.instance.createCheckedItem());
		addEntry(ArrowInsertAction.instance.createCheckedItem());
		addEntry(CalloutInsertAction.instance.createCheckedItem());

	}

}
