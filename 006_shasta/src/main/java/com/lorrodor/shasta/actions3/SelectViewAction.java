/*
 * Action that edits the key codes of a key-combo viewlet in a modal dialog. The target is the
 * selected viewlet itself or, when a page is selected, the one key-combo viewlet inside that
 * page's layout. After a confirmed dialog, the edited key codes are copied onto the viewlet inside
 * one edit, the document is notified and the current settings are reselected. A cancelled dialog
 * only triggers updateState.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.KeyComboViewlet;
import com.lorrodor.shasta.ui3.EditDialog;

import java.awt.event.ActionEvent;
import java.util.List;

public class SelectViewAction extends BaseAction {
	public static SelectViewAction instance;
	
	private static final String[] strings;
	// Decodes the resource strings, one stage per entry.
	static {
	    String[] decoded = new String[4];
	    int index = 0;
	    int stageIndex = 0;
	    String[] nextStage = decoded;
	    String nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
	    decode:
	    while (true) {
	        char[]    encChars   = nextDecoded.toCharArray();
	        for (int i=0,   len=encChars.length; i<len;    i++) {
	            encChars[i] = (char) (encChars[i] ^ switch (i%5) {
	                case 0  -> 59;
	                case 1  -> 58;
	                case 2  -> 119;
	                case 3  -> 112;
	                default -> 90;
	            });
	        }
			nextDecoded = new String(encChars).intern();
			
			switch (stageIndex) {
	        case 0 -> {
	            nextStage[index] = nextDecoded;
	            index     = 1; 
	            nextStage = decoded;
	            nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
	            stageIndex = 1; 
	        }
	        case 1 -> {
	            nextStage[index] = nextDecoded;
	            index     = 2; 
	            nextStage = decoded;
	            nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
	            stageIndex = 2; 
	        }
	        case 2 -> {
	            nextStage[index] = nextDecoded;
	            index     = 3; 
	            nextStage = decoded;
	            nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
	            stageIndex = 3; 
	        }
	        case 3 -> {
	            nextStage[index] = nextDecoded;
	            // Last stage
	            break decode;
	        }
	      }
	    }
	    strings = decoded;
	    // Created after strings is set because the constructor reads label and icon paths from it.
	    instance = new SelectViewAction();
	}
	
	/**
	 * strings[1] is the label, strings[0] the small icon and strings[2] the disabled icon.
	 */
	public SelectViewAction() {
		super(strings[1]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[2]);
	}
	
	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		logExecution();
		KeyComboViewlet keyComboLabel = getSelectedView();
		if (keyComboLabel == null)
			return; 
		EditDialog qEditDialog = 
			new EditDialog(QViewletBuilderApp.getInstance().getFrame());
		qEditDialog.setEntry(keyComboLabel);
		boolean bool = qEditDialog.showModal();
		// The dialog is disposed before its result is used; its entry is still read from it
		// afterwards.
		qEditDialog.dispose();
		// On cancel, updateState is called and the method returns before any edit begins.
		if (!bool) {
			updateState();
			return;
		} 
		beginEdit();
		// Only the key codes are copied from the dialog's entry; other fields of the viewlet are
		// untouched.
		keyComboLabel.setKeyCodes(qEditDialog
			.getEntry().getKeyCodes());
		DocumentManager.getInstance()
			.notifyUpdated(keyComboLabel);
		// Selection moves to getCurrentSettings, not to the edited viewlet.
		SelectionManager.getInstance()
			.select(this, getCurrentSettings());
		endEdit();
	}
	
	public KeyComboViewlet getSelectedView() {
		Object obj = 
			(SelectionManager.getInstance())
			.getSelection();
		// Writes strings[3] followed by the selection's class to standard output on every call.
		System.out.println(strings[3] + obj.getClass());
		if (obj instanceof KeyComboViewlet) {
			return (KeyComboViewlet)obj;
		}
		// A page is searched for a PageLayout child, and that layout for key-combo viewlets.
		if (obj instanceof Page) {
			PageLayout compositeShape = 
				(PageLayout)((Page)obj).findChild(
					PageLayout.class);
			if (compositeShape != null) {
				List list = 
					compositeShape.findChildren(KeyComboViewlet.class);
				// Only exactly one match yields a target; a layout with none or with two falls
				// through to null.
				if (list.size() == 1)
					return (KeyComboViewlet)list.get(0); 
			} 
		} 
		return null;
	}
}
