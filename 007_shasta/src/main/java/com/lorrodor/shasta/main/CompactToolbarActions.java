/*
 * Builds the horizontal toolbar that CompactMenuBar returns from its menu-actions hook. It holds
 * twenty-six toggle buttons in eight groups separated by seven addSeparator calls, all created in
 * the constructor from static action instances across the export, actions, insert, source and
 * arrange packages. It differs from FullToolbarActions only in leaving ImportImagesAction2 and
 * InsertPagesAction out of the group that holds ExportCommand, ResizeAction and
 * ImportImagesAction.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.actions.ItemSetA;
import com.lorrodor.shasta.actions.ItemSetB;
import com.lorrodor.shasta.actions.ItemSetC;
import com.lorrodor.shasta.actions.ItemSetD;
import com.lorrodor.shasta.actions.ItemSetE;
import com.lorrodor.shasta.actions.ItemSetF;
import com.lorrodor.shasta.actions.PasteAction;
import com.lorrodor.shasta.actions.RemoveAction;
import com.lorrodor.shasta.export.DebugFlags;
import com.lorrodor.shasta.export.ListenerTableB;
import com.lorrodor.shasta.export.ListenerTableC;
import com.lorrodor.shasta.export.SaveAction;
import com.lorrodor.shasta.action.insert.ExportCommand;
import com.lorrodor.shasta.action.insert.ImportImagesAction;
import com.lorrodor.shasta.action.insert.ResizeAction;
import com.lorrodor.shasta.actions.arrange.ActionSetA;
import com.lorrodor.shasta.actions.arrange.ActionSetB;
import com.lorrodor.shasta.actions.arrange.ActionSetC;
import com.lorrodor.shasta.actions.arrange.ActionSetE;
import com.lorrodor.shasta.actions.arrange.ActionSetF;
import com.lorrodor.shasta.actions.arrange.ActionSetG;
import com.lorrodor.shasta.actions.arrange.DialogAction;
import com.lorrodor.shasta.action.source.SourceSetA;
import com.lorrodor.shasta.action.source.SourceSetB;
import com.lorrodor.shasta.action.source.SourceSetC;
import com.lorrodor.shasta.action.source.SourceSetD;
import com.lorrodor.shasta.toolbar.BaseToolBar;

import javax.swing.SwingConstants;

public final class CompactToolbarActions extends BaseToolBar {

	private static final long serialVersionUID = 1742088427182989376L;

	public CompactToolbarActions() {
		// Horizontal, in contrast to the vertical CompactToolbar that CompactMenuBar pairs with
		// it.
		super(SwingConstants.HORIZONTAL);
		addButton(DebugFlags.instance.createToggleItem());
		addButton(ListenerTableB.instance.createToggleItem());
		// SaveAction exposes its shared object as INSTANCE rather than instance, unlike every
		// other action on this bar.
		addButton(SaveAction.INSTANCE.createToggleItem());
		addButton(ListenerTableC.instance.createToggleItem());
		// Each addSeparator closes the preceding group, so moving one changes which buttons are
		// grouped together.
		addSeparator();
		addButton(ItemSetC.instance.createToggleItem());
		addButton(ItemSetA.instance.createToggleItem());
		addButton(PasteAction.instance.createToggleItem());
		addButton(RemoveAction.instance.createToggleItem());
		addSeparator();
		addButton(ItemSetF.instance.createToggleItem());
		addButton(ItemSetB.instance.createToggleItem());
		addSeparator();
		// These three buttons repeat the first group of CompactMenuBar's menu in the same order:
		// export, resize, import.
		addButton(ExportCommand.instance.createToggleItem());
		addButton(ResizeAction.instance.createToggleItem());
		addButton(ImportImagesAction.instance.createToggleItem());
		addSeparator();
		addButton(ItemSetE.instance.createToggleItem());
		// SourceSetA is the one source-package action placed between ItemSet buttons rather than
		// in the source group below.
		addButton(SourceSetA.instance.createToggleItem());
		addButton(ItemSetD.instance.createToggleItem());
		addSeparator();
		addButton(SourceSetC.instance.createToggleItem());
		addButton(SourceSetD.instance.createToggleItem());
		addButton(SourceSetB.instance.createToggleItem());
		addSeparator();
		// The arrange-package actions close the bar in two groups, four and then three, ending
		// with DialogAction.
		addButton(ActionSetE.instance.createToggleItem());
		addButton(ActionSetB.instance.createToggleItem());
		addButton(ActionSetG.instance.createToggleItem());
		addButton(ActionSetF.instance.createToggleItem());
		addSeparator();
		addButton(ActionSetA.instance.createToggleItem());
		addButton(ActionSetC.instance.createToggleItem());
		addButton(DialogAction.instance.createToggleItem());
	}

}
