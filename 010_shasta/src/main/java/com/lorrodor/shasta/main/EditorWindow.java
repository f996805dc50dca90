/*
 * Configures the editor window by overriding BaseWindow's factory hooks for the tool bar, the file
 * menu, the window icons and the two tool panels. Every menu entry is made by calling
 * createMenuItem on the static instance of an action class, so that one action object backs the
 * item in any window that adds it. One tool bar entry appears only when a particular system
 * property is set. The icon names and the property name are masked strings decoded when the class
 * loads.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.export.AddItemsAction;
import com.lorrodor.shasta.export.ImportDocumentAction;
import com.lorrodor.shasta.export.OpenDocumentAction;
import com.lorrodor.shasta.actions.AddShapeAction;
import com.lorrodor.shasta.actions.CaptureAction;
import com.lorrodor.shasta.actions.file.DeleteItemAction;
import com.lorrodor.shasta.actions.file.DuplicateItemAction;
import com.lorrodor.shasta.actions.EllipseTool;
import com.lorrodor.shasta.actions.file.ExportDocumentAction;
import com.lorrodor.shasta.actions.ImportImageAction;
import com.lorrodor.shasta.actions.ImportImageAction2;
import com.lorrodor.shasta.actions.ImportImagesAction;
import com.lorrodor.shasta.actions.InsertShapeAction;
import com.lorrodor.shasta.actions.InsertTextAction;
import com.lorrodor.shasta.actions.file.NewDocumentAction;
import com.lorrodor.shasta.actions.PageSetupAction;
import com.lorrodor.shasta.actions.RectangleTool;
import com.lorrodor.shasta.actions.ResizeAction;
import com.lorrodor.shasta.actions.ShapeAction;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.ToolPanel;

import java.awt.Image;

// *****************************************************************************
public class EditorWindow extends BaseWindow {
// *****************************************************************************


	// === Initialization ======================================================
	
	/**
	 * Reverses the character masking applied to embedded strings.
	 */
	private static java.lang.String decodeString(String str) {
		// XORs each character with one of five masks chosen by its index modulo 5 and interns the
		// result. For example, index 9 takes the fifth mask, since 9 % 5 = 4.
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 94;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 104;
					break;
				default:
					mask = 21;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Index 0 is the name of the system property tested in createToolBar, and indexes 1 to 3 are
	 * the names of the images loaded by getWindowIcons.
	 */
	private static final java.lang.String[] resourceNames = new java.lang.String[] {
		decodeString(""), decodeString(""), decodeString(""), decodeString("")
	};
	
	
	// === Overrides ===========================================================
	
	/**
	 * Creates a tool bar.
	 * 
	 * @return the tool bar menu
	 */	
	@Override
	protected UpdatingMenu createToolBar() {
		UpdatingMenu toolBar = new UpdatingMenu(toolBarTitle);
		toolBar.add(AddItemsAction.instance.createMenuItem());
		toolBar.add(ImportDocumentAction.instance.createMenuItem());
		// System.getProperty returns null only when the property is unset, so any value at all
		// adds the open-document item after the two fixed entries.
		if (System.getProperty(resourceNames[0]) != null)
			toolBar.add(OpenDocumentAction.instance.createMenuItem());
		return toolBar;
	}
	
	/**
	 * Creates and returns the file menu.
	 * 
	 * @return the file menu
	 */	
	@Override
	public UpdatingMenu createMenuBar() {
		// Items appear in the order they are added, and the four addSeparator calls split the menu
		// into five groups.
		UpdatingMenu fileMenu = new UpdatingMenu(fileMenuTitle);
		fileMenu.setMnemonic(fileMenuMnemonic);
		fileMenu.add(NewDocumentAction.instance.createMenuItem());
		fileMenu.add(ResizeAction.instance.createMenuItem());
		fileMenu.add(ImportImagesAction.instance.createMenuItem());
		fileMenu.addSeparator();
		fileMenu.add(ExportDocumentAction.instance.createMenuItem());
		fileMenu.add(AddShapeAction.instance.createMenuItem());
		fileMenu.add(CaptureAction.instance.createMenuItem());
		fileMenu.addSeparator();
		fileMenu.add(DeleteItemAction.instance.createMenuItem());
		fileMenu.add(ShapeAction.instance.createMenuItem());
		fileMenu.addSeparator();
		fileMenu.add(ImportImageAction.instance.createMenuItem());
		fileMenu.add(DuplicateItemAction.instance.createMenuItem());
		fileMenu.add(ImportImageAction2.instance.createMenuItem());
		fileMenu.addSeparator();
		fileMenu.add(RectangleTool.instance.createMenuItem());
		fileMenu.add(InsertTextAction.instance.createMenuItem());
		fileMenu.add(EllipseTool.instance.createMenuItem());
		fileMenu.add(InsertShapeAction.instance.createMenuItem());
		fileMenu.add(PageSetupAction.instance.createMenuItem());
		return fileMenu;
	}

	/**
	 * Returns the window icons.
	 * 
	 * @return a List of Image objects
	 */
	@Override
	protected java.util.List<Image> getWindowIcons() {
		// Icons are added in reverse index order (3, then 2, then 1), and the LinkedList keeps
		// that order in the returned list.
		java.util.List<Image> icons = new java.util.LinkedList<Image>();
		QResourceManager resourceManager = QResourceManager.getInstance();
		icons.add(resourceManager.getImage(resourceNames[3]).getImage());
		icons.add(resourceManager.getImage(resourceNames[2]).getImage());
		icons.add(resourceManager.getImage(resourceNames[1]).getImage());
		return icons;
	}
	
	/**
	 * Creates primary tool panel.
	 * 
	 * @return a ToolPanel object
	 */	
	@Override
	protected ToolPanel createPrimaryPanel() {
		// Both panel hooks build a new panel object on every call instead of reusing one.
		return new PrimaryToolPanel();
	}

	/**
	 * Creates secondary tool panel.
	 * 
	 * @return a ToolPanel object
	 */
	@Override
	protected ToolPanel createSecondaryPanel() {
		return new SecondaryToolPanel();
	}
	
	
}
// *****************************************************************************
