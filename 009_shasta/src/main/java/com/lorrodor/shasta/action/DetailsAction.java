/*
 * Shows details for the one selected item. A library opens a content dialog, and an element is
 * checked against the main frame and activated in the quota manager. Any other item gets a modal
 * stats dialog. The shared instance is created in the static block after label has its value.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui4.ContentDialog;
import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.ui4.ViewletStatsDialog;
import com.lorrodor.shasta.browse.ElementItem;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.ViewletLibrary;
import com.lorrodor.shasta.quota.QuotaManager;
import com.lorrodor.shasta.quota.WizardStep;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JFrame;

public class DetailsAction extends EnabledWhenIdleAction
{
	public static DetailsAction instance;

	private static String label = decodeString("");

	public DetailsAction()
	{
		super(label);
	}

	@Override
	public boolean isEnabled()
	{
		if (!super.isEnabled()) return false;
	
		SelectionManager selMgr = SelectionManager.getInstance();
		LinkedList<LibraryItem> selectedItems = selMgr.getSelectedItems();
		// Enabled only when idle and exactly one item is selected.
		if ((selectedItems == null) || (selectedItems.size() != 1)) return false;
	
		return true;
	}

	public void actionPerformed(ActionEvent e)
	{
		execute();
	}
	
	public void execute()
	{
		// Only the idle state is checked here, not the single-selection rule, so callers must make
		// sure a selection exists; an empty list makes getFirst throw.
		if (!super.isEnabled()) return;

		SelectionManager selMgr = SelectionManager.getInstance();
		LinkedList<LibraryItem> selectedItems = selMgr.getSelectedItems();

		LibraryItem selectedItem = selectedItems.getFirst();

		if (selectedItem instanceof ViewletLibrary)
		{
			JFrame frame = Application.getInstance().getFrame();
			ContentDialog dlg = new ContentDialog(frame);
			dlg.showModal();
			dlg.dispose();
			// The method ends here unless LoggerFactory.stopFlag is nonzero, and then falls
			// through to the next branch.
			if ((LoggerFactory.stopFlag == 0)) return;
		}

		if (selectedItem instanceof ElementItem)
		{
			ElementItem elItem = (ElementItem)selectedItem;
			WizardStep elt = elItem.getLibraryElement();
			// The result of isAvailable is discarded; the element is activated regardless.
			elt.isAvailable(Application.getInstance().getFrame());
			QuotaManager.getInstance().activateItem(elt);
			if ((LoggerFactory.stopFlag == 0)) return;
		}

		// Reached for items that are neither libraries nor elements, or when stopFlag lets an
		// earlier branch fall through.
		JFrame frame = Application.getInstance().getFrame();
		ViewletStatsDialog dlg = new ViewletStatsDialog(frame, true);
		dlg.showDetails(selectedItem);
		dlg.showModal();
		dlg.dispose();
	}

	/*
	 * Decodes an XOR-obfuscated string constant.
	 */
	private static String decodeString(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0, ln = cs.length; i < ln; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 0x55;
					break;
				case 1:
					mask = 0x43;
					break;
				case 2:
					mask = 0x1d;
					break;
				case 3:
					mask = 0x50;
					break;
				default:
					mask = 0x4f;
					break;
			}
			cs[i] = (char)(cs[i] ^ mask);
		}
		return new String(cs).intern();
	}

	/**
	 * Runs after label is initialized, because static initializers run in textual order.
	 */
	static
	{
		instance = new DetailsAction();
	}
}
