/*
 * Searches and replaces text inside the CheckableItem text panes of a paged element tree, from a
 * dialog with a find tab and a replace tab. Each action first copies the panel's fields into the
 * shared searchOptions, and setVisible(true) seeds those options from the page of the first stored
 * value. findNextMatch walks the tree from the active element, and findMatchIn selects matched
 * text in a pane as a side effect. The callers read that selection back to activate the brush tool
 * or to replace the text. When a forward or backward search finds nothing, findNext offers to
 * restart from the first or last page and calls itself again. The static getters at the end give
 * other classes in this package access to private fields and to the localized strings.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.events.BrushTool;
import com.lorrodor.shasta.events.Model;
import com.lorrodor.shasta.events.ToolManager;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.util.LoggingSetup;

/**
 * A dialog box which allows the user to find and replace text
 * in the pages of the document.
 */
public class FindReplaceDialog extends BaseDialog {
    /** The title of the dialog window. */
    private static final String dialogTitle;

    /** The label of the search tab. */
    private static final String findTabTitle;
    /** The label of the replace tab. */
    private static final String replaceTabTitle;
    /**
     * Localized labels and messages, looked up once in the static initializer and handed out
     * through the static getters below.
     */
    private static final String searchLabel;
    private static final String replaceLabel;
    private static final String wrapMessage;
    private static final String notFoundMessage;
    private static final String emptyMessage;
    private static final String matchCaseLabel;
    private static final String wholeWordLabel;
    private static final String regexLabel;
    private static final String closeLabel;
    private static final String applyLabel;
    private static final String helpLabel;
    /** The message asking whether to continue from the first page. */
    private static final String replaceAllMessage;
    /** The message asking whether to continue from the last page. */
    private static final String confirmWrapMessage;

    /** The title of the confirm dialog. */
    private static final String confirmTitle;

    private static final String reservedKey;
    private static final String spareKey;
    /** The resource key of the replace tab label. */
    private static final String replaceTabKey;

    /** The application logger. */
    private static final Logger logger;

    /** An array of messages used by this class. */
    private static String[] messages;
    static {

        // Each resource key is rebuilt by passing a char array through encode and then decode
        // before it is used.
        reservedKey = decode(encode(""));
        spareKey = decode(encode(""));
        replaceTabKey = decode(encode(""));

        // Index 0 is logged when a replace fails, index 1 when reading the selected text fails,
        // and index 2 is the format pattern for the replace-all count.
        messages = new String[] {
        decode(encode("")),
        decode(encode("")),
        decode(encode(""))
        };

        // One resource manager instance resolves every key below into display text.
        final ResourceManager resourceManager = ResourceManager.getInstance();

        dialogTitle = resourceManager.getString(decode(encode("")));

        findTabTitle = resourceManager.getString(decode(encode("")));
        replaceTabTitle =
            resourceManager.getString(replaceTabKey);

        searchLabel = resourceManager.getString(decode(encode("")));
        replaceLabel = resourceManager.getString(decode(encode("")));

        wrapMessage = resourceManager.getString(decode(encode("")));
        notFoundMessage = resourceManager.getString(decode(encode("")));
        emptyMessage = resourceManager.getString(decode(encode("")));

        matchCaseLabel = resourceManager.getString(decode(encode("")));
        wholeWordLabel = resourceManager.getString(decode(encode("")));
        regexLabel = resourceManager.getString(decode(encode("")));

        closeLabel = resourceManager.getString(decode(encode("")));
        applyLabel = resourceManager.getString(decode(encode("")));
        helpLabel = resourceManager.getString(decode(encode("")));

        replaceAllMessage = resourceManager.getString(decode(encode("")));
        confirmWrapMessage = resourceManager.getString(decode(encode("")));
        confirmTitle = resourceManager.getString(decode(encode("")));

        logger = LoggingSetup.getLogger(decode(encode("")));
    }

    private JTabbedPane tabbedPane;
    private ConfigPanel findPanel;
    private InputDialog replacePanel;
    /**
     * These settings are shared by every find and replace call: setVisible(true) seeds them, and
     * each action overwrites them from the panel via save before searching.
     */
    private SearchOptions searchOptions;

    /**
     * Constructs a new find and replace dialog box.
     * @param parentFrame The frame which owns the dialog
     */
    public FindReplaceDialog(final Frame parentFrame) {
        super(parentFrame, dialogTitle, true);

        setResizable(true);

        pack();
        centerOnScreen();

        // This is created after pack; setVisible(true) must fill it before the find panel loads
        // from it.
        searchOptions = new SearchOptions();
    }

    @Override
    protected Insets getPanelInsets() {
        return ThemeMetrics.getInstance().getDialogInsets();
    }

    protected int getBorderWidth() {
        return ThemeMetrics.getInstance().getTitleGap();
    }

    /**
     * Creates the panel in the content pane of this dialog
     * box.
     * @return The content pane component
     */
    @Override
    protected JComponent createContent() {

        findPanel = new ConfigPanel(this);
        replacePanel = new InputDialog(this);

        // A single EmptyBorder instance, built from the theme's panel insets, is shared by both
        // tab panels.
        final EmptyBorder border =
            new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
        findPanel.setBorder(border);
        replacePanel.setBorder(border);

        tabbedPane = new JTabbedPane();
        tabbedPane.add(findTabTitle, findPanel);
        tabbedPane.add(replaceTabTitle,
            replacePanel);

        tabbedPane.addChangeListener(new TabChangeListener(this));

        return tabbedPane;
    }

    @Override
    public void setVisible(final boolean isVisible) {
        // This assumes the first stored value is an Element2 that lies inside a Page. Defaults are
        // direction 0 (forward), scope 2 (all pages), a zero-based current page and a one-based
        // range covering every page. For example, an element on the third of five pages gives
        // current page 2 and range 1 to 5.
        if (isVisible == true) {

            final Element2 activeElement =
                (Element2) ValueStore.getInstance().getValues().getFirst();
            final Page activePage =
                (Page) activeElement.findAncestor(Page.class);
            final PageContainer pageContainer = activePage.getPageContainer();

            final int pageCount = pageContainer.getChildCount();
            final int docIndex = pageContainer.indexOfChild(activePage);

            searchOptions.setDirection(0);
            searchOptions.setScope(2);
            searchOptions.setCurrentPage(docIndex);
            searchOptions.setPageCount(pageCount);
            searchOptions.setRangeStart(1);
            searchOptions.setRangeEnd(pageCount);

            // The panel is loaded before the dialog is shown, so its fields show the new defaults
            // when it appears.
            findPanel.load(searchOptions);
            super.setVisible(isVisible);
            return;
        } else {
            // On hide, the brush tool is reset if active, so it does not stay attached to the last
            // match.
            final ToolManager manager = ToolManager.getInstance();
            BrushTool activeTool = manager.getBrushTool();
            if (manager.getActiveTool() == activeTool)
                manager.resetTool();
        }

        super.setVisible(isVisible);
    }

    /**
     * Performs in incremental search for the specified search
     * parameter.
     * @param component The component with the search parameter
     */
    protected void findNext(final ConfigPanel component) {
        // The panel's current fields must reach searchOptions before the search reads direction,
        // scope or text.
        component.save(searchOptions);

        final Element2 activeElement =
            (Element2) ValueStore.getInstance().getValues().getFirst();

       // A non-null result already has its matched text selected in its text pane.
       final CheckableItem matchingItem = findNextMatch(activeElement);

        if (matchingItem != null) {
            // The selection is captured before the tool reset so that the same range can be
            // applied again afterwards.
            final JTextPane textPane = matchingItem.getTextPane();
            final int selectionStart = textPane.getSelectionStart();
            final int selectionEnd = textPane.getSelectionEnd();

            final ToolManager manager = ToolManager.getInstance();
            final BrushTool infoTool = manager.getBrushTool();
            final Model modelTool = manager.getTextTool();
            if (manager.getActiveTool() == infoTool ||
                    manager.getActiveTool() == modelTool) {
                manager.resetTool();
            }

            textPane.select(selectionStart, selectionEnd);
            // The match becomes the stored value and the brush tool's target, and the brush tool
            // is then made active.
            ValueStore.getInstance().replaceValue(this, matchingItem);
            infoTool.setTarget(matchingItem);

            manager.setActiveTool(infoTool);
            return;
        }

        // No match was found. In forward mode the user may restart from the first page; in
        // backward mode (below) the user may restart from the last page.
        if (searchOptions.getDirection() == 0) {
            final int option =
                JOptionPane.showConfirmDialog(this, replaceAllMessage, confirmTitle,
                    JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.YES_OPTION) {
                final PageDocument activeDoc =
                    (PageDocument) DocumentManager.getInstance().getDocument();
                final PageContainer pages = activeDoc.getPages();
                final Page activePage = (Page) pages.getChild(0);

                // The recursive findNext reads the stored value again, so the search restarts from
                // this page. Answering yes each time keeps repeating the prompt cycle.
                ValueStore.getInstance().replaceValue(this, activePage);
                findNext(component);
            }
            return;
        }

        final int option =
            JOptionPane.showConfirmDialog(this, confirmWrapMessage, confirmTitle,
                JOptionPane.YES_NO_OPTION);

        if (option == JOptionPane.YES_OPTION) {
            final PageDocument activeDoc =
                (PageDocument) DocumentManager.getInstance().getDocument();
            final PageContainer pages = activeDoc.getPages();
            // The last page is at index childCount - 1.
            final Page activePage =
                (Page) pages.getChild(pages.getChildCount() - 1);

            ValueStore.getInstance().replaceValue(this, activePage);
            findNext(component);
        }
    }

    /**
     * Finds the next match based on the specified search options. The
     * search will progress in the direction specified.
     * @param activeElement The current active element
     * @return The next match, <code>null</code> if no matches found
     */
    protected CheckableItem findNextMatch(
        Element2 activeElement) {

        // The active element's own subtree is searched first. Then, level by level, the siblings
        // after it (forward) or before it (backward) are searched, and the walk moves up. It
        // returns null once the root, which has no parent, is reached, so it never wraps around.
        CheckableItem currentMatch = findMatchIn(activeElement);

        if (currentMatch != null)
            return currentMatch;

        Element2 parent = activeElement.getParent();

        while (parent != null) {
            // This is the position of the current node among its parent's children, used as the
            // starting point of the sibling scan.
            int childIndex = parent.indexOfChild(activeElement);

            if (searchOptions.getDirection() == 0) {
                ++childIndex;
                while (childIndex < parent.getChildCount()) {

                    final Element2 childElement =
                        parent.getChild(childIndex);

                    currentMatch = findMatchIn(childElement);

                    if (currentMatch != null) {
                        return currentMatch;
                    }
                    ++childIndex;
                }
            } else if (searchOptions.getDirection() == 1) {
                childIndex = childIndex - 1;
                while (childIndex >= 0) {

                    final Element2 childElement =
                        parent.getChild(childIndex);

                    currentMatch = findMatchIn(childElement);

                    if (currentMatch != null) {
                        return currentMatch;
                    }
                    --childIndex;
                }
            }

            // move one level up the element tree
            activeElement = activeElement.getParent();
            parent = activeElement.getParent();
        }

        return null;
    }

    /**
     * Search for a match in the specified elemement.
     * @param element The element to search in
     * @return The resulting match, or <code>null</code> if
     * no match found
     */
    private CheckableItem findMatchIn(final Element2 element) {
        // A node that is not a CheckableItem is searched depth-first, through its children in the
        // order that matches the direction. Any direction other than 0 or 1 yields null.
        if (!(element instanceof CheckableItem)) {
            if (searchOptions.getDirection() == 0) {
                int i = 0;
                CheckableItem match;
                while (i < element.getChildCount()) {
                    match = findMatchIn(element.getChild(
                        i));
                    if (match != null)
                        return match;
                    ++i;
                }
                return null;
            }

            if (searchOptions.getDirection() == 1) {
                int i = element.getChildCount() - 1;
                CheckableItem match;
                while (i >= 0) {
                    match = findMatchIn(element.getChild(
                        i));
                    if (match != null) {
                        return match;
                    }
                    --i;
                }
            }

            return null;
        }

        final CheckableItem item = (CheckableItem) element;

        // A scope outside 0 to 2 leaves this false, so the item is skipped.
        boolean withinRange = false;

        if (searchOptions.getScope() == 1) {
            final Page page = (Page) item.findAncestor(Page.class);
            final int currentPage = page.getParent().indexOfChild(page);

            // Scope 1 compares the one-based page number with the inclusive range. For example,
            // page index 2 against range 2 to 4 checks 3, which is in range.
            withinRange = currentPage + 1 >= searchOptions.getRangeStart() && currentPage + 1 <=
                searchOptions.getRangeEnd();
        }
        if (searchOptions.getScope() == 2) {
            withinRange = true;
        }
        if (searchOptions.getScope() == 0) {
            final Page activePage =
                (Page) item.findAncestor(Page.class);

            // Scope 0 compares the zero-based page index directly with the stored current page.
            withinRange =  activePage.getParent().indexOfChild(
                activePage) == searchOptions.getCurrentPage();
        }

        if (withinRange) {

            // Try to find the specified text
            final JTextPane textPane = item.getTextPane();
            String text = null;
            String searchString = null;
            final DefaultStyledDocument defaultDoc = (DefaultStyledDocument) textPane.getDocument();

            try {
                text = defaultDoc.getText(0,
                    defaultDoc.getLength());
            } catch (BadLocationException e) {
                ExceptionHandler.getInstance().reportException(e);
            }

            searchString = searchOptions.getSearchText();

            // A case-insensitive search lowercases both the text and the search string.
            if (!searchOptions.isMatchCase()) {
                text = text.toLowerCase();
                searchString = searchString.toLowerCase();
            }

            final int selectionStart = textPane.getSelectionStart();
            final int selectionEnd = textPane.getSelectionEnd();

            // if search direction is left to right
            if (searchOptions.getDirection() == 0) {

                // Forward search looks only at the text after the current selection, so repeated
                // finds move ahead. The index found is shifted back into whole-document terms. For
                // example, with selectionEnd 10 and a hit at 4 in the substring, the selection
                // becomes 14 to 14 plus the length.
                if (selectionEnd > 0) {
                    text = text.substring(selectionEnd);
                }

                final int index = text.indexOf(searchString);

                if (index != -1) {
                    final int absoluteIndex = selectionEnd + index;

                    // select it
                    textPane.select(absoluteIndex,
                        absoluteIndex + searchString.length());

                    return item;
                }
                return null;
            }

            // if search direction is right to left
            if (searchOptions.getDirection() == 1) {

                // Backward search looks only at the text before the selection start, unless the
                // selection is 0 to 0, in which case it scans the whole text from the end.
                // lastIndexOf on a prefix already gives an absolute index. For example, with a
                // selection of 20 to 25, only characters 0 to 19 are searched.
                if (selectionStart != 0 || selectionEnd != 0) {
                    text = text.substring(0, selectionStart);
                }

                final int index = text.lastIndexOf(searchString);

                if (index != -1) {
                    // select it
                    textPane.select(index,
                        index + searchString.length());

                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Perform a replace on the current selection.
     * @param component The component with the search parameter
     */
    protected void replaceCurrent(final ConfigPanel component) {
        component.save(searchOptions);

        // This uses the single current value, not the first of the values list. Anything other
        // than a CheckableItem makes the method do nothing.
        final Object selectedValue = ValueStore.getInstance().getValue();

        if (selectedValue instanceof CheckableItem) {
            final CheckableItem selected = (CheckableItem) selectedValue;
            final JTextPane textPane = selected.getTextPane();
            final int selectionStart = textPane.getSelectionStart();
            final int selectionEnd = textPane.getSelectionEnd();

            final String resultString = searchOptions.getReplaceText();
            String searchString = searchOptions.getSearchText();

            if (!searchOptions.isMatchCase()) {
                searchString = searchString.toLowerCase();
            }

            final DefaultStyledDocument defaultDoc = (DefaultStyledDocument) textPane.getDocument();

            // The replacement takes the character attributes found at the selection start, so it
            // keeps that run's style.
            final AttributeSet attributeSet = defaultDoc.getCharacterElement(
                selectionStart).getAttributes();

            try {
                String selectedText =
                    defaultDoc.getText(selectionStart, selectionEnd - selectionStart);

                if (!searchOptions.isMatchCase()) {
                    selectedText = selectedText.toLowerCase();
                }

                // The replace happens only if the selected text equals the search string, compared
                // in lowercase unless matching case. Otherwise the method returns without changes.
                if (!selectedText.equals(searchString)) {
                    return;
                }
            } catch (BadLocationException e) {
                logger.info(messages[1], e);
            }

            // do the replace
            try {
                defaultDoc.replace(selectionStart, selectionEnd - selectionStart,
                    resultString, attributeSet);
            } catch (BadLocationException e) {
                logger.info(messages[0], e);
            }

            DocumentManager.getInstance().notifyUpdated(selected);

            final ToolManager manager = ToolManager.getInstance();
            final BrushTool infoTool = manager.getBrushTool();
            if (manager.getActiveTool() == infoTool) {
                manager.resetTool();
            }

            // The selection is set to cover the inserted text. For example, replacing "cat" at 5
            // to 8 with "tiger" selects 5 to 10.
            textPane.select(selectionStart, selectionStart + resultString.length());

            selected.updateSize();
            ValueStore.getInstance().replaceValue(this, selected);
            infoTool.setTarget(selected);

            manager.setActiveTool(infoTool);
        }
    }

    /**
     * Perform a replace all with the specified parameters.
     * @param component The component with the search parameter
     */
    protected void replaceAll(final ConfigPanel component) {
        // The first match is found from the active element. After each replace the selection
        // covers the inserted text, so findNextMatch(match) continues past it in the same item (or
        // before it, when searching backward). This stops text inside the replacement from being
        // matched again.
        component.save(searchOptions);

        final Element2 activeElement =
            (Element2) ValueStore.getInstance().getValues().getFirst();

        CheckableItem match = findNextMatch(activeElement);
        CheckableItem prevMatch = null;

        final String resultString = searchOptions.getReplaceText();

        int count = 0;

        while (match != null) {
            final JTextPane textPane = match.getTextPane();
            final int selectionStart = textPane.getSelectionStart();
            final int selectionEnd = textPane.getSelectionEnd();

            final DefaultStyledDocument defaultDoc = (DefaultStyledDocument) textPane.getDocument();

            final AttributeSet attributeSet = defaultDoc.getCharacterElement(
                selectionStart).getAttributes();

            // do the replace
            try {
                defaultDoc.replace(selectionStart, selectionEnd - selectionStart,
                    resultString, attributeSet);

                // Only replacements that do not throw are counted.
                ++count;
            } catch (BadLocationException e) {
                logger.info(messages[0], e);
            }

            DocumentManager.getInstance().notifyUpdated(match);

            textPane.select(selectionStart,
                selectionStart + resultString.length());

            match.updateSize();
            ValueStore.getInstance().replaceValue(this, match);
            prevMatch = match;
            match = findNextMatch(match);

            // When the next match is in a different item, the previous item's selection is cleared
            // to 0 to 0. textPane still refers to the previous item here.
            if (match != prevMatch) {
                textPane.select(0, 0);
            }
        }
        // The originally active element is restored as the stored value, and the count is shown
        // using the format pattern at index 2.
        ValueStore.getInstance().replaceValue(this,
            activeElement);
        JOptionPane.showMessageDialog(this,
            ResourceManager.getInstance().formatString(messages[2],
            new Integer(count)));
    }

    /**
     * The static accessors below give other classes in this package read access to this dialog's
     * private fields.
     */
    static JTabbedPane getTabbedPane(final FindReplaceDialog dialogVar) {
        return dialogVar.tabbedPane;
    }

    static ConfigPanel getFindPanel(final FindReplaceDialog dialog) {
        return dialog.findPanel;
    }

    static SearchOptions getSearchOptions(final FindReplaceDialog dialog) {
        return dialog.searchOptions;
    }

    static InputDialog getReplacePanel(final FindReplaceDialog dialog) {
        return dialog.replacePanel;
    }

    /**
     * getColors, getFonts, getMargins, getSizes, getLayoutHelper, getPadding, getStyles and
     * getIcons all return the same ThemeMetrics singleton.
     */
    static ThemeMetrics getColors() {
        return ThemeMetrics.getInstance();
    }

    static ThemeMetrics getFonts() {
        return ThemeMetrics.getInstance();
    }

    static String getWrapMessage() {
        return wrapMessage;
    }

    static ThemeMetrics getMargins() {
        return ThemeMetrics.getInstance();
    }

    static ThemeMetrics getSizes() {
        return ThemeMetrics.getInstance();
    }

    static String getSearchLabel() {
        return searchLabel;
    }

    static ThemeMetrics getLayoutHelper() {
        return ThemeMetrics.getInstance();
    }

    static String getNotFoundMessage() {
        return notFoundMessage;
    }

    static String getEmptyMessage() {
        return emptyMessage;
    }

    static String getMatchCaseLabel() {
        return matchCaseLabel;
    }

    static String getWholeWordLabel() {
        return wholeWordLabel;
    }

    static String getRegexLabel() {
        return regexLabel;
    }

    static String getCloseLabel() {
        return closeLabel;
    }

    static String getHelpLabel() {
        return helpLabel;
    }

    static ThemeMetrics getPadding() {
        return ThemeMetrics.getInstance();
    }

    static String getApplyLabel() {
        return applyLabel;
    }

    static ThemeMetrics getStyles() {
        return ThemeMetrics.getInstance();
    }

    static String getReplaceLabel() {
        return replaceLabel;
    }

    static ThemeMetrics getIcons() {
        return ThemeMetrics.getInstance();
    }

     /**
      * Only a one-character input has its character XORed with 6; any other input is returned as
      * its plain char array.
      */
     private static char[] encode(final String str) {
        char[] buf = str.toCharArray();
        if (buf.length == 1) {
            buf[0] = ((char) (buf[0] ^ 6));
        }

        return buf;
    }

    /**
     * Each character is XORed in place with a key chosen by its index modulo 5, so the key pattern
     * repeats every five characters.
     */
    private static String decode(final char[] buf) {
        int p = buf.length;
        int i = 0;
        for (; p > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 6;
                    break;
            }
            buf[i] = ((char) (buf[i] ^ key));
        }
        // Interning lets equal keys share one String instance.
        return new String(buf).intern();
    }
}
