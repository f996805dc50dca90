/*
 * Builds the shorter sidebar used by MainMenuConfigC: zoom, colour, image, text and callout items
 * taken from each action's shared instance through createCheckedItem. Items appear in call order.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.page.CalloutInsertAction;
import com.lorrodor.shasta.action3.ColorSettingsAction;
import com.lorrodor.shasta.action3.FitViewAction;
import com.lorrodor.shasta.action.page.ImagePropertiesAction;
import com.lorrodor.shasta.action3.ImportImageAction;
import com.lorrodor.shasta.action.page.ReplaceImageAction;
import com.lorrodor.shasta.action.page.TextInsertAction;
import com.lorrodor.shasta.action.page.ZoomInAction;
import com.lorrodor.shasta.action.page.ZoomOutAction;
import com.lorrodor.shasta.toolbar.ToolBar;

public class SidebarEntriesC extends ToolBar {

	public SidebarEntriesC() {
		// sidebar layout
		super(1);

		// Only FitViewAction, ColorSettingsAction and ImportImageAction go through addButton.
		// There is no page background item, unlike the A and B sidebars.
		addEntry(ZoomInAction.instance.createCheckedItem());
		addEntry(ZoomOutAction.instance.createCheckedItem());
		addButton(FitViewAction.instance.createCheckedItem());

		addButton(ColorSettingsAction.instance.createCheckedItem());
		addButton(ImportImageAction.instance.createCheckedItem());
		addEntry(ReplaceImageAction.instance.createCheckedItem());
		addEntry(ImagePropertiesAction.instance.createCheckedItem());

		// Text and callout insertion are the only insertion items here. There are no shape, line
		// or arrow entries.
		addEntry(TextInsertAction.instance.createCheckedItem());
		addEntry(CalloutInsertAction.instance.createCheckedItem());

	}

}
