/*
 * Builds the largest AbstractPopupMenu variant: a bold header item, a separator, the shared block
 * from super.populate(), then five groups of singleton action items divided by separators, ending
 * with the ToggleMenuItem entry. The single instance is created when the class loads, and its
 * items are fixed once populate has run.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.export.ExportDocumentAction;
import com.lorrodor.shasta.action8.EditNodeAction;
import com.lorrodor.shasta.menu.MidpointDuplicateAction;
import com.lorrodor.shasta.menu.ShiftAfterClickAction;
import com.lorrodor.shasta.export.OpenDocumentAction;
import com.lorrodor.shasta.actions.PageSetupAction;
import com.lorrodor.shasta.action8.ReplaceNodeAction;
import com.lorrodor.shasta.menu.ApplyTargetAction;
import com.lorrodor.shasta.action8.UnlockAction;
import com.lorrodor.shasta.actions2.ToggleMenuItem;

import java.awt.Font;

import javax.swing.JMenuItem;

public class BoldHeaderFileMenu extends AbstractPopupMenu {
	private static BoldHeaderFileMenu INSTANCE = new BoldHeaderFileMenu();

	public static BoldHeaderFileMenu getInstance() {
		return INSTANCE;
	}

	@Override
	protected void populate() {
		// deriveFont keeps the item's own family and size and changes only the style to bold,
		// which sets this first entry apart as the header.
		JMenuItem fileMenuAction = EditNodeAction.instance.createMenuItem();
		fileMenuAction.setFont(fileMenuAction.getFont().deriveFont(Font.BOLD));
		add(fileMenuAction);
		addSeparator();

		super.populate();
		addSeparator();

		add(ReplaceNodeAction.instance.createMenuItem());
		add(ApplyTargetAction.instance.createMenuItem());
		addSeparator();

		add(ExportDocumentAction.instance.createMenuItem());
		add(UnlockAction.instance.createMenuItem());

		addSeparator();
		add(PageSetupAction.instance.createMenuItem());
		add(OpenDocumentAction.instance.createMenuItem());
		addSeparator();

		add(MidpointDuplicateAction.instance.createMenuItem());
		add(ShiftAfterClickAction.INSTANCE.createMenuItem());
		addSeparator();

		add(ToggleMenuItem.instance.createMenuItem());
	}
}
