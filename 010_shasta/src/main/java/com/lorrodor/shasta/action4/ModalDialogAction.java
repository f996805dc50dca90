/*
 * Edits the first selected page through a modal properties dialog. actionPerformed fills the
 * dialog from the page. When the user confirms, it calls handle, which resolves the page again,
 * applies the dialog's values between beginEdit and endEdit, reports the change and reselects the
 * page. applyLevel sets the page length directly, using the same edit, notify and select sequence.
 * The action is offered whenever the selection is not multiple.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.ItemPropertiesDialog;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.event.ActionEvent;

public class ModalDialogAction extends BaseAction implements Callback
{
	public static ModalDialogAction INSTANCE;
	
	private static final int[] mask = {56, 111, 18, 39, 76};
	private static final String strings;
	
	//	XOR-decode the stored string, then create the shared instance
	static
	{
		String tmpStrings = "";
		char[] dst = tmpStrings.toCharArray();
		char[] src = tmpStrings.toCharArray();
		for(int inx = 0; inx < src.length; inx += 1)
			dst[inx] = (char)(src[inx] ^ mask[inx%5]);
		strings = new String(dst).intern();
		INSTANCE = new ModalDialogAction();
	}
	
	protected ModalDialogAction()
	{
		super(strings);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		logExecution();
		//	this only works for a page
		Page target = SelectionResolver.getFirstPage();
		if(target == null)
			return;
		ItemPropertiesDialog dlg = new ItemPropertiesDialog(Application.getInstance().getFrame(), true);
		dlg.setListener(this);
		dlg.populate(target);
		boolean okay = dlg.showModal();
		if(okay)
			handle(dlg);
		// The dialog is disposed and its listener is cleared whether or not the user confirmed.
		dlg.dispose();
		dlg.setListener(null);
	}
	
	public void handle(Object returned)
	{
		// Resolves the page anew, so a call made when no page is selected does nothing.
		Page target = SelectionResolver.getFirstPage();
		if(target == null)
			return;
		beginEdit();
		ItemPropertiesDialog dlg = (ItemPropertiesDialog)returned;
		dlg.applyTo(target);
		
		DocumentController.getInstance().notifyChangedWith(target);
		SelectionManager.getInstance().select(this, target);
		endEdit();
	}
	
	public void applyLevel(int level)
	{
		Page target = SelectionResolver.getFirstPage();
		if(target == null)
			return;
		beginEdit();
		// The level is stored as the page length unchanged, and no range is checked here.
		target.setLength(level);
		DocumentController.getInstance().notifyChangedWith(target);
		SelectionManager.getInstance().select(this, target);
		endEdit();
	}
	
	public boolean canRun()
	{
		// Only a multiple selection disables the action. An empty or non-page selection still
		// passes, and actionPerformed then returns early.
		if(SelectionManager.getInstance().hasMultiple())
			return false;
		return true;
	}
}
