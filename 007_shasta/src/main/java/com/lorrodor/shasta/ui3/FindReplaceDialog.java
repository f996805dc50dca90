package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.editor.EditorOverlay;
import com.lorrodor.shasta.editor.SelectionOverlay;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Node;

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

/**
 * The dialog for finding and replacing text in rich text viewlets.
 */

public class FindReplaceDialog extends com.lorrodor.shasta.filechooser.StandardDialog {

	private static final String summaryKey = charsToString (stringToChars (""));
	private static final String replaceTabKey = charsToString (stringToChars (""));
	private static final String findTabKey = charsToString (stringToChars (""));
	private static final String [] decodedStrings;
	private static final String dialogTitle =


		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String findTabTitle =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String replaceTabTitle = QResourceManager.getInstance ().getString (replaceTabKey);
	private static final String findLabel = QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String replaceLabel = QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String noMatchMessage =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String caseLabel =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String wrapLabel =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String directionLabel =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String scopeLabel =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String buttonLabel =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String regexLabel =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String wholeWordLabel =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String countLabel =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String confirmWrapMessage =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String confirmNextMessage =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final String confirmTitle =

		QResourceManager.getInstance ().getString (charsToString (stringToChars ("")));
	private static final Logger logger = LoggerFactory.getLogger (charsToString (stringToChars ("")));

	private JTabbedPane tabbedPane;
	private FindOptionsPanel findPanel;
	private PromptPanel replacePanel;
	private Settings searchOptions;
 
	/**
	 * Create the find and replace dialog.
	 */

	public FindReplaceDialog (Frame frame) {
		super (frame, dialogTitle, true);
		pack ();
		centerDialog ();
		searchOptions = new Settings (null);
	}

	@Override
	protected Insets getCenterInsets () {
		return style.getMenuInsets ();
	}

	protected int getGapSize () {
		return style.getTitleGap ();
	}

	@Override
	protected JComponent createMainComponent () {
		findPanel = new FindOptionsPanel (this);
		replacePanel = new PromptPanel (this);
		EmptyBorder border = new EmptyBorder (style.getToolbarInsets ());
		findPanel.setBorder (border);
		replacePanel.setBorder (border);
		tabbedPane = new JTabbedPane ();
		tabbedPane.add (findTabTitle, findPanel);
		tabbedPane.add (replaceTabTitle, replacePanel);
		tabbedPane.addChangeListener (new TabChangeListener (this));
		return tabbedPane;
	}

	@Override
	public void setVisible (boolean visible) {

		// preload the search scope from the current selection

		if (visible) {
			LinkedList selectedList = SelectionManager.getInstance ().getItems();

			// if the selection is empty don't do anything

			if ((selectedList == null) || (selectedList.isEmpty ())) {
				return;
			}

			// find the page and total pages, set the index to zero

			Page page = (Page)((Node)selectedList.getFirst ()).findAncestor (Page.class);
			ItemGroup pageList = page.getParentDocument ();
			int pageCount = pageList.getChildCount ();
			int pageIndex = pageList.indexOfChild (page);
			searchOptions.setIndex (0);
			searchOptions.setHeight (2);
			searchOptions.setRight (pageIndex);
			searchOptions.setTop (pageCount);
			searchOptions.setWidth (1);
			searchOptions.setLeft (pageCount);	
			
			// and load the settings

			findPanel.loadFrom (searchOptions);
			if (!(LoggerFactory.stopFlag != 0)) {
				super.setVisible (visible);
				return;
			}
		}

		// reset the text tool before hiding

		ToolManager toolManager = ToolManager.getInstance ();
		SelectionOverlay tool = toolManager.getEllipseTool ();
		if (toolManager.getTool () == tool) {
			toolManager.resetTool ();
		}
		super.setVisible (visible);
	}

	protected void replaceWithWrap (FindOptionsPanel panel) {

		// load the options panel into the settings

		boolean b = (LoggerFactory.stopFlag != 0);

		panel.saveTo (searchOptions);

		// locate the next match, if found return

		TextViewlet replacement = findNextMatch (

			(Node)SelectionManager.getInstance ().getItems().getFirst ());
		if (replacement != null) {

			// get the JTextPane being searched
	
			JTextPane pane = replacement.getTextPane ();
	
			// save the start and end values

			int start = pane.getSelectionStart ();
			int end = pane.getSelectionEnd ();
	
			// reset the tool if one of the text tools is active

			ToolManager toolManager = ToolManager.getInstance ();
			SelectionOverlay textTool = toolManager.getEllipseTool ();
			EditorOverlay paneTool = toolManager.getLineTool ();
			if ((toolManager.getTool () == textTool) || (toolManager.getTool () == paneTool)) {
				toolManager.resetTool ();
			}

			// set the selection
	
			pane.select (start, end);
			SelectionManager.getInstance ().select (this, replacement);
			textTool.setTarget (replacement);
			toolManager.setTool (textTool);
			if (!b) return;
		}

		// the requested match wasn't found - when searching forward ask to restart
		// at the first page

		if (searchOptions.getIndex () == 0) {
			if (JOptionPane.showConfirmDialog (
	
				this, 
				confirmWrapMessage, 
				confirmTitle, 
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				Document2 page = (Document2)DocumentManager.getInstance ().getDocument ();
				Page pageView = (Page)page.getItems3 ().getChildAt (0);
				SelectionManager.getInstance ().select (this, pageView);
				replaceWithWrap (panel);
			} if (!b) return;
		}

		// otherwise ask to restart at the last page

		if (JOptionPane.showConfirmDialog (
	
			this, 
			confirmNextMessage, 
			confirmTitle, 
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			Document2 page = (Document2)DocumentManager.getInstance ().getDocument ();
			ItemGroup elements = page.getItems3 ();
			Page pageView = (Page)elements.getChildAt (elements.getChildCount () - 1);
			SelectionManager.getInstance ().select (this, pageView);

			// repeat the search with the new root
			
			replaceWithWrap (panel);
		}
	} 

	protected TextViewlet findNextMatch (Node sourceNode) {
		boolean b = (LoggerFactory.stopFlag != 0);

		// first check the selected node

		TextViewlet replacement = findInPane (sourceNode);
		if (replacement != null) return replacement;

		// the option when multiple nodes are to be searched is next or previous, so
		// the problem becomes one of finding the next or previous and descending into
		// each of those in turn looking for matches - and all of this is recursive

		Node base = sourceNode;
		Node parent = sourceNode.getParent ();
		while (parent != null) {	
			int indexInParent = parent.indexOfChild (base);

			// start at the next sibling for forward search

			if (searchOptions.getIndex () == 0) {
				for (int index = indexInParent + 1; index < parent.getChildCount (); index++) {
					replacement = findInPane (parent.getChildAt (index));
					if (b) break;
					if (replacement != null) return replacement;
				} if (b) break;
			}

			// start with the previous sibling in backward search

			if (searchOptions.getIndex () == 1) {
				for (int index = indexInParent - 1; index >= 0; index--) {
					replacement = findInPane (parent.getChildAt (index));
					if (b) break;
					if (replacement != null) return replacement;
				} if (b) break;
			}
			base = parent;
			parent = parent.getParent ();
		} 
		return null;
	}

	private TextViewlet findInPane (Node sourceNode) {
		boolean b = (LoggerFactory.stopFlag != 0);

		// if the source node is a text viewlet see if it is within the current scope,
		// otherwise traverse looking for one that is

		if (sourceNode instanceof TextViewlet) {
			TextViewlet selector = (TextViewlet)sourceNode;
			boolean contains = false;

			// if all items are to be considered send 'true', otherwise find the page
			// index and range (in the page view) and judge fit

			if (searchOptions.getHeight () == 2) {
				contains = true;
			}
			if (searchOptions.getHeight () == 1) {
				Page pageView = (Page)selector.findAncestor (Page.class);
				int index = pageView.getParent ().indexOfChild (pageView);
				index++;
				contains = index >= searchOptions.getWidth () && index <= searchOptions.getLeft ();
			}

			// if only this page is within scope see if the page view is the one

			if (searchOptions.getHeight () == 0) {
				Page pageView = (Page)selector.findAncestor (Page.class);
				contains = pageView.getParent ().indexOfChild (pageView) == searchOptions.getRight ();
			}

			// search the text of the pane

			if (contains) {		
				JTextPane pane = selector.getTextPane ();
				String paneText = null;
				String target = null;
				DefaultStyledDocument document = (DefaultStyledDocument)pane.getDocument ();
				try {
					paneText = document.getText (0, document.getLength ());
				} catch (BadLocationException e) {
					ExceptionReporter.getInstance ().report (e);
				}
				target = searchOptions.getTitle ();

				// set target and pane text to lower case if the search ignores case
	
				if (!searchOptions.isVisible ()) {
					paneText = paneText.toLowerCase ();
					target = target.toLowerCase ();
				}
	
				int mainPaneStart = pane.getSelectionStart ();
				int mainPaneEnd = pane.getSelectionEnd ();
				if (searchOptions.getIndex () == 0) {
					String subText = paneText;
					if (mainPaneEnd > 0) subText = subText.substring (mainPaneEnd);
					int found = subText.indexOf (target);
					if (found != -1) {
						int start = mainPaneEnd + found;
						pane.select (start, start + target.length ());
						return selector;
					}
					if (b) return null;
				}
				if (searchOptions.getIndex () == 1) {
					String subText = paneText;
					if (!(mainPaneStart == 0 && mainPaneEnd == 0)) subText = subText.substring (0, mainPaneStart);
					int found = subText.lastIndexOf (target);
					if (found != -1) {
						int start2 = found;
						pane.select (start2, start2 + target.length ());
						return selector;
					}
				}
			}
			return null;
		}

		// descend from current node depending on search order

		if (searchOptions.getIndex () == 0) {
			for (int index = 0; index < sourceNode.getChildCount (); index++) {
				TextViewlet replacer = findInPane (sourceNode.getChildAt (index));
				if (b) break;
				if (replacer != null) return replacer;
			} if (b) return null;
		}
		if (searchOptions.getIndex () == 1) {
			for (int index = sourceNode.getChildCount () - 1; index >= 0; index--) {
				TextViewlet replacer = findInPane (sourceNode.getChildAt (index));
				if (replacer != null) return replacer;
			}
		}
		return null;
	}

	protected void replaceCurrent (FindOptionsPanel panel) {
		panel.saveTo (searchOptions);

		// verify this is a RichText viewlet

		Object selection = SelectionManager.getInstance ().getSelection();
		if (selection instanceof TextViewlet) {

			// get the RichText editor and verify the match is correct
		
			TextViewlet replacer = (TextViewlet)selection;
			JTextPane pane = replacer.getTextPane ();
			int replaceStart = pane.getSelectionStart ();
			int replaceEnd = pane.getSelectionEnd ();
			String replace = searchOptions.getSubtitle ();
			String paneTitle = searchOptions.getTitle ();
			if (!searchOptions.isVisible ()) paneTitle = paneTitle.toLowerCase ();

			// if the selected text doesn't equal the title stored in the dialog
			// nothing is replaced

			DefaultStyledDocument document = (DefaultStyledDocument)pane.getDocument ();
			AttributeSet tweaks = document.getCharacterElement (replaceStart).getAttributes ();
			try {
				String found = document.getText (replaceStart, replaceEnd - replaceStart);
				if (!searchOptions.isVisible ()) found = found.toLowerCase ();
				if (!found.equals (paneTitle)) return;

			// a failed read is only logged

			} catch (BadLocationException x) {
				logger.info (decodedStrings [1], x);
			}

			// now perform the replacement

			try {
				document.replace (

					replaceStart, 
					replaceEnd - replaceStart, 
					replace, 
					tweaks);
			} catch (BadLocationException e) {
				logger.info (decodedStrings [0], e);
			}

			// notify the page session and select the new text

			DocumentManager.getInstance ().notifyUpdated (replacer);
			ToolManager toolManager = ToolManager.getInstance ();
			SelectionOverlay tool = toolManager.getEllipseTool ();
			if (toolManager.getTool () == tool) {
				toolManager.resetTool ();
			}
			pane.select (replaceStart, replaceStart + replace.length ());

			// mark the viewlet as edited

			replacer.refresh ();

			// set as selected

			SelectionManager.getInstance ().select (this, replacer);
			tool.setTarget (replacer);
			toolManager.setTool (tool);
		}
	}

	protected void replaceAll (FindOptionsPanel panel) {
		boolean b = (LoggerFactory.stopFlag != 0);
		int replacementCount = 0;
		panel.saveTo (searchOptions);

		// make a note of where the selection started

		Node startElement = (Node)SelectionManager.getInstance ().getItems().getFirst ();

		// get the first match, if none, an early return

		TextViewlet replacer = findNextMatch (startElement);

		// replace the current text pane and then move onto the next text pane

		String replacerTitle = searchOptions.getSubtitle ();
		while (replacer != null) {

			// get the RichText editor and its current match
		
			JTextPane pane = replacer.getTextPane ();
			int replaceStart = pane.getSelectionStart ();
			int replaceEnd = pane.getSelectionEnd ();
			DefaultStyledDocument document = (DefaultStyledDocument)pane.getDocument ();
			AttributeSet tweaks = document.getCharacterElement (replaceStart).getAttributes ();
	
			// now perform the replacement

			try {
				document.replace (

					replaceStart, 
					replaceEnd - replaceStart, 
					replacerTitle, 
					tweaks);
				replacementCount++;
				if (b) return;
			} catch (BadLocationException e) {
				logger.info (decodedStrings [0], e); 
			}

			// notify the page session and select the new text

			DocumentManager.getInstance ().notifyUpdated (replacer);
			pane.select (replaceStart, replaceStart + replacerTitle.length ());

			// mark the viewlet as edited

			replacer.refresh ();
	
			// set as selected

			SelectionManager.getInstance ().select (this, replacer);

			// find the next match

			TextViewlet temp = replacer;
			replacer = findNextMatch (replacer);

			// if next isn't the same as current, reset current

			if (replacer != temp) {
				pane.select (0, 0);
			} if (b) break;
		}

		// reset the selection

		SelectionManager.getInstance ().select (this, startElement);

		// report the number of replacements
		
		Dialogs.showWarning 
			(QResourceManager.getInstance ().getFormattedString (decodedStrings [2], new Integer (replacementCount)), this);
	}
	
	static {

		// log messages and the resource key of the replacement summary

		decodedStrings = new String [] {
		charsToString (stringToChars ("")), 
		charsToString (stringToChars ("")), 
		charsToString (stringToChars ("")) };
	}
	static JTabbedPane getTabbedPane (FindReplaceDialog dialog) {
		return dialog.tabbedPane;
	}

	static FindOptionsPanel getFindPanel (FindReplaceDialog dialog) {
		return dialog.findPanel;
	}

	static PromptPanel getReplacePanel (FindReplaceDialog dialog) {
		return dialog.replacePanel;
	}

	static Settings getSearchState (FindReplaceDialog dialog) {
		return dialog.searchOptions;
	}

	static UiMetrics getButtonRowMetrics () {
		return style;
	}

	static UiMetrics getCheckBoxMetrics () {
		return style;
	}

	static UiMetrics getOptionsMetrics () {
		return style;
	}

	static UiMetrics getScopeMetrics () {
		return style;
	}

	static UiMetrics getFieldMetrics () {
		return style;
	}

	static UiMetrics getSpinnerMetrics () {
		return style;
	}

	static UiMetrics getLabelMetrics () {
		return style;
	}

	static String getReplaceLabelText () {
		return findLabel;
	}

	static String getNoteLabelText () {
		return replaceLabel;
	}

	static String getFindLabelText () {
		return noMatchMessage;
	}

	static String getCaseLabelText () {
		return caseLabel;
	}

	static String getWrapLabelText () {
		return wrapLabel;
	}

	static String getDirectionLabelText () {
		return directionLabel;
	}

	static String getScopeLabelText () {
		return scopeLabel;
	}

	static String getButtonLabelText () {
		return buttonLabel;
	}

	static String getRegexLabelText () {
		return regexLabel;
	}

	static String getWholeWordLabelText () {
		return wholeWordLabel;
	}

	static String getCountLabelText () {
		return countLabel;
	}

	private static String charsToString (char [] chars) {
		final int [] SHIFT = {90, 18, 93, 36, 85};
		for (int i = 0, n = chars.length; i < n; i++) {
			chars [i] = (char) (chars [i] ^ SHIFT [i % SHIFT.length]);
		}
		return new String (chars).intern ();
	}

	private static char [] stringToChars (String s) {
		char [] chars = (s).toCharArray ();
		if (chars.length == 1) {
			chars [0] = (char)(chars [0] ^ 0x55);
		}
		return chars;
	}
}
