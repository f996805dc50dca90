/*
 * Builds the toolbar used by MainMenuConfigC, passing 0 to the ToolBar constructor. Its page group
 * holds only ImportPagesAction, ImportFilesAction and NewPageAction, in that order, with no resize
 * item. Every other group matches the A and B toolbars. Each item comes from an action's shared
 * instance through createCheckedItem, and items appear in call order.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.action.edit.DeleteAction;
import com.lorrodor.shasta.action2.LinkSelectionAction;
import com.lorrodor.shasta.action.edit.Shape2;
import com.lorrodor.shasta.action.edit.UnlinkAction;
import com.lorrodor.shasta.action.file.OpenAction;
import com.lorrodor.shasta.actions.SaveAction;
import com.lorrodor.shasta.action.file.SaveAsAction;
import com.lorrodor.shasta.actions.SelectCaptureAction;
import com.lorrodor.shasta.action3.ImportFilesAction;
import com.lorrodor.shasta.action3.ImportPagesAction;
import com.lorrodor.shasta.action.insert.NewPageAction;
import com.lorrodor.shasta.action4.ExportAction;
import com.lorrodor.shasta.action4.OpenDialogAction;
import com.lorrodor.shasta.action.run.PauseAction;
import com.lorrodor.shasta.action.run.PreviewAction;
import com.lorrodor.shasta.action4.RunAction;
import com.lorrodor.shasta.action4.SelectableMenuAction;
import com.lorrodor.shasta.action.run.StopAction;
import com.lorrodor.shasta.action.tools.LinkToolAction;
import com.lorrodor.shasta.zoom.ZoomFitHeight;
import com.lorrodor.shasta.action.tools.ZoomFitPage;
import com.lorrodor.shasta.zoom.ZoomFitWidth;
import com.lorrodor.shasta.toolbar.ToolBar;

public class ToolbarEntriesC extends ToolBar {

	public ToolbarEntriesC() {
		// toolbar layout
		super(0);
		// File group, with capture and save through addButton.
		addButton(SelectCaptureAction.instance.createCheckedItem());
		addEntry(OpenAction.instance.createCheckedItem());
		addButton(SaveAction.instance.createCheckedItem());
		addEntry(SaveAsAction.instance.createCheckedItem());
		addSeparator();
		// CopyAction uses its instance3 field. CopyAction and PasteAction are named by full
		// package path.
		addEntry(com.lorrodor.shasta.action2.CopyAction.instance3.createCheckedItem());
		addEntry(CutAction.instance.createCheckedItem());
		addEntry(Shape2.instance.createCheckedItem());
		addEntry(com.lorrodor.shasta.action.edit.PasteAction.instance.createCheckedItem());
		addEntry(DeleteAction.instance.createCheckedItem());
		addSeparator();
		// The imports precede NewPageAction here, matching the order of this configuration's main
		// menu.
		addButton(ImportPagesAction.instance.createCheckedItem());
		addButton(ImportFilesAction.instance.createCheckedItem());
		addEntry(NewPageAction.instance.createCheckedItem());
		addSeparator();
		addButton(LinkSelectionAction.instance.createCheckedItem());
		addEntry(LinkToolAction.instance.createCheckedItem());
		addEntry(UnlinkAction.instance.createCheckedItem());
		addSeparator();
		// The zoom fit actions expose INSTANCE rather than instance.
		addEntry(ZoomFitWidth.INSTANCE.createCheckedItem());
		addEntry(ZoomFitHeight.INSTANCE.createCheckedItem());
		addEntry(ZoomFitPage.INSTANCE.createCheckedItem());
		addSeparator();
		addEntry(PreviewAction.instance.createCheckedItem());
		addButton(RunAction.instance.createCheckedItem());
		addEntry(PauseAction.instance.createCheckedItem());
		addEntry(StopAction.instance.createCheckedItem());
		addSeparator();
		// The closing group has no separator after it.
		addButton(SelectableMenuAction.instance.createCheckedItem());
		addButton(OpenDialogAction.instance.createCheckedItem());
		addButton(ExportAction.instance.createCheckedItem());

	}

}
