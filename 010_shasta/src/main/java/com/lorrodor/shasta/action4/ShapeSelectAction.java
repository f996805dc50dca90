/*
 * Edits the key codes of a key combo label through a data dialog. The target is either a selected
 * KeyComboLabel or, when a page is selected, the only KeyComboLabel among the descendants of the
 * page's ContainerShape child. On confirm, the label's key codes are replaced with those from the
 * dialog's data inside beginEdit and endEdit, and the change is reported. On cancel, updateState
 * runs and nothing is edited.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.DataDialog;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.KeyComboLabel;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;
import java.util.List;

public class ShapeSelectAction extends BaseAction
{
	public static ShapeSelectAction INSTANCE;

	private static final int[] mask = {116, 33, 63, 120, 90};
	private static final String[] strings40;
	
	//	XOR-decode the stored strings, then create the shared instance
	static
	{
		String[] tmpStrings = {"", "", "", ""};
		strings40 = new String[tmpStrings.length];
		for(int n = 0; n < tmpStrings.length; n += 1)
		{
			char[] dst = tmpStrings[n].toCharArray();
			char[] src = tmpStrings[n].toCharArray();
			for(int inx = 0; inx < src.length; inx += 1)
				dst[inx] = (char)(src[inx] ^ mask[inx%5]);
			strings40[n] = new String(dst).intern();
		}
		INSTANCE = new ShapeSelectAction();
	}
	public ShapeSelectAction()
	{
		super(strings40[1]);
		setSmallIconFromPath(strings40[3]);
		setDisabledIconFromPath(strings40[2]);
	}

	public void actionPerformed(ActionEvent evt)
	{
		logExecution();
		
		KeyComboLabel shape = findTargetShape();
		if(shape == null)
			return;
		DataDialog dlg = new DataDialog(QViewletBuilderApp.getInstance().getFrame());
		dlg.setData(shape);
		
		boolean okay = dlg.showModal();
		
		dlg.dispose();
		// The dialog is disposed before the result is checked, so both branches work from a closed
		// dialog.
		if(!okay)
		{
			updateState();
			return;
		}
		
		beginEdit();
		shape.setKeyCodes(dlg.getData().getKeyCodes());
		DocumentController.getInstance().notifyChangedWith(shape);
		// Selects whatever getCurrentSettings returns, rather than the edited label.
		SelectionManager.getInstance().select(this, getCurrentSettings());
		
		endEdit();
	}

	public KeyComboLabel findTargetShape()
	{
		Object selection = SelectionManager.getInstance().getSelection();
		// Writes the selection's class to standard output on every lookup, including lookups made
		// from actionPerformed.
		System.out.println(strings40[0] + selection.getClass());
		if(selection instanceof KeyComboLabel)
			return (KeyComboLabel)selection;
		//	a page whose container holds exactly one key combo also counts
		if(selection instanceof Page)
		{
			Page selectedPage = (Page)selection;
			ContainerShape cs = (ContainerShape) selectedPage
					.findChild(ContainerShape.class);
			if(cs != null)
			{
				List keyCombos = cs
						.getDescendants(KeyComboLabel.class);
				// The count must be exactly one: a container with no key combos, or with two or
				// more, gives no target.
				if(keyCombos.size() == 1)
				{
					return (KeyComboLabel)keyCombos.get(0);
				}
			}
		}
		// Any other selection type yields null, and the action then does nothing.
		return null;
	}
}
