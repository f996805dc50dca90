/*
 * Starts a new capture from a chosen configuration and installs its result as the current
 * document. When a document is open it is first closed through a listener that wraps this action;
 * otherwise the chooser dialog opens at once. The chosen item's controller runs with this action
 * as its callback, and onResult marks the result dirty, sets it and fires a CREATED event.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui5.CaptureCallback;
import com.lorrodor.shasta.ui5.PageChooserDialog;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ProjectManager;

import java.awt.event.ActionEvent;
import java.util.List;

/** Action to show the dialog for choosing a capture.
  */
public class SelectCaptureAction extends BaseAction implements CaptureCallback {

	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

	public static SelectCaptureAction instance = new SelectCaptureAction();

	public static int flag;

	
	/**
	 * Name, description and both icons come from the decoded table.
	 */
	protected SelectCaptureAction()
	{
		super(strings[1],strings[2]);
		setSmallIconFromPath(strings[3]);
		setDisabledIconFromPath(strings[0]);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		// Closing may not finish at once, so it takes a listener built around this action rather
		// than opening the dialog directly.
		if (DocumentManager.getInstance().hasDocument())
			DocumentManager.getInstance().closeDocument(new JobListener(this));
		else
			showSelectionDialog();
	}
	
	
	public void showSelectionDialog()
	{
		List configs = ProjectManager.getInstance().getListeners();

		PageChooserDialog dlg = new PageChooserDialog(AppConfig.getInstance().getFrame(),configs);
		dlg.showModal();
		// Disposed before the approval check, which still reads the dialog's state afterwards.
		dlg.dispose();
		if (!dlg.isApproved())
			return;
		
		// This action is the callback, so a finished capture arrives in onResult.
		dlg.getSelectedItem().createController().run(this);
	}
	
	
	@Override
	public void onResult(Document2 result)
	{
		// Marked dirty because the captured document has never been saved.
		result.setDirty(true);
		DocumentManager.getInstance().setDocument(result);
		DocumentManager.getInstance().fireEvent(new DocumentEvent2(this,result,EventType.CREATED));
	}


	/** Decodes an obfuscated string constant.
	 */
	private static String decode(String text)
	{
		// Same five-key positional XOR as in the other actions, with its own keys; the result is
		// interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
			case 0: key = 54; break;
			case 1: key = 22; break;
			case 2: key = 19; break;
			case 3: key = 73; break;
			default: key = 37; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
