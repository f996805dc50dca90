/*
 * Imports a batch of images picked in a modal list dialog, wrapping each one in an
 * AlignedImagePanel that becomes the title block of a new page. The pages go into the active root
 * container in entry order, either after the first selected page or at the end. One MultiUndoEdit
 * opened on the container records them all. ItemAction's public reentrant flag is read once at the
 * start; when it is set, the loop stops at its first entry.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action2.MultiUndoEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.picker.ImageListDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageEntry;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

public class ImportImagesAction extends BaseAction {
	public static ImportImagesAction instance ;

	
	private ImportImagesAction() {
		super(strings[0], null) ;
		setShortDescription(QResourceManager.getInstance().getString(strings[1])) ;
		setSmallIconFromPath(strings[3]) ;
		setDisabledIconFromPath(strings[2]) ;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The flag is copied once so the whole run sees a single value even if the flag changes
		// meanwhile.
		boolean shadow=ItemAction.reentrant ;
		logExecution() ;
		ItemContainer container = SelectionResolver.getActiveRoot() ;
		if (container==null)
			return ;
		
		ImageListDialog dialog = new ImageListDialog(Application.getInstance().getFrame(), true) ;

		dialog.setDisplaySize(new Dimension(container.getWidth(), container.getHeight())) ;
		boolean result = dialog.showModal() ;
		
		if (result) {
			int index = -1 ;
			Page page = SelectionResolver.getFirstPage() ;
			if (page==null) {
				// Example: with no selected page and the flag clear, a container with 5 children
				// gets the new pages from index 5 on, so they are appended; a selected page at
				// index 2 makes them start at 3.
				index = container.getChildCount() ;
				if (shadow)
					index=container.indexOf(page)+1 ;
			} else {
				index = container.indexOf(page)+1 ;
			}
			PageDocument document = (PageDocument) container.getDocument() ;
			Vector entries =  dialog.getItems() ;
			// An empty selection returns before any undo edit is opened.
			if (entries.size()==0)
				return ;
			
			MultiUndoEdit multiUndoEdit = new MultiUndoEdit(this) ;
			
			// The edit is opened on the container before the first insert; endEdit below runs
			// whether or not the loop finished.
			multiUndoEdit.beginEdit(container) ;
			Page topPage = null ;
			
			int i=0 ;
			while (i<entries.size()) {
				ImageEntry entry = (ImageEntry) entries.elementAt(i) ;
				String title = entry.getFile().getName() ;
				if (shadow)
					break ;
				
				
				// A selected entry stretches its image; an unselected one is centred.
				DisplayMode displayMode = entry.isSelected() ? DisplayMode.STRETCH : DisplayMode.CENTER ;
				
				AlignedImagePanel imagePanel = new AlignedImagePanel() ;
				imagePanel.attachTo((DocumentItem) document) ;
				imagePanel.setName(title) ;
				imagePanel.setAlignment(displayMode) ;
				
				CachedImage imageRef = document.addImage(entry.getImage(), title) ;
				
				imagePanel.setContent(imageRef) ;
				
				// Each page is attached to the container's document and given defaults before it
				// is inserted.
				Page nextPage = new Page() ;
				nextPage.attachTo(container.getDocument()) ;
				nextPage.applyDefaults() ;
				
				nextPage.setTitleBlock(imagePanel) ;
				
				// The post-increment keeps entry order: three entries starting at index 3 land at
				// 3, 4 and 5.
				container.insertChild(nextPage, index++) ;
				// The first inserted page is the one selected afterwards.
				if (topPage == null)
					topPage = nextPage ;
				multiUndoEdit.addEntry(nextPage) ;
				i++ ;
			}
			// A loop cut short leaves the document unmarked and unselected
			if (!shadow) {
				document.setDirty(true) ;
				DocumentController.getInstance().notifyChangedWith(container) ;
				SelectionManager.getInstance().select(this, topPage);
			}
			multiUndoEdit.endEdit() ;
		}
		
		dialog.dispose() ;
		dialog = null ;
	}
	

	@Override
	public boolean isApplicable() {
		return isEditingEnabled() ;
	}
	
	private static final String[] strings={
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	};
	
	static {
		instance = new ImportImagesAction() ;
	}
	
		private static char[] decodeChars(String text) {
		return text.toCharArray();
		}
		// Reverses the XOR masking of the string constants
		private static String decodeString(char[] chars) {
		int i, length;
		for (i = 0, length = chars.length; length > i; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c ^= 0x51;
				break;
			case 1:
				c ^= 0x7c;
				break;
			case 2:
				c ^= 0x4f;
				break;
			case 3:
				c ^= 0x30;
				break;
			default:
				c ^= 0x14;
			}
			chars[i] = c;
			}
		return new String(chars).intern();
		}
}
