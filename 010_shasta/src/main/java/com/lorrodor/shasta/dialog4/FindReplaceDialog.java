/*
 * A find-and-replace dialog over the pages of the current document. Showing it seeds a Profile
 * from the page of the first selected item and loads that Profile into the find panel. Each action
 * first copies the panel's values back into the Profile and then searches the node tree from the
 * selection. The search covers the current item's subtree, then the following or preceding
 * siblings at each ancestor level, and stops at the first RichTextViewlet whose text holds the
 * search text, selecting it in the pane. Found or replaced text is then selected, panned to, and
 * left with the pan tool current.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.selection.PanTool;
import com.lorrodor.shasta.selection.ToolManager;
import com.lorrodor.shasta.selection.ZoomTool;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;

import org.apache.log4j.Logger;

/**
 * A dialogue for finding and replacing text.
 */
public class FindReplaceDialog extends BaseDialog {

	private JTabbedPane tabbedPane;
	private SettingsPanel findPanel;
	private NamedEntryDialog replacePanel;
	/**
	 * Shared search state: direction (0 forward, 1 backward), scope, page indices, search and
	 * replace text, and the case flag. Every action overwrites it from the panel before searching.
	 */
	private Profile searchOptions;


	public FindReplaceDialog(Frame owner) {
		super(owner, dialogTitle, true);
		pack();
		centerOnScreen();
		// Created here, before the dialog can be shown, so setVisible and the action methods find
		// it non-null.
		searchOptions = new Profile();
	}

	@Override
	protected Insets getContentInsets() {
		return settings.getTextFieldInsets();
	}

	protected int getDialogMargin() {
		return settings.getTabGap();
	}

	@Override
	protected JComponent createContent() {
		findPanel = new SettingsPanel(this);
		replacePanel = new NamedEntryDialog(this);

		// One border instance is shared by both tab panels, so they get the same inset padding.
		EmptyBorder border = new EmptyBorder(settings.getTextAreaInsets());
		findPanel.setBorder(border);
		replacePanel.setBorder(border);

		tabbedPane = new JTabbedPane();
		tabbedPane.add(findTabTitle, findPanel);
		tabbedPane.add(replaceTabTitle, replacePanel);

		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
			}
		});

		return tabbedPane;
	}

	@Override
	public void setVisible(boolean visible) {
		// Showing needs at least one selected item, and it must be a Node inside a Page. Otherwise
		// the casts or the ancestor lookup fail before the dialog appears.
		if (visible) {
			SelectionManager selectionManager = SelectionManager.getInstance();
			Node topItem = (Node) selectionManager.getItems().getFirst();
			Page currentPage = (Page) topItem.findAncestor(Page.class);
			ItemContainer container = currentPage.getOwnerGroup();
			int count = container.getChildCount();
			int index = container.indexOf(currentPage);
			// Every opening resets the direction to forward and the scope to 2, then sets the page
			// range to cover all pages. For example, with 3 pages and the second one current,
			// index is 1, count is 3 and the range is 1..3.
			searchOptions.setDirection(0);
			searchOptions.setScope(2);
			searchOptions.setCurrentIndex(index);
			searchOptions.setPageCount(count);
			searchOptions.setRangeStart(1);
			searchOptions.setRangeEnd(count);

			// The Profile is loaded into the panel before super.setVisible, so the panel shows
			// these fresh values when the dialog appears.
			findPanel.loadFrom(searchOptions);
			super.setVisible(visible);
			return;
		}

		// On hiding, an active pan tool is reset so it does not stay in effect after the dialog
		// closes.
		ToolManager toolManager = ToolManager.getInstance();
		PanTool panTool = toolManager.getPanTool();
		if (toolManager.getCurrentTool() == panTool) {
			toolManager.resetTool();
		}

		super.setVisible(visible);
	}

	/**
	 * Finds the next match from the first selected item without changing any text. On a hit,
	 * findMatchIn has already selected the match in its text pane, and this method brings it into
	 * view. On a miss, it asks whether to wrap around.
	 */
	protected void replaceAll(SettingsPanel panel) {
		panel.saveTo(searchOptions);
		Node topItem = (Node) SelectionManager.getInstance().getItems().getFirst();
		RichTextViewlet match = findMatchIn(topItem);
		if (match != null) {
			JTextPane pane = match.getTextPane();
			// The match range is read before any tool change and applied again afterwards, so the
			// highlighted text is the match itself.
			int selectionStart = pane.getSelectionStart();
			int selectionEnd = pane.getSelectionEnd();
			ToolManager toolManager = ToolManager.getInstance();
			PanTool panTool = toolManager.getPanTool();
			ZoomTool zoomTool = toolManager.getZoomTool();
			if (toolManager.getCurrentTool() == panTool || toolManager.getCurrentTool() == zoomTool) {
				toolManager.resetTool();
			}
			pane.select(selectionStart, selectionEnd);
			// The viewlet becomes the selection, the view pans to it, and the pan tool is left
			// current.
			SelectionManager.getInstance().select(this, match);
			panTool.panTo(match);
			toolManager.setTool(panTool);
			return;
		}
		//	no further match: offer to continue from the other end of the document
		if (searchOptions.getDirection() == 0) {
			int result = JOptionPane.showConfirmDialog(this, restartPrompt, promptTitle,
					JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				DocumentController controller = DocumentController.getInstance();
				PageDocument document = (PageDocument) controller.getDocument();
				ItemContainer container = document.getPages();
				Page firstChild = (Page) container.getChild(0);
				SelectionManager.getInstance().select(this, firstChild);
				// The search restarts from the first page. If it misses again, the prompt appears
				// again, so this repeats until the user answers no or a match is found.
				replaceAll(panel);
			}
		}
		else {
			// Any direction other than 0 takes this branch, so a backward search wraps to the last
			// page.
			int result = JOptionPane.showConfirmDialog(this, restartFromEndPrompt, promptTitle,
					JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				DocumentController controller = DocumentController.getInstance();
				PageDocument document = (PageDocument) controller.getDocument();
				ItemContainer container = document.getPages();
				int index = container.getChildCount() - 1;
				Page lastChild = (Page) container.getChild(index);
				SelectionManager.getInstance().select(this, lastChild);
				replaceAll(panel);
			}
		}
	}

	/**
	 * Searches the item and its subtree first. Then it climbs one ancestor at a time, scanning
	 * only the siblings on the search side of the current item, each with its full subtree. For
	 * example, forward from child 2 of 5 checks children 3 and 4, then moves up a level. It
	 * returns null once the root's level is done.
	 */
	protected RichTextViewlet findMatchIn(Node item) {
		RichTextViewlet match = findMatchInPane(item);
		if (match != null) {
			return match;
		}
		Node parent = item.getParent();
		while (parent != null) {
			int index = parent.indexOf(item);
			if (searchOptions.getDirection() == 0) {
				//	forward: the siblings after the item
				for (int i = index + 1; i < parent.getChildCount(); i++) {
					match = findMatchInPane(parent.getChild(i));
					if (match != null) {
						return match;
					}
				}
			}
			if (searchOptions.getDirection() == 1) {
				//	backward: the siblings before the item
				for (int i = index - 1; i >= 0; i--) {
					match = findMatchInPane(parent.getChild(i));
					if (match != null) {
						return match;
					}
				}
			}
			// Moving up one level makes the former parent the item whose siblings are scanned
			// next. The loop ends when that item has no parent.
			item = item.getParent();
			parent = item.getParent();
		}
		return null;
	}

	/**
	 * A RichTextViewlet is tested as one text pane and its children are not visited. Any other
	 * node recurses into its children in search order. On success, the match is left selected in
	 * the pane.
	 */
	private RichTextViewlet findMatchInPane(Node item) {
		if (item instanceof RichTextViewlet) {
			RichTextViewlet pane = (RichTextViewlet) item;
			boolean scopeMatch = false;
			// Scope 2 accepts every viewlet. Scope 1 checks the owning page's 1-based position
			// against the range, and scope 0 checks its 0-based position against the current
			// index.
			if (searchOptions.getScope() == 2) {
				scopeMatch = true;
			}
			if (searchOptions.getScope() == 1) {
				Page ownerPage = (Page) pane.findAncestor(Page.class);
				Node owner = ownerPage.getParent();
				int ownerIndex = owner.indexOf(ownerPage);
				// The position becomes 1-based to match the range set in setVisible. For example,
				// the first page has indexOf 0 and is compared as 1, so a range of 1..3 accepts
				// it.
				ownerIndex++;
				scopeMatch = (ownerIndex >= searchOptions.getRangeStart()
						&& ownerIndex <= searchOptions.getRangeEnd());
			}
			if (searchOptions.getScope() == 0) {
				Page ownerPage = (Page) pane.findAncestor(Page.class);
				Node owner = ownerPage.getParent();
				int ownerIndex = owner.indexOf(ownerPage);
				scopeMatch = (ownerIndex == searchOptions.getCurrentIndex());
			}
			if (scopeMatch) {
				JTextPane jTextPane = pane.getTextPane();
				String text = null;
				DefaultStyledDocument document = (DefaultStyledDocument) jTextPane.getDocument();
				try {
					text = document.getText(0, document.getLength());
				}
				catch (BadLocationException e) {
					ExceptionReporter.getInstance().report(e);
				}

				String searchFor = searchOptions.getSearchText();
				// Case-insensitive search lowercases both the pane text and the search text, so
				// indexOf and lastIndexOf compare the folded forms.
				if (!searchOptions.isCaseSensitive()) {
					text = text.toLowerCase();
					searchFor = searchFor.toLowerCase();
				}
				int start, end;
				start = jTextPane.getSelectionStart();
				end = jTextPane.getSelectionEnd();
				// Forward search looks only after the current selection, so a match already
				// selected is skipped. For example, in "abcabc" with 0..3 selected, the text "abc"
				// is searched from offset 3, pos is 0, and the new selection is 3..6.
				if (searchOptions.getDirection() == 0) {
					if (end > 0) {
						text = text.substring(end);
					}
					int pos = text.indexOf(searchFor);
					if (pos != -1) {
						start = end + pos;
						end = start + searchFor.length();
						jTextPane.select(start, end);
						return pane;
					}
				}
				if (searchOptions.getDirection() == 1) {
					if (start != 0 || end != 0) {		//	only check up to selection, if there is one
						text = text.substring(0, start);
					}
					// Backward search takes the last occurrence before the selection start. For
					// example, with 3..6 selected in "abcabc", only "abc" remains and the match is
					// 0..3. A caret at 0..0 counts as no selection, so the whole text is searched.
					int pos = text.lastIndexOf(searchFor);
					if (pos != -1) {
						start = pos;
						end = start + searchFor.length();
						jTextPane.select(start, end);
						return pane;
					}
				}
			}
		}
		else {
			// Children are visited first to last for forward search and last to first for
			// backward, so the first hit is the nearest one in that direction.
			if (searchOptions.getDirection() == 0) {
				for (int i = 0; i < item.getChildCount(); i++) {
					RichTextViewlet match = findMatchInPane(item.getChild(i));
					if (match != null) {
						return match;
					}
				}
			}
			if (searchOptions.getDirection() == 1) {
				for (int i = item.getChildCount() - 1; i >= 0; i--) {
					RichTextViewlet match = findMatchInPane(item.getChild(i));
					if (match != null) {
						return match;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Replaces the current selection only if the selected viewlet still holds the search text
	 * there. Otherwise the method returns without changes, for example after the user has moved
	 * the caret.
	 */
	protected void replaceSelection(SettingsPanel panel) {
		panel.saveTo(searchOptions);
		Object selectedItem = SelectionManager.getInstance().getSelection();
		if (selectedItem instanceof RichTextViewlet) {
			RichTextViewlet pane = (RichTextViewlet) selectedItem;
			JTextPane jTextPane = pane.getTextPane();

			int selectionStart = jTextPane.getSelectionStart();
			int selectionEnd = jTextPane.getSelectionEnd();

			String replaceText = searchOptions.getReplaceText();
			String selectionText = searchOptions.getSearchText();
			if (!searchOptions.isCaseSensitive()) {
				selectionText = selectionText.toLowerCase();
			}
			DefaultStyledDocument document = (DefaultStyledDocument) jTextPane.getDocument();
			// The replacement takes the attributes of the character at the selection start, so it
			// keeps that run's formatting.
			Element element = document.getCharacterElement(selectionStart);
			AttributeSet attributes = element.getAttributes();

			//	only replace when the selection still holds the search text
			try {
				// The selected text is compared with the search text, both case-folded when the
				// search ignores case, before any edit is made.
				String string = document.getText(selectionStart, selectionEnd - selectionStart);
				if (!searchOptions.isCaseSensitive()) {
					string = string.toLowerCase();
				}
				if (!string.equals(selectionText)) {
					return;
				}
			}
			catch (BadLocationException ex) {
				log.info(messages[1], ex);
			}

			try {
				document.replace(selectionStart, selectionEnd - selectionStart, replaceText, attributes);
			}
			catch (BadLocationException ex) {
				log.info(messages[0], ex);
			}
			// The controller is told which viewlet changed after the document edit.
			DocumentController.getInstance().notifyChangedWith(pane);

			ToolManager toolManager = ToolManager.getInstance();
			PanTool panTool = toolManager.getPanTool();
			if (toolManager.getCurrentTool() == panTool) {
				toolManager.resetTool();
			}

			// The new selection spans the inserted text. For example, replacing "hello" at 4..9
			// with "hi" selects 4..6.
			jTextPane.select(selectionStart, selectionStart + replaceText.length());
			pane.relayout();
			SelectionManager.getInstance().select(this, pane);
			panTool.panTo(pane);
			toolManager.setTool(panTool);
		}
	}

	/**
	 * Repeatedly replaces the current match and searches again from the viewlet just edited. It
	 * counts every replacement that succeeds and reports the total at the end.
	 */
	protected void replaceAllMatches(SettingsPanel panel) {
		panel.saveTo(searchOptions);
		Node topItem = (Node) SelectionManager.getInstance().getItems().getFirst();
		RichTextViewlet match = findMatchIn(topItem);
		String replaceText = searchOptions.getReplaceText();

		int count = 0;
		// Each search continues after the inserted text, because the replacement is left selected.
		// Replacement text that itself contains the search text is therefore not matched again in
		// a forward search.
		while (match != null) {
			JTextPane pane = match.getTextPane();

			int selectionStart = pane.getSelectionStart();
			int selectionEnd = pane.getSelectionEnd();

			DefaultStyledDocument document = (DefaultStyledDocument) pane.getDocument();
			Element element = document.getCharacterElement(selectionStart);
			AttributeSet attributes = element.getAttributes();

			try {
				document.replace(selectionStart, selectionEnd - selectionStart, replaceText, attributes);
				count++;
			}
			catch (BadLocationException ex) {
				log.info(messages[0], ex);
			}
			DocumentController.getInstance().notifyChangedWith(match);

			// Selecting the replacement moves the search position past it for the next findMatchIn
			// call.
			pane.select(selectionStart, selectionStart + replaceText.length());
			match.relayout();
			SelectionManager.getInstance().select(this, match);

			RichTextViewlet lastMatch = match;
			match = findMatchIn(match);
			if (match != lastMatch) {
				// The selection is cleared only when the next match is in another viewlet. The
				// pane just finished then has no leftover highlight.
				pane.select(0, 0);
			}
		}
		// Selection returns to the item the search started from once no match remains.
		SelectionManager.getInstance().select(this, topItem);
		// The count goes into the formatted message looked up with the third messages key. For
		// example, three replacements pass 3.
		String message = QResourceManager.getInstance().getFormattedString(messages[2], new Integer(count));
		DialogUtils.showDialog(message, this);
	}

	private static final String dialogTitle;
	private static final String findTabTitle;
	private static final String replaceTabTitle;
	private static final String findLabel;
	private static final String helpLabel;
	private static final String wrapLabel;
	private static final String findTitle;
	private static final String replaceLabel;
	private static final String okLabel;
	private static final String cancelLabel;
	private static final String closeLabel;
	private static final String notFoundLabel;
	private static final String replaceAllLabel;
	private static final String countLabel;
	private static final String[] messages;
	private static final String spareKey;
	private static final String replaceTabKey;
	private static final String spareKey2;
	private static final String restartPrompt;
	private static final String restartFromEndPrompt;
	private static final String promptTitle;
	private static final Logger log;

	static {
		// Runs once at class load. It decodes each key and looks up each label through
		// QResourceManager, so the constructor and accessors only read ready strings.
		spareKey2 = decodeString(decodeChars(""));
		replaceTabKey = decodeString(decodeChars(""));
		spareKey = decodeString(decodeChars(""));
		String[] values = new String[3];
		values[0] = decodeString(decodeChars(""));
		values[1] = decodeString(decodeChars(""));
		values[2] = decodeString(decodeChars(""));
		// messages[0] and messages[1] are used as log text for failed edits, and messages[2] is
		// the key of the replacement-count message.
		messages = values;
		QResourceManager manager = QResourceManager.getInstance();
		dialogTitle = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		String key = decodeString(decodeChars(""));
		findTabTitle = manager.getString(key);
		replaceTabTitle = QResourceManager.getInstance().getString(replaceTabKey);
		manager = QResourceManager.getInstance();
		findLabel = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		helpLabel = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		wrapLabel = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		findTitle = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		replaceLabel = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		okLabel = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		cancelLabel = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		closeLabel = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		notFoundLabel = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		replaceAllLabel = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		countLabel = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		restartPrompt = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		restartFromEndPrompt = manager.getString(decodeString(decodeChars("")));
		manager = QResourceManager.getInstance();
		promptTitle = manager.getString(decodeString(decodeChars("")));
		log = LogConfig.getLogger(decodeString(decodeChars("")));
	}

	/**
	 * These static accessors return the labels resolved at class load to other classes in this
	 * package.
	 */
	static String getFindLabel() {
		return findLabel;
	}

	static String getHelpLabel() {
		return helpLabel;
	}

	static String getWrapLabel() {
		return wrapLabel;
	}

	static String getFindTitle() {
		return findTitle;
	}

	static String getReplaceLabel() {
		return replaceLabel;
	}

	static String getOkLabel() {
		return okLabel;
	}

	static String getCancelLabel() {
		return cancelLabel;
	}

	static String getCloseLabel() {
		return closeLabel;
	}

	static String getNotFoundLabel() {
		return notFoundLabel;
	}

	static String getCountLabel() {
		return countLabel;
	}

	static String getReplaceAllLabel() {
		return replaceAllLabel;
	}

	/**
	 * Both accessors return the same settings object.
	 */
	static UiMetrics getLabelMetrics() {
		return settings;
	}

	static UiMetrics getFieldMetrics() {
		return settings;
	}

	/**
	 * Only a one-char string has that char XORed with a fixed mask. Longer strings are returned
	 * unchanged as a char array.
	 */
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x1d;
		return chars;
	}

	//	strings are stored XOR-masked with a five-value key
	private static String decodeString(char[] chars) {
		// Changes the passed array in place, XORing each char with the key picked by its index
		// modulo 5. The interned result lets equal strings share one instance.
		for (int i = 0, size = chars.length; i < size; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
