package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.EnvironmentUtils;
import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.SelectionUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui3.FileOpenDialog;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Imports pages into the active view.
 */
public class ImportItemsAction extends BaseAction
{
	public static ImportItemsAction instance;

	/** Locally cached commonly used string. */
	private static final String actionName;
	static
	{
		actionName = decodeString(decodeChars(""));

		instance = new ImportItemsAction();
	}

	public ImportItemsAction()
	{
		super(actionName, null);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		boolean done = ShowListDialogAction.stopFlag;
		ItemContainer target = SelectionResolver.getActiveRoot();
		if (target == null)
		{
			return;
		}

		FileOpenDialog dialog = 
			new FileOpenDialog(Application.getInstance().getFrame(), true);

		if (dialog.showModal())
		{
			Page firstImported = null;
			Page previous = EnvironmentUtils.getCurrentPage();
			int appendIndex = -1;
			int insertIndex;

			if (previous == null)
			{
				insertIndex = target.getChildCount();

				if (done)
				{
					insertIndex = target.indexOf(previous) + 1;
				}
			}
			else
			{
				insertIndex = target.indexOf(previous) + 1;
			}

			PageDocument drawingDoc = (PageDocument) target.getDocument();
			List<Page> pagesList = dialog.getSelectedItems();
			if ((drawingDoc == null) || (pagesList.size() == 0))
			{
				return;
			}
			SelectionUndoableEdit undoableEdit = new SelectionUndoableEdit(this);
			undoableEdit.beginRecording(target);

			for (Page page : pagesList)
			{
				int pagePosition = page.getLength();
				page.attachTo(target.getDocument());
				page.setLength(pagePosition);
				target.insertChild(page, insertIndex);
				++insertIndex;

				if (done)
				{
					break;
				}

				if (firstImported == null)
				{
					firstImported = page;
				}
				undoableEdit.recordChange(page);

				if (done)
				{
					break;
				}
			}

			if (!done)
			{
				// Flag document as modified and notify that the list has been updated.
				drawingDoc.setLoaded(true);
				DocumentManager.getInstance().notifyUpdated(target);

				// Select the first item imported.
				StateBroadcaster.getInstance().setValue(this, firstImported);
			}

			// Post the edit just performed.
			undoableEdit.endRecording();
		}

		dialog.dispose();
		dialog = null;
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled();
	}

	private static char[] decodeChars(String s)    {
		return s.toCharArray();
	}

	private static String decodeString(char[] car)  {
		for (int i = 0, car_length = car.length; i < car_length; i++)
		{
			car[i] = (char)(car[i] ^ ("\u0003\t&\u0018\u0012".charAt(i % 5)));
		}
		return new String(car).intern();
	}
}
