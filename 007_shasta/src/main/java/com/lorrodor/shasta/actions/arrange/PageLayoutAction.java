/*
 * Resizes a document's page and rearranges its content to fit. actionPerformed presets a
 * PageSizeDialog with the current page size, the largest header size and STRETCH. On confirmation,
 * layoutPage queues a DimensionResizeTask on the event thread and shows a modal progress dialog.
 * arrangePage collects the pages and runs a LayoutCalculator. It then sets the new page size,
 * re-lays out each page and posts a ResizeEdit built from the calculator's before and after lists.
 * arrangeItems runs only the calculator, leaving the page size and undo history alone.
 */
package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.ui3.PageSizeDialog;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class PageLayoutAction extends BaseAction {
	public static PageLayoutAction instance;
	private static final String[] strings;
	
	private static final String pageStatusFormat;
	private static final String progressMessage;


	static {
		// Index 2 becomes the action name, and indexes 0 and 1 become the icon paths read by the
		// constructor.
		strings = new String[3];

		strings[0] = decodeString(stringToChars(""));
		strings[1] = decodeString(stringToChars(""));
		strings[2] = decodeString(stringToChars(""));

		// The instance is created after strings is filled and before the two resource texts are
		// looked up.
		instance = new PageLayoutAction();

		// The per-page status pattern is also read by LayoutCalculator, and the second text labels
		// the progress dialog.
		pageStatusFormat = QResourceManager.getInstance().getString(decodeString(stringToChars("")));
		progressMessage = QResourceManager.getInstance().getString(decodeString(stringToChars("")));
	}

	/**
	 * Construct an action with the default name.
	 */
	public PageLayoutAction() {
		super(strings[2]);

		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[1]);
	}

	/**
	 * Fired when the action is to be executed.
	 * 
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		logExecution();

		// Without a current page or a host document there is nothing to resize.
		Page pageCell = getCurrentSettings();
		if (pageCell == null) {
			return;
		}
		Document2 pageRuntime = pageCell.getHostPanel();
		if (pageRuntime == null) {
			return;
		}
		PageSizeDialog pageSizeDialog = new PageSizeDialog(BaseApplication.getInstance().getFrame());
		Dimension pageSize = new Dimension(pageRuntime.getWidth(), pageRuntime.getHeight());
		// This is the largest header width and height across pages. It is given to the dialog's
		// size models together with the page size.
		Dimension contentSize = computeContentSize(pageRuntime);

		pageSizeDialog.showSize(pageSize);
		pageSizeDialog.setSizeModels(contentSize, pageSize);
		pageSizeDialog.setSelectedChoice(DisplayMode.STRETCH);

		if (pageSizeDialog.showModal()) {
			Dimension containerSize = pageSizeDialog.getSpinnerSize();
			DisplayMode layout = pageSizeDialog.getSelectedChoice();

			pageSizeDialog.dispose();

			// go layout....
			layoutPage(pageRuntime, containerSize, layout, true);
		}

		pageSizeDialog.dispose();
	}

	public void layoutPage(Document2 page, Dimension containerSize, DisplayMode layout, boolean mapEdit) {
		DimensionResizeTask task = new DimensionResizeTask(this, page, containerSize, layout, mapEdit);

		// The task is queued rather than run directly, so it starts once the event thread is free,
		// after the modal progress dialog below has opened.
		SwingUtilities.invokeLater(task::start2);

		ProgressDialog progressDialog = new ProgressDialog(BaseApplication.getInstance().getFrame(), progressMessage);
		progressDialog.showModal();

		// Listeners and the selection are notified only when the change is also recorded as an
		// edit.
		if (mapEdit) {
			DocumentManager.getInstance().notifyUpdated(page.getItems3());

			SelectionManager.getInstance().notifyChange(this);
		}
	}

	public void arrangePage(Task progressView, Document2 page, Dimension containerSize, DisplayMode alignment, boolean mapEdit) {
		ItemGroup pageGroup = page.getItems3();

		Dimension originalSize = new Dimension(page.getWidth(), page.getHeight());

		List<Page> items = new ArrayList<Page>();
		Iterator<Node> itemIterator = pageGroup.getChildren().iterator();
		while (itemIterator.hasNext()) {
			// Every child of the page's item group is cast to Page, so any other type fails here.
			Page pageCell = (Page)itemIterator.next();
			items.add(pageCell);

			if ((LoggerFactory.stopFlag != 0)) {
				BaseAction.invocationCount++;
				break;
			}
		}

		// to size the paper, we first have to scale the content
		LayoutCalculator calculator = new LayoutCalculator(progressView, items, originalSize, containerSize, alignment);
		calculator.arrange();

		// realSize is read from the bounds' start and end positions. If it equals the old page
		// size it follows the new one; otherwise the custom size stays. Example: an 800x600 page
		// with 800x600 bounds resized to 1024x768 gets 1024x768 bounds.
		Dimension realSize = new Dimension(page.getBounds().getStartPosition(), page.getBounds().getEndPosition());
		Dimension newRealSize = realSize;
		if (realSize.equals(originalSize)) {
			newRealSize = containerSize;
		}

		List<LayoutAction> actions = calculator.getActions();
		List<LayoutAction> undoActions = calculator.getInverseActions();

		// The page-size entry is appended after all item entries. actions gets the old size pair
		// and undoActions gets the new one.
		actions.add(new SizeEdit(page, originalSize, realSize));
		page.setWidth(containerSize.width);
		page.setHeight(containerSize.height);
		page.getBounds().setStartPosition(newRealSize.width);
		page.getBounds().setEndPosition(newRealSize.height);

		undoActions.add(new SizeEdit(page, containerSize, newRealSize));

		for (int i = 0; i < pageGroup.getChildCount(); i++) {
			Page pageCell = pageGroup.childAt(i);
			// layoutTree runs on each page only after every position and the page size have been
			// set.
			pageCell.layoutTree();

			if ((LoggerFactory.stopFlag != 0)) {
				return;
			}
		}

		if (mapEdit) {
			// Without mapEdit, the changes are applied with no edit posted.
			new ResizeEdit(this, page, actions, undoActions).postEdit();
		}
	}

	public void arrangeItems(Task progressView, List<Page> items, Dimension originalSize, Dimension containerSize, DisplayMode alignment) {
		LayoutCalculator calculator = new LayoutCalculator(progressView, items, originalSize, containerSize, alignment);
		calculator.arrange();
	}

	@Override
	public boolean isApplicable() {
		Page pageCell = getCurrentSettings();
		return (pageCell != null);
	}

	/**
	 * Returns the largest header width and the largest header height, which may come from
	 * different pages, or 0x0 when no page has a header.
	 */
	protected Dimension computeContentSize(Document2 page) {
		Dimension contentSize = new Dimension(0, 0);

		ItemGroup pageGroup = page.getItems3();
		for (int i = 0; i < pageGroup.getChildCount(); i++) {
			Page pageCell = pageGroup.childAt(i);
			SlideGroup headerCell = pageCell.getOverlayBox();

			if (headerCell != null) {
				contentSize.width = Math.max(contentSize.width, headerCell.getWidth());
				contentSize.height = Math.max(contentSize.height, headerCell.getHeight());
			}
			if ((LoggerFactory.stopFlag != 0)) {
				break;
			}
		}

		return contentSize;
	}


	static String getPageStatusFormat() {
		return pageStatusFormat;
	}

	static String getProgressMessage() {
		return progressMessage;
	}
	
	private static char[] stringToChars(String input) {
		// literals shorter than two characters get their first character flipped
		char[] chars = input.toCharArray();
		// A one-character input has that character XORed with 3. The array is then changed in
		// place by decodeString.
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x0003);
		}
		return chars;
	}

	private static String decodeString(char[] input) {
		char[] chars = input;
		// Each character is XORed with one of five keys chosen by its index modulo 5, and the
		// resulting string is interned.
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 0x001A);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 0x0062);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 0x000F);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 0x000A);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 0x0003);
					break;
			}
		}
		return new String(chars).intern();
	}

}
