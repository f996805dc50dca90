/*
 * Decides whether the single selected tree item can be acted on and, when run, handles it by kind.
 * A folder becomes the current item, an openable viewlet file goes to the document manager, and a
 * viewlet info node has its URL launched in a browser; otherwise the work goes to ImportAction2.
 * isApplicable and beforeAction test these cases in the same order.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletProperties;
import com.lorrodor.shasta.filetree.ViewletInfo;
import com.lorrodor.shasta.explorer.ViewletInfoNode;
import com.lorrodor.shasta.config.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

/**
 * The Class CloseItemAction.
 */
@SuppressWarnings("serial")
public class CloseItemAction extends ConditionalAction
{

	/** The Constant string. */
	private static final String string;

	/** The Constant instance. */
	public static CloseItemAction instance;
	/**
	 * Static code runs in textual order, so string is set before instance is built. Swapping them
	 * would pass null to the superclass constructor.
	 */
	static
	{
		{
			// decode the action name
			final char c[] = "".toCharArray();

			int len = c.length;
			// Each char is XORed with a key chosen by its index modulo 5; index 7 gives 7 % 5 = 2,
			// which picks 0x5c.
			for(int ruler = 0; len > ruler; ruler++)
			{
				char d = c[ruler];
				int e = 0;
				switch(ruler % 5)
				{
					case 0:
						e = 0x2d;
						break;

					case 1:
						e = 0x70;
						break;

					case 2:
						e = 0x5c;
						break;

					case 3:
						e = 0xa;
						break;

					case 4:
						e = 0x2b;
						break;

				}
				d = (char) (d ^ e);
				c[ruler] = d;
			}
			string = new String(c).intern();
		}
		instance = new CloseItemAction();
	}

	/**
	 * Instantiates a new close item action.
	 */
	public CloseItemAction()
	{
		super(string);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.action.ConditionalAction#canEnable()
	 */
	@Override
	public boolean isApplicable()
	{
		if(super.isApplicable() == false)
		{
			return false;
		}

		final AppModel dm = AppModel.getInstance();

		final LinkedList list = dm.getItems();

		// Exactly one item must be selected; a null list, an empty list or a multi-selection
		// disables the action.
		if(list == null || list.size() != 1)
		{
			return false;
		}

		final TreeNode item = (TreeNode) list.getFirst();

		if(item.isFolder())
		{
			return true;
		}

		final boolean isFileOpenable = isFileOpenable(item);

		if(isFileOpenable)
		{
			return true;
		}

		if(isConfigItem(item))
		{
			return true;
		}

		// As a last resort, the action is applicable whenever ImportAction2 is, even for items
		// that match no case above.
		if(ImportAction2.instance.isApplicable())
		{
			return true;
		}

		return false;
	}

	/**
	 * Checks if is config item.
	 *
	 * @param item the item
	 * @return true, if is config item
	 */
	private boolean isConfigItem(final TreeNode item)
	{
		final boolean isConfigItem = item instanceof ViewletInfoNode;

		return isConfigItem;
	}

	/**
	 * Checks if is file openable.
	 *
	 * @param item the item
	 * @return true, if is file openable
	 */
	protected boolean isFileOpenable(final TreeNode item)
	{
		if((item instanceof ViewletInfo) == false)
		{
			return false;
		}

		// A ViewletProperties item is openable only when it is hidden; a visible one is rejected
		// here.
		if(item instanceof ViewletProperties && ((ViewletProperties) item).isHidden() == false)
		{
			return false;
		}

		final File file = ((ViewletInfo) item).getFile();

		// A null file skips this existence check and goes straight on to the handler lookup.
		if(file != null && file.exists() == false)
		{
			return false;
		}

		if(com.lorrodor.shasta.document.DocumentManager.getInstance().findHandler(file).isVisible() == false)
		{
			return false;
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		logExecution();

		beforeAction();
	}

	/**
	 * Opens the selected item.
	 */
	@Override
	public void beforeAction()
	{
		// This recheck ensures the list holds exactly one TreeNode before the unchecked getFirst
		// and casts below.
		if(isApplicable() == false)
		{
			return;
		}

		final AppModel dm = AppModel.getInstance();

		final TreeNode item = (TreeNode) dm.getItems().getFirst();

		if(item.isFolder())
		{
			final AppModel dm2 = AppModel.getInstance();

			dm2.setCurrentItem(item);

			// When ConditionalAction.level is 0, the method stops after the first matching case.
			// Any other value lets a folder also fall through to the later checks.
			if(level == 0){return;}
		}

		if(isFileOpenable(item))
		{
			final File file = ((ViewletInfo) item).getFile();

			final com.lorrodor.shasta.document.DocumentManager dm2;

			dm2 = com.lorrodor.shasta.document.DocumentManager.getInstance();

			dm2.openFile(file);

			if(level == 0){return;}
		}

		// launch action based on viewlet href

		if(isConfigItem(item))
		{
			final String href = ((ViewletInfoNode) item).getViewletUrl();

			final BrowserLauncher bl = BrowserLauncher.getInstance();

			bl.launch(href);

			if(level == 0){return;}
		}

		if(ImportAction2.instance.isApplicable())
		{
			ImportAction2.instance.beforeAction();
		}
	}
}
