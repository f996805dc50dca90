/*
 * Edits the selected connector's settings through a dialog. canRun requires editing to be enabled
 * and the selection to be a ConnectorViewlet. actionPerformed checks canRun first, so the dialog
 * is built only for a connector, and the dialog is then loaded from that connector. On confirm,
 * handle fetches the connector again and saves the dialog's settings into it between beginEdit and
 * endEdit, then reselects the connector and reports the change.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.MessageDialog;
import com.lorrodor.shasta.dialog4.PageSettingsDialog;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.event.ActionEvent;

public class PropertiesDialogAction extends BaseAction implements Callback
{
	public static PropertiesDialogAction INSTANCE;
	
	private static final int[] mask = {69, 83, 124, 30, 107};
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
		INSTANCE = new PropertiesDialogAction();
	}
	
	public PropertiesDialogAction()
	{
		super(strings);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		logExecution();
		if(!canRun())
			return;
		ConnectorViewlet target = getActiveShape();
		MessageDialog dlg = new MessageDialog(QViewletBuilderApp.getInstance().getFrame(), false);
		dlg.setListener(this);
		dlg.loadSettings(target);
		boolean okay = dlg.showModal();
		if(okay)
			handle(dlg);
		dlg.dispose();
		// The listener is cleared after dispose, on both the confirm and the cancel path.
		dlg.setListener(null);
	}
	
	public void handle(Object returned)
	{
		ConnectorViewlet target = getActiveShape();
		// handle is public through Callback, so it checks for a connector itself instead of
		// relying on actionPerformed.
		if(target == null)
			return;
		PageSettingsDialog dlg = (PageSettingsDialog)returned;
		beginEdit();
		dlg.saveSettings(target);
		
		SelectionManager.getInstance().select(this, target);
		DocumentController.getInstance().notifyChangedWith(target);
		
		endEdit();
	}
	
	private ConnectorViewlet getActiveShape()
	{
		Object selected = SelectionManager.getInstance().getSelection();
		// A null or non-connector selection gives null, which in turn makes canRun false.
		if(selected instanceof ConnectorViewlet)
			return (ConnectorViewlet)selected;
		return null;
	}
	
	public boolean canRun()
	{
		return isEditingEnabled()&& getActiveShape() != null;
	}
}
