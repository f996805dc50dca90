/*
 * Runs a find-and-replace dialog with a Find tab and a Replace tab. It searches the text viewlets
 * in the current document's widget tree, starting from the first widget the event dispatcher
 * holds. Before each find or replace, the panel copies its settings into the shared searchOptions
 * record. In that record, kind chooses which pages are searched and minValue chooses the order: 0
 * for forward, 1 for backward. findNext and replaceAll both walk the tree through findNextIn,
 * which climbs from the start widget and calls selectMatchIn on neighbouring subtrees. A match is
 * shown by setting its text pane's selection, after which the dispatcher value and the state
 * manager's text handler are moved onto the matching viewlet.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.dialogs2.BaseDialog;
import com.lorrodor.shasta.gui.style.LayoutMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.tools.StateManager;
import com.lorrodor.shasta.tools.TextHandler;
import com.lorrodor.shasta.tools.ToolHandler;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Widget;

import java.awt.Frame;
import java.awt.Insets;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import org.apache.log4j.Logger;

public class FindReplaceDialog extends BaseDialog {

	/**
	 * These labels and messages are looked up through the resource manager once, when the class
	 * loads, so the dialog keeps the values that were in effect at that time.
	 */
	private static final String dialogTitle;
	private static final String findTabTitle;
	private static final String replaceTabTitle;
	private static final String findLabel;
	private static final String replaceLabel;
	private static final String replaceAllLabel;
	private static final String caseSensitiveLabel;
	private static final String wholeWordLabel;
	private static final String wrapLabel;
	private static final String directionLabel;
	private static final String upLabel;
	private static final String downLabel;

	private static final String notFoundMessage;
	private static final String replacedCountMessage;
	private static final String leadingKey, replaceTabTitleKey;
	private static final String trailingKey;
	private static final String wrapPrompt, restartPrompt;
	private static final String promptTitle;


	/**
	 * Receives the log entries for failed text reads and replacements during replace operations.
	 */
	private static final Logger LOG;

	private JTabbedPane tabs;
	private OptionsPanel findPanel;
	private TextEntryDialog replacePanel;
	/**
	 * Holds the search settings that the panel writes into it; every search method reads them from
	 * here rather than from the panel.
	 */
	private RowData searchOptions;

	// Replace-count message key and log messages
	private static final String[] messages;

	static {
		leadingKey = decode("");
		replaceTabTitleKey = decode("");
		trailingKey = decode("");

		String[] a = new String[3];
		a[0] = decode("");
		a[1] = decode("");
		a[2] = decode("");
		messages = a;

		// The replace tab title is looked up through the key stored in replaceTabTitleKey, while
		// the other lookups decode their keys inline.
		dialogTitle = QResourceManager.getInstance().getString(decode(""));

		// Tab titles
		findTabTitle = QResourceManager.getInstance().getString(decode(""));
		replaceTabTitle = QResourceManager.getInstance().getString(replaceTabTitleKey);

		findLabel = QResourceManager.getInstance().getString(decode(""));
		replaceLabel = QResourceManager.getInstance().getString(decode(""));
		replaceAllLabel = QResourceManager.getInstance().getString(decode(""));
		caseSensitiveLabel = QResourceManager.getInstance().getString(decode(""));
		wholeWordLabel = QResourceManager.getInstance().getString(decode(""));
		wrapLabel = QResourceManager.getInstance().getString(decode(""));
		directionLabel = QResourceManager.getInstance().getString(decode(""));
		upLabel = QResourceManager.getInstance().getString(decode(""));
		downLabel = QResourceManager.getInstance().getString(decode(""));

		// Messages
		notFoundMessage = QResourceManager.getInstance().getString(decode(""));
		replacedCountMessage = QResourceManager.getInstance().getString(decode(""));
		wrapPrompt = QResourceManager.getInstance().getString(decode(""));
		restartPrompt = QResourceManager.getInstance().getString(decode(""));
		promptTitle = QResourceManager.getInstance().getString(decode(""));

		LOG = LogHelper.getLogger(decode(""));
	}

	/**
	 * searchOptions is only created after the base dialog has been built, packed and centered, so
	 * setVisible(true) and the search methods rely on construction having finished.
	 */
	public FindReplaceDialog(final Frame parent) {
		super(parent, dialogTitle, true);
		this.pack();
		this.centerDialog();

		this.searchOptions = new RowData(null);
	}

	@Override
	protected Insets getDialogInsets() {
		return layoutMetrics.getNarrowInsets();
	}

	protected int getDialogGap() {
		return layoutMetrics.getRowSpacing();
	}

	@Override
	protected JComponent createContentPane() {
		// Both tabs receive this dialog so their buttons can call findNext, replaceCurrent and
		// replaceAll. They share one border instance, built from the wide insets.
		this.findPanel = new OptionsPanel(this);
		this.replacePanel = new TextEntryDialog(this);

		EmptyBorder border = new EmptyBorder(layoutMetrics.getWideInsets());
		this.findPanel.setBorder(border);
		this.replacePanel.setBorder(border);

		this.tabs = new JTabbedPane();
		this.tabs.add(findTabTitle, this.findPanel);
		this.tabs.add(replaceTabTitle, this.replacePanel);
		this.tabs.addChangeListener(new TabChangeHandler(this));

		return this.tabs;
	}

	@Override
	public void setVisible(boolean b) {
		// Opening the dialog resets the search settings from the current selection; when nothing
		// is selected the method returns before super.setVisible, so the dialog is not shown at
		// all.
		if (b) {
			// Get current selection
			LinkedList list = EventDispatcher.getInstance().getValues();
			if (list == null || list.isEmpty())
				// Nothing to search, don't do anything
				return;

			// The page that holds the first selected widget supplies the defaults: order is its
			// index in the parent group, and index and step are the page count. With 5 pages and
			// the selection on the third page, that gives order 2 and a page range of 1 to 5.
			Widget w = (Widget) list.getFirst();
			Page page = (Page) w.findAncestor(Page.class);
			GroupItem parent = page.getParentGroup();
			int maxIndex = parent.getChildCount();
			int index = parent.indexOfChild(page);

			searchOptions.setKind(0);
			searchOptions.setMinValue(2);
			searchOptions.setOrder(index);
			searchOptions.setIndex(maxIndex);
			searchOptions.setMaxValue(1);
			searchOptions.setStep(maxIndex);

			// The panel reads these defaults now; writeSettings overwrites them before each
			// search.
			this.findPanel.readSettings(searchOptions);
		}
		else {
			// Closing the dialog leaves the text handler, but only if it is the active one.
			StateManager sMgr = StateManager.getInstance();
			TextHandler stateFind = sMgr.getTextHandler();
			if (sMgr.getActiveHandler() == stateFind)
				sMgr.deactivate();
		}
		super.setVisible(b);
	}

	/**
	 * Searches from the first selected widget. When there is no further match, it asks the user
	 * whether to go on: a forward search offers to wrap to the first page, and any other direction
	 * offers to restart from the last page. On yes it moves the dispatcher selection there and
	 * calls itself again, so it keeps asking until a match is found or the user says no.
	 */
	protected void findNext(OptionsPanel panel) {
		panel.writeSettings(this.searchOptions);

		// Search from currently selected item (if any)
		EventDispatcher disp = EventDispatcher.getInstance();
		LinkedList list = disp.getValues();
		Widget w = (Widget) list.getFirst();

		TextViewlet rtvlt = findNextIn(w);

		if (rtvlt != null) {
			// Next item found
			JTextPane pane = rtvlt.getTextPane();
			// The selection is saved and restored around deactivate, so the match stays
			// highlighted.
			int start = pane.getSelectionStart(), end = pane.getSelectionEnd();

			// Leave the text handlers if one of them is active
			StateManager sMgr = StateManager.getInstance();
			TextHandler stateFind = sMgr.getTextHandler();
			ToolHandler stateEdit = sMgr.getToolHandler();
			if (sMgr.getActiveHandler() == stateFind || sMgr.getActiveHandler() == stateEdit)
				sMgr.deactivate();

			// Restore the selection of the match
			pane.select(start, end);

			// Moving the dispatcher value to the matching viewlet makes the next findNext start
			// from that viewlet and its current selection.
			disp.setValue(this, rtvlt);

			// Activate the text handler on the found item
			stateFind.setTarget(rtvlt);
			sMgr.activate(stateFind);
		}
		else if (searchOptions.getMinValue() == 0) {
			if (JOptionPane.showConfirmDialog(this, wrapPrompt, promptTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// Wrap search
				BaseDocument doc = (BaseDocument) DocumentManager.getInstance().getDocument();
				Page page0 = (Page) doc.getPages().getChildAt(0);
				disp.setValue(this, page0);

				findNext(panel);
			}
		}
		else if (JOptionPane.showConfirmDialog(this, restartPrompt, promptTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// Restart search
			BaseDocument doc = (BaseDocument) DocumentManager.getInstance().getDocument();
			GroupItem pages = doc.getPages();
			Page page1 = (Page) pages.getChildAt(pages.getChildCount() - 1);
			disp.setValue(this, page1);

			findNext(panel);
		}
	}

	/**
	 * First looks inside the widget itself. Then, at each ancestor level, it scans the siblings
	 * after the current child for a forward search, or before it for a backward search.
	 * currentWidget and parent climb together, so each is always the other's child and parent.
	 * Returns null once the root has been passed, without wrapping.
	 */
	protected TextViewlet findNextIn(final Widget widget) {
		TextViewlet rtvlt = selectMatchIn(widget);

		if (rtvlt != null)
			return rtvlt;
		else {
			Widget parent = widget.getParent();
			Widget currentWidget = widget;

			while (parent != null) {
				int index = parent.indexOfChild(currentWidget);

				// Search next children
				if (this.searchOptions.getMinValue() == 0)
					for (int i = index + 1; i < parent.getChildCount(); i++) {
						rtvlt = selectMatchIn(parent.getChildAt(i));
						if (rtvlt != null)
							return rtvlt;
					}
				// Search previous children
				if (this.searchOptions.getMinValue() == 1)
					for (int i = index - 1; i >= 0; i--) {
						rtvlt = selectMatchIn(parent.getChildAt(i));
						if (rtvlt != null)
							return rtvlt;
					}

				currentWidget = currentWidget.getParent();
				parent = parent.getParent();
			}
		}

		return null;
	}

	// Selects the next match inside the given widget and returns its viewlet, or null if there is none
	private TextViewlet selectMatchIn(final Widget widget) {
		// Only text viewlets are searched directly; any other widget is handled by recursing into
		// its children in search order.
		if (widget instanceof TextViewlet) {
			TextViewlet rtvlt = (TextViewlet) widget;
			boolean performSearch = false;

			// Kind 2 searches every page, kind 1 a page range, and kind 0 only the page whose
			// index equals order.
			if (this.searchOptions.getKind() == 2)
				// All pages, always perform
				performSearch = true;
			else if (this.searchOptions.getKind() == 1) {
				// Range search
				// Get page containing item
				boolean inRange = true;

				Page page = (Page) rtvlt.findAncestor(Page.class);
				Widget parent = page.getParent();
				// +1 for natural index without parent's indices
				int index = parent.indexOfChild(page) + 1;

				// The range check uses 1-based page numbers, with maxValue as the lower bound and
				// step as the upper bound. With the defaults 1 and 5, the page at index 2 is page
				// 3 and is searched.
				if (index < this.searchOptions.getMaxValue() || index > this.searchOptions.getStep())
					inRange = false;

				performSearch = inRange;
			}
			else if (this.searchOptions.getKind() == 0) {
				// Single search
				// Get page containing item
				boolean matchesPage = false;

				Page page = (Page) rtvlt.findAncestor(Page.class);
				Widget parent = page.getParent();
				int index = parent.indexOfChild(page);

				if (index == this.searchOptions.getOrder())
					matchesPage = true;

				performSearch = matchesPage;
			}

			if (performSearch) {
				JTextPane pane = rtvlt.getTextPane();
				DefaultStyledDocument doc = (DefaultStyledDocument) pane.getDocument();
				String docContents = null, searchStr;

				try {
					docContents = doc.getText(0, doc.getLength());
				}
				catch (BadLocationException ex) {
					ExceptionReporter.getInstance().report(ex);
				}
				searchStr = this.searchOptions.getName();

				// When isEnabled is false, both the text and the search string are lowercased, so
				// the comparison ignores case.
				if (!this.searchOptions.isEnabled()) {
					// Case insensitive
					docContents = docContents.toLowerCase();
					searchStr = searchStr.toLowerCase();
				}

				int start = pane.getSelectionStart(), end = pane.getSelectionEnd();
				String text;

				// A forward search looks only after the selection end and adds that offset back.
				// For the text abcabc with selection 0 to 3, searching for abc finds it at
				// position 0 of the remaining text, which selects 3 to 6.
				if (searchOptions.getMinValue() == 0) {
					// Search forward from the end of the selection
					if (end > 0)
						text = docContents.substring(end);
					else
						text = docContents;

					int pos = text.indexOf(searchStr);
					if (pos != -1) {
						pane.select(end + pos, end + pos + searchStr.length());
						return rtvlt;
					}
					else
						return null;
				}
				// A backward search looks only before the selection start and takes the last
				// occurrence there. With no selection, the whole text is searched.
				if (this.searchOptions.getMinValue() == 1) {
					// Search backward from the start of the selection
					if (start != 0 || end != 0)
						text = docContents.substring(0, start);
					else
						text = docContents;

					int pos = text.lastIndexOf(searchStr);
					if (pos != -1) {
						pane.select(pos, pos + searchStr.length());
						return rtvlt;
					}
					else
						return null;
				}
			}
		}
		else {
			// Perform recursive search in widget's children
			if (this.searchOptions.getMinValue() == 0)
				for (int i = 0; i < widget.getChildCount(); i++) {
					TextViewlet rtvlt = selectMatchIn(widget.getChildAt(i));
					if (rtvlt != null)
						return rtvlt;
				}
			if (this.searchOptions.getMinValue() == 1)
				for (int i = widget.getChildCount() - 1; i >= 0; i--) {
					TextViewlet rtvlt = selectMatchIn(widget.getChildAt(i));
					if (rtvlt != null)
						return rtvlt;
				}
		}

		return null;
	}

	/**
	 * Replaces the dispatcher's current viewlet selection only if the selected text still equals
	 * the search string, compared case-insensitively when isEnabled is false. This stops a stale
	 * or user-changed selection from being overwritten.
	 */
	protected void replaceCurrent(OptionsPanel panel) {
		panel.writeSettings(this.searchOptions);

		EventDispatcher disp = EventDispatcher.getInstance();
		Object value = disp.getValue();
		if (value instanceof TextViewlet) {
			TextViewlet rtvlt = (TextViewlet) value;
			JTextPane pane = rtvlt.getTextPane();

			int start = pane.getSelectionStart(), end = pane.getSelectionEnd();
			String replaceWith = this.searchOptions.getDescription(), toReplace = this.searchOptions.getName();
			if (!this.searchOptions.isEnabled()) {
				// Case insensitive
				toReplace = toReplace.toLowerCase();
			}
			DefaultStyledDocument doc = (DefaultStyledDocument) pane.getDocument();
			// The replacement takes the character attributes found at the start of the match, so
			// the inserted text keeps that formatting.
			AttributeSet attrs = doc.getCharacterElement(start).getAttributes();

			try {
				String currentSelection = doc.getText(start, end - start);
				if (!this.searchOptions.isEnabled()) {
					// Case insensitive
					currentSelection = currentSelection.toLowerCase();
				}

				// Only replace if the selection still holds the search text
				if (!currentSelection.equals(toReplace))
					return;
			}
			catch (BadLocationException ex) {
				LOG.info(messages[2], ex);
			}

			try {
				doc.replace(start, end - start, replaceWith, attrs);
			}
			catch (BadLocationException ex) {
				LOG.info(messages[1], ex);
			}

			// The change is recorded both with the document manager and on the viewlet itself.
			DocumentManager.getInstance().markModified(rtvlt);

			// Leave the text handler if it is active
			StateManager sMgr = StateManager.getInstance();
			TextHandler stateFind = sMgr.getTextHandler();
			if (sMgr.getActiveHandler() == stateFind)
				sMgr.deactivate();

			// The selection is set to cover the replacement text, so the next forward search
			// starts after it. After replacing cat at 10 to 13 with category, the selection is 10
			// to 18, so the cat inside category is not found again.
			pane.select(start, start + replaceWith.length());

			rtvlt.markModified();
			disp.setValue(this, rtvlt);

			// Activate the text handler on the edited item
			stateFind.setTarget(rtvlt);
			sMgr.activate(stateFind);
		}
	}

	/**
	 * Repeats find-and-replace from the first selected widget until findNextIn returns null; it
	 * never wraps and never prompts. It counts only replacements that did not fail, then moves the
	 * dispatcher back to the starting widget and reports the count in a formatted message.
	 */
	protected void replaceAll(OptionsPanel panel) {
		panel.writeSettings(this.searchOptions);

		EventDispatcher disp = EventDispatcher.getInstance();
		Widget w = (Widget) disp.getValues().getFirst();
		TextViewlet rtvlt = findNextIn(w);
		TextViewlet lastResult;
		int count = 0;

		String replaceWith = this.searchOptions.getDescription();

		while (rtvlt != null) {
			JTextPane pane = rtvlt.getTextPane();
			int start = pane.getSelectionStart(), end = pane.getSelectionEnd();
			DefaultStyledDocument textDoc = (DefaultStyledDocument) pane.getDocument();

			// Replace the selected match
			AttributeSet attrs = textDoc.getCharacterElement(start).getAttributes();
			try {
				textDoc.replace(start, end - start, replaceWith, attrs);
				count++;
			}
			catch (BadLocationException ex) {
				LOG.info(messages[1], ex);
			}

			DocumentManager.getInstance().markModified(rtvlt);

			pane.select(start, start + replaceWith.length());

			rtvlt.markModified();
			disp.setValue(this, rtvlt);

			lastResult = rtvlt;
			// Searching again from the same viewlet continues after the new selection, so it can
			// find further matches in the same text before moving on.
			rtvlt = findNextIn(rtvlt);

			// Once the search has moved to another viewlet, the selection in the previous pane is
			// cleared.
			if (rtvlt != lastResult)
				pane.select(0, 0);
		}

		// Restore selection
		disp.setValue(this, w);

		Dialogs.showInfo(QResourceManager.getInstance().getFormattedString(messages[0], new Integer(count)), this);
	}

	/**
	 * The static accessors below give other classes in this package access to this dialog's
	 * private components and resolved strings.
	 */
	static JTabbedPane getTabs(final FindReplaceDialog findReplaceDialog) {
		return findReplaceDialog.tabs;
	}

	static OptionsPanel getFindPanel(final FindReplaceDialog findReplaceDialog) {
		return findReplaceDialog.findPanel;
	}

	static RowData getSearchOptions(final FindReplaceDialog findReplaceDialog) {
		return findReplaceDialog.searchOptions;
	}

	static TextEntryDialog getReplacePanel(final FindReplaceDialog findReplaceDialog) {
		return findReplaceDialog.replacePanel;
	}

	/**
	 * Every getTheme accessor returns the same shared layoutMetrics instance.
	 */
	static LayoutMetrics getThemeS() {
		return layoutMetrics;
	}

	static LayoutMetrics getThemeT() {
		return layoutMetrics;
	}

	/**
	 * Despite the Key in the name, this and the other getLabelKey accessors return the resolved
	 * text, not a resource key.
	 */
	static String getLabelKeyU() {
		return FindReplaceDialog.replaceAllLabel;
	}

	static LayoutMetrics getThemeV() {
		return layoutMetrics;
	}

	static LayoutMetrics getThemeW() {
		return layoutMetrics;
	}

	static String getLabelKeyX() {
		return FindReplaceDialog.findLabel;
	}

	static LayoutMetrics getThemeY() {
		return layoutMetrics;
	}

	static String getLabelKey() {
		return FindReplaceDialog.caseSensitiveLabel;
	}

	static String getLabelKeyA() {
		return FindReplaceDialog.wholeWordLabel;
	}

	static String getLabelKeyB() {
		return FindReplaceDialog.wrapLabel;
	}

	static String getLabelKeyC() {
		return FindReplaceDialog.directionLabel;
	}

	static String getLabelKeyD() {
		return FindReplaceDialog.upLabel;
	}

	static String getLabelKeyE() {
		return FindReplaceDialog.downLabel;
	}

	static String getLabelKeyF() {
		return FindReplaceDialog.replacedCountMessage;
	}

	static LayoutMetrics getThemeG() {
		return layoutMetrics;
	}

	static String getLabelKeyH() {
		return FindReplaceDialog.notFoundMessage;
	}

	static LayoutMetrics getThemeI() {
		return layoutMetrics;
	}

	static String getLabelKeyJ() {
		return FindReplaceDialog.replaceLabel;
	}

	static LayoutMetrics getThemeK() {
		return layoutMetrics;
	}

	// Decodes an XOR-encoded string constant
	private static String decode(String s) {
		// Each character is XORed with the key character at the same position modulo the key
		// length. A one-character input is XORed once more before the loop. The result is
		// interned, so equal constants share one instance.
		char[] chs = s.toCharArray();
		if (chs.length == 1)
			chs[0] ^= 0x14;
		for (int i = 0, u = chs.length; i < u; i++)
			chs[i] ^= "CBGe\u0014".charAt(i % "CBGe\u0014".length());
		return new String(chs).intern();
	}
}
