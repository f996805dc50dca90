/*
 * Adds content in one of two ways, depending on the current item. On the root node it pops up a
 * menu of folder, import and dialog actions beneath the toolbar button that fired the event. On a
 * project FileNode2 it shows a file import dialog and, if the user confirms and the path passes
 * the checks, starts an UploadTask into that node. canEnable allows only these two cases, and
 * actionPerformed rechecks it before branching.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.accessory.Palette;
import com.lorrodor.shasta.browser.DocumentManager;
import com.lorrodor.shasta.browser.FileImportDialog;
import com.lorrodor.shasta.browser.FileOperations;
import com.lorrodor.shasta.explorer.DocumentItem;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.browser.explorer.RecordItem;
import com.lorrodor.shasta.explorer.RootNode;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.ui.ToolButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

/**
 * The Class OpenFileAction.
 */
@SuppressWarnings("serial")
public class OpenFileAction extends ConditionalAction
{

	/** The strings5. */
	private static final String[] strings5 = getStrings();

	/** The Constant instance. */
	public static OpenFileAction instance = new OpenFileAction();

	/**
	 * Instantiates a new open file action.
	 */
	public OpenFileAction()
	{
		// strings5 is declared before instance, so the array is already filled when the static
		// initializer runs this constructor. Reversing the two fields would index a null array.
		super(strings5[2]);

		setSmallIconByName(strings5[1]);
		setDisabledIconByName(strings5[0]);

		// The menu is built once per instance from the shared instances of three other actions.
		popupMenu = new Palette();

		popupMenu.add(AddFolderAction.INSTANCE.createPlainMenuItem());
		popupMenu.add(ImportAction.INSTANCE.createPlainMenuItem());
		popupMenu.add(ShowDialogAction.instance.createPlainMenuItem());
	}

	/** The popup menu. */
	private Palette popupMenu;

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.action.ConditionalAction#canEnable()
	 */
	@Override
	public boolean canEnable()
	{
		if(super.canEnable() == false)
		{
			return false;
		}

		if(DocumentManager.getInstance().getCurrentItem() instanceof RootNode)
		{
			return true;
		}

		if(isDialogTarget())
		{
			return true;
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		logName();

		if(canEnable() == false)
		{
			return;
		}

		final DocumentManager documentManager = DocumentManager.getInstance();

		if(documentManager.getCurrentItem() instanceof RootNode)
		{
			// the popup menu opens below the tool button that fired the event

			if((e.getSource() instanceof ToolButton) == false)
			{
				// Without a ToolButton source there is no component to anchor the menu to, so
				// nothing is shown.
				return;
			}

			final ToolButton button = (ToolButton) e.getSource();

			final Dimension dim = button.getSize();

			popupMenu.show(button, new Point(0, dim.height));

			// With ConditionalAction.level at 0, each branch returns once it has handled the
			// event; otherwise control falls through to the next check.
			if(level == 0){return;}

		}

		if(isDialogTarget())
		{
			final FileNode2 target = (FileNode2) documentManager.getCurrentItem();

			// prompt 'import' action dialog

			final FileImportDialog dlg = new FileImportDialog(AppConfig.getInstance().getFrame(), true);

			final boolean confirmed = dlg.isConfirmed();

			dlg.dispose();

			if(confirmed)
			{
				final File file = dlg.getFile();

				final String title = dlg.getFileTitle();

				final String description = dlg.getDescription();

				final String extra = dlg.getExtra();

				// A non-empty directory is reported before the existence check, and either failure
				// returns without starting an upload.
				if(FileOperations.isNonEmptyDirectory(file))
				{
					FileOperations.reportDirectory(file);

					return;
				}

				if(file.exists() == false)
				{
					FileOperations.reportMissing(file);

					return;
				}

				// The upload is given the project node together with the title, description and
				// extra text entered in the dialog.
				final UploadTask impl = new UploadTask(target, file, title, description, extra);

				impl.start();
			}

			if(level == 0){return;}

		}

		if(isSingleRecordSelection())
		{
			final FileImportDialog dlg = new FileImportDialog(AppConfig.getInstance().getFrame(), true);

			dlg.isConfirmed();
		}
	}

	/**
	 * Checks if is dialog target.
	 *
	 * @return true, if is dialog target
	 */
	private boolean isDialogTarget()
	{
		final DocumentItem selection = DocumentManager.getInstance().getCurrentItem();

		// Only a FileNode2 whose isProject is true qualifies; any other current item, including
		// null, gives false.
		if(selection instanceof FileNode2 && ((FileNode2) selection).isProject())
		{
			return true;
		}

		return false;
	}

	/**
	 * Checks if is single record selection.
	 *
	 * @return true, if is single record selection
	 */
	private boolean isSingleRecordSelection()
	{
		final LinkedList list = DocumentManager.getInstance().getSelection();

		if(list == null || list.size() != 1)
		{
			return false;
		}

		if((list.getFirst() instanceof RecordItem) == false)
		{
			return false;
		}

		return true;
	}

	// decodes the string constants of this class
	private static String[] getStrings()
	{
		return new String[] {unscramble(""), unscramble(""), unscramble("")};
	}

	private static String unscramble(final String text)
	{
		final char[] chars = text.toCharArray();

		// Each char is XORed with the key for its index modulo 5, so index 6 gives 6 % 5 = 1 and
		// uses key 96. The result is interned.
		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 92;
					break;

				case 1:
					key = 96;
					break;

				case 2:
					key = 7;
					break;

				case 3:
					key = 41;
					break;

				default:
					key = 72;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
