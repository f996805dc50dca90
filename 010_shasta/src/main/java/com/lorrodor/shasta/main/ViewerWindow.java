/*
 * Configures the viewer window through the same BaseWindow hooks as EditorWindow and also supplies
 * its own edit menu. Its tool bar always has exactly the two import entries, with no property
 * check. Its file menu starts with OpenFileAction and leaves out the editor's delete, resize,
 * ellipse, text and insert-shape entries. The edit menu gathers clipboard, undo and redo,
 * selection, search and zoom actions. The three window icons come from masked names decoded when
 * the class loads, and the two tool panels are LayoutFlags and ToolbarModel.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.export.AddItemsAction;
import com.lorrodor.shasta.export.ImportDocumentAction;
import com.lorrodor.shasta.actions.AddShapeAction;
import com.lorrodor.shasta.actions.CaptureAction;
import com.lorrodor.shasta.actions.file.DuplicateItemAction;
import com.lorrodor.shasta.actions.file.ExportDocumentAction;
import com.lorrodor.shasta.actions.ImportImageAction;
import com.lorrodor.shasta.actions.ImportImageAction2;
import com.lorrodor.shasta.actions.ImportImagesAction;
import com.lorrodor.shasta.actions.file.NewDocumentAction;
import com.lorrodor.shasta.actions.file.OpenFileAction;
import com.lorrodor.shasta.actions.PageSetupAction;
import com.lorrodor.shasta.actions.RectangleTool;
import com.lorrodor.shasta.actions.ShapeAction;
import com.lorrodor.shasta.actions.edit.CopyAction;
import com.lorrodor.shasta.actions.edit.CutAction;
import com.lorrodor.shasta.actions.edit.FindAction;
import com.lorrodor.shasta.actions.edit.FindNextAction;
import com.lorrodor.shasta.actions.edit.RedoAction;
import com.lorrodor.shasta.actions.edit.ReplaceAction;
import com.lorrodor.shasta.actions.edit.SelectAllAction;
import com.lorrodor.shasta.actions.edit.UndoAction;
import com.lorrodor.shasta.actions.edit.PasteEditAction;
import com.lorrodor.shasta.actions.edit.ClearSelectionAction;
import com.lorrodor.shasta.actions.edit.ZoomToFitAction;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.ToolPanel;

import java.awt.Image;

import javax.swing.JSeparator;

// *****************************************************************************
public class ViewerWindow extends BaseWindow {
// *****************************************************************************
	
	
	// === Initialization ======================================================
	
	/**
	 * Reverses the character masking applied to embedded strings.
	 */
	private static java.lang.String decodeString(String str) {
		// Decodes with this class's own five masks: the character at index i is XORed with the
		// mask for i % 5, so index 5 wraps back to the first mask. The result is interned.
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 48;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 87;
					break;
				default:
					mask = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * All three names are image resources read by getWindowIcons, and unlike EditorWindow's array,
	 * none of them names a system property.
	 */
	private static final java.lang.String[] resourceNames = new java.lang.String[] {
		decodeString(""), decodeString(""), decodeString("")
	};
	
	
	// === Overrides ===========================================================
	
	/**
	 * Creates a tool bar.
	 * 
	 * @return the tool bar menu
	 */	
	@Override
	protected UpdatingMenu createToolBar() {
		// Only the two import entries are added, so no system property setting changes this tool
		// bar.
		UpdatingMenu toolBar = new UpdatingMenu(toolBarTitle);
		toolBar.add(AddItemsAction.instance.createMenuItem());
		toolBar.add(ImportDocumentAction.instance.createMenuItem());
		return toolBar;
	}
	
	/**
	 * Creates and returns the file menu.
	 * 
	 * @return the file menu
	 */	
	@Override
	public UpdatingMenu createMenuBar() {
		// Items appear in the order they are added, and the three addSeparator calls split the
		// menu into four groups.
		UpdatingMenu fileMenu = new UpdatingMenu(fileMenuTitle);
		fileMenu.setMnemonic(fileMenuMnemonic);
		// Opening a file comes first here, whereas EditorWindow's file menu starts with
		// NewDocumentAction.
		fileMenu.add(OpenFileAction.instance.createMenuItem());
		fileMenu.add(ImportImagesAction.instance.createMenuItem());
		fileMenu.add(NewDocumentAction.instance.createMenuItem());
		fileMenu.addSeparator();
		fileMenu.add(ExportDocumentAction.instance.createMenuItem());
		fileMenu.add(AddShapeAction.instance.createMenuItem());
		fileMenu.add(CaptureAction.instance.createMenuItem());
		fileMenu.addSeparator();
		fileMenu.add(ShapeAction.instance.createMenuItem());
		fileMenu.add(ImportImageAction.instance.createMenuItem());
		fileMenu.add(DuplicateItemAction.instance.createMenuItem());
		fileMenu.add(ImportImageAction2.instance.createMenuItem());
		fileMenu.addSeparator();
		fileMenu.add(RectangleTool.instance.createMenuItem());
		fileMenu.add(PageSetupAction.instance.createMenuItem());
		return fileMenu;
	}
	
	/**
	 * Creates and returns the edit menu.
	 * 
	 * @return the edit menu
	 */	
	@Override
	protected UpdatingMenu createEditMenu() {
		// The edit menu lists its items in the order they are added. A JSeparator placed after the
		// paste entry divides the cut, copy, undo, redo and paste group from the selection,
		// search, clear and zoom group.
		UpdatingMenu editMenu = new UpdatingMenu(editMenuTitle);
		editMenu.setMnemonic(editMenuMnemonic);
		editMenu.add(CutAction.instance.createMenuItem());
		editMenu.add(CopyAction.instance.createMenuItem());
		editMenu.add(UndoAction.instance.createMenuItem());
		editMenu.add(RedoAction.instance.createMenuItem());
		editMenu.add(PasteEditAction.instance.createMenuItem());
		editMenu.add(new JSeparator());
		editMenu.add(SelectAllAction.instance.createMenuItem());
		editMenu.add(FindAction.instance.createMenuItem());
		editMenu.add(FindNextAction.instance.createMenuItem());
		editMenu.add(ReplaceAction.instance.createMenuItem());
		editMenu.add(ClearSelectionAction.instance.createMenuItem());
		editMenu.add(ZoomToFitAction.instance.createMenuItem());		
		return editMenu;
	}
	
	/**
	 * Returns the window icons.
	 * 
	 * @return a List of Image objects
	 */
	@Override
	protected java.util.List<Image> getWindowIcons() {
		// Icons are added in the index order 1, 0, 2, and the returned list keeps that order.
		java.util.List<Image> icons = new java.util.LinkedList<Image>();
		QResourceManager resourceManager = QResourceManager.getInstance();
		icons.add(resourceManager.getImage(resourceNames[1]).getImage());
		icons.add(resourceManager.getImage(resourceNames[0]).getImage());
		icons.add(resourceManager.getImage(resourceNames[2]).getImage());
		return icons;
	}

	/**
	 * Creates primary tool panel.
	 *
	 * @return a ToolPanel object
	 */	
	@Override
	protected ToolPanel createPrimaryPanel() {
		// Each panel hook creates a new panel on every call.
		return new LayoutFlags();
	}

	/**
	 * Creates secondary tool panel.
	 * 
	 * @return a ToolPanel object
	 */
	@Override
	protected ToolPanel createSecondaryPanel() {
		return new ToolbarModel();
	}


}
// *****************************************************************************
