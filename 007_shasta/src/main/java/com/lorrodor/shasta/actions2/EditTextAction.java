/*
 * Edits the key codes of a KeyComboViewlet picked from the current selection in a modal dialog and
 * writes the result back as one undoable edit. getEditableTarget resolves the selection.
 * actionPerformed shows EditDialog on the application frame. Only when the dialog reports a change
 * does it copy the key codes, notify the document manager and reselect the current settings, all
 * between beginEdit and endEdit.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui3.EditDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SpecialTool;
import com.lorrodor.shasta.view.KeyComboViewlet;

import java.awt.event.ActionEvent;
import java.util.List;

public class EditTextAction extends BaseAction
{
	private static final String strings[] = { decode(""), decode(""), decode("") };

	public static EditTextAction INSTANCE = new EditTextAction();

	public EditTextAction()
	{
		super(strings[1]);
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[0]);
	}
	
	/**
	 * Gets the editable <code>TextViewlet</code> which is the selection,
	 * belongs to a selected <code>TextContainer</code> or is the only one
	 * in the layout of a selected page.
	 * 
	 * @return the text when found otherwise null
	 */
	public KeyComboViewlet getEditableTarget()
	{
		Object selected = SelectionManager.getInstance().getSelection();
		if(selected instanceof KeyComboViewlet)
		{
			return (KeyComboViewlet) selected;
		}
		else if(selected instanceof SpecialTool)
		{
			// A SpecialTool selection is edited through the viewlet its getSettings returns.
			return ((SpecialTool) selected).getSettings();
		}
		else if(selected instanceof Page)
		{
			PageLayout layout = (PageLayout)((Page)selected).findChild(PageLayout.class);
			if(layout != null)
			{
				List textList = layout.findChildren(KeyComboViewlet.class);
				// When the layout holds zero or several candidates, the result is null, because no
				// single viewlet can be chosen.
				if(textList.size() == 1)
				{
					return (KeyComboViewlet) textList.get(0);
				}
			}
		}
		
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean changed;
		logExecution();
		KeyComboViewlet textViewlet = getEditableTarget();
		if(textViewlet == null)
			return;
		
		EditDialog dialog = new EditDialog(QViewletBuilderApp.getInstance().getFrame());

		dialog.setEntry(textViewlet);

		changed = dialog.showModal();
		// The entry is read from the dialog below, after dispose.
		dialog.dispose();
		if (!changed)
		{
			// A cancelled or unchanged dialog opens no edit and only refreshes the action's
			// enabled state.
			updateState();
			return;
		}
		beginEdit();

		textViewlet.setKeyCodes(dialog.getEntry().getKeyCodes());
		DocumentManager.getInstance().notifyUpdated(textViewlet);
		SelectionManager.getInstance().select((Object)this, getCurrentSettings());
		endEdit();
		return;
	}

	/** Restores a string stored in XOR-encoded form. */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 109;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 21;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
