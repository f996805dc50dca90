/*
 * Toolbar action whose effect depends on the navigator's current node. On a ViewletCatalog it
 * drops a popup menu with the folder, document, shortcut and options actions below the toolbar
 * button. On a FileItemNode whose isProject is true, it shows a FileImportDialog and, when the
 * dialog is confirmed and its file passes two checks, starts an UploadTask. The popup is built
 * once in the constructor from the other actions' shared instances.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.FileImportDialog;
import com.lorrodor.shasta.browser.FileOps;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletFileItem;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

public final class ProcessAction extends BaseAction {
	
	private ContextPopupMenu popupMenu;
	
	public ProcessAction() {
		super(strings[0]);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
		
		// Building the menu reads NewFolderAction.instance and the others, so those classes
		// initialize when this constructor runs.
		popupMenu = new ContextPopupMenu();
		popupMenu.add(NewFolderAction.instance.createMenuItem());
		popupMenu.add(NewDocumentAction.instance.createMenuItem());
		popupMenu.add(NewShortcutAction.instance.createMenuItem());
		popupMenu.add(OptionsAction.instance.createMenuItem());
		
	}

	@Override
	public boolean isApplicable() {
		if(!super.isApplicable())
			return false;
		TreeNode item = Navigator.getInstance().getCurrent();
		// The action is enabled only for a catalog node or for a node that canExport accepts.
		return (item instanceof ViewletCatalog || canExport());
	}
	
	public void actionPerformed(ActionEvent e) {
		logExecution();
		if(!isApplicable()) {
			return;
		}
		Navigator nav = Navigator.getInstance();
		TreeNode item;
		
		item = nav.getCurrent();
		if(item instanceof ViewletCatalog) {
			// Only a ToolbarButton source gets the popup, since the menu is placed relative to
			// that button. Any other source does nothing.
			if(!(e.getSource() instanceof ToolbarButton))
				return;
			ToolbarButton button = (ToolbarButton)e.getSource();
			Dimension size = button.getSize();
			// The point (0, height) places the menu's top-left corner at the button's bottom-left
			// corner.
			Point relPoint = new Point(0, size.height);
			popupMenu.showAt(button, relPoint);
			
			return;
		}
		
		if(canExport()) {
			
			// This cast holds because canExport just checked the same navigator current node.
			FileItemNode fileNode = (FileItemNode)nav.getCurrent();
			FileImportDialog dialog = new FileImportDialog(BaseApplication.getInstance().getFrame(), true);
			boolean confirmed = dialog.showModal();
			// The dialog is disposed right after the modal call returns, and its values are still
			// read below from the same object.
			dialog.dispose();
			
			if(confirmed) {
				File targetFile = dialog.getFile();
				String colorScheme = dialog.getTitleText();
				String numbering = dialog.getDescription();
				String fileType = dialog.getKeywords();
				
				// A target reported by FileOps.isCurrentFile is rejected through showCopyError. A
				// target that does not exist is rejected through showDeleteError.
				if(FileOps.isCurrentFile(targetFile)) {
					FileOps.showCopyError(targetFile);
					return;
				}

				if(!targetFile.exists()) {
					FileOps.showDeleteError(targetFile);
					return;
				}
				
				// The three dialog texts are handed to UploadTask in this order: title text,
				// description, keywords.
				UploadTask op = new UploadTask(fileNode, targetFile, colorScheme, numbering, fileType);
				op.start();
			}
			
			return;
		}
		
		if(isSingleSelection()) {
			FileImportDialog dialog = new FileImportDialog(BaseApplication.getInstance().getFrame(), true);
			dialog.showModal();
		}
	}
	
	private boolean canExport() {
		// This is true only for a FileItemNode whose isProject returns true. Any other node gives
		// false.
		TreeNode item = Navigator.getInstance().getCurrent();
		if(item instanceof FileItemNode) {
			FileItemNode fileNode = (FileItemNode)item;
			if(fileNode.isProject())
				return true;
		}
		return false;
	}
	
	private boolean isSingleSelection() {
		Navigator nav = Navigator.getInstance();
		LinkedList<TreeNode> list = nav.getSelection();
		// A null selection gives false. Otherwise the selection must hold exactly one element, and
		// that element must be a ViewletFileItem.
		if(list == null)
			return false;
		if(list.size() == 1 && list.getFirst() instanceof ViewletFileItem)
			return true;
		return false;
	}
	
	private final static String[] strings;
	
	static {
		// Each block applies the XOR keys 0x53, 0x11, 0x74, 0x37, 0x32 by position mod 5 and
		// interns the result.
		strings = new String[3];
		
		{
			char[] buf = "".toCharArray();
			int l = buf.length;
			for(int i=0; i<l; i++){
				char c = buf[i];
				switch (i % 5){
					case 0:
						c = (char)(c ^ 0x53);
						break;
					case 1:
						c = (char)(c ^ 0x11);
						break;
					case 2:
						c = (char)(c ^ 0x74);
						break;
					case 3:
						c = (char)(c ^ 0x37);
						break;
					case 4:
						c = (char)(c ^ 0x32);
						break;
				}
				buf[i] = c;
			}
			strings[0] = new String(buf).intern();
		}
		
		{
			char[] buf = "".toCharArray();
			int l = buf.length;
			for(int i=0; i<l; i++){
				char c = buf[i];
				switch (i % 5){
					case 0:
						c = (char)(c ^ 0x53);
						break;
					case 1:
						c = (char)(c ^ 0x11);
						break;
					case 2:
						c = (char)(c ^ 0x74);
						break;
					case 3:
						c = (char)(c ^ 0x37);
						break;
					case 4:
						c = (char)(c ^ 0x32);
						break;
				}
				buf[i] = c;
			}
			strings[1] = new String(buf).intern();
		}
		
		{
			char[] buf = "".toCharArray();
			int l = buf.length;
			for(int i=0; i<l; i++){
				char c = buf[i];
				switch (i % 5){
					case 0:
						c = (char)(c ^ 0x53);
						break;
					case 1:
						c = (char)(c ^ 0x11);
						break;
					case 2:
						c = (char)(c ^ 0x74);
						break;
					case 3:
						c = (char)(c ^ 0x37);
						break;
					case 4:
						c = (char)(c ^ 0x32);
						break;
				}
				buf[i] = c;
			}
			strings[2] = new String(buf).intern();
		}
		
	}
	
	/**
	 * This must follow the static block, because the constructor reads strings and static
	 * initializers run in textual order.
	 */
	public static ProcessAction instance = new ProcessAction();
	
}
