/*
 * Implements a modal find-and-replace dialog that searches the text panes of TextViewlet nodes in
 * the current document tree. setVisible seeds the shared ViewSettings from the selected node's
 * page and loads it into the find panel. findNext, replaceCurrent and replaceAll each copy the
 * panel back into those settings first, then search outward from the current selection.
 * findMatchFrom drives the walk and findMatchInNode tests one subtree, marking each hit by setting
 * the pane's selection. A hit is then shown by selecting the viewlet in SelectionModel and
 * installing the selection overlay as the active tool.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.editor.EditorOverlay;
import com.lorrodor.shasta.editor.SelectionOverlay;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;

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
 * Modal dialog with a find tab and a replace tab for searching and replacing
 * text in the text elements of the current document.
 */
public final class FindReplaceDialog extends BaseDialog {

    /**
     * Static initialisers run in textual order, so this key must stay declared above
     * replaceTabName, which reads it during class initialisation.
     */
    private static final String replaceTabKey = fromXorChars(toXorChars(""));
    private static final String spareKey = fromXorChars(toXorChars(""));
    private static final String spareKeyTwo = fromXorChars(toXorChars(""));

    /**
     * Keys for the log and info messages: entry 0 is formatted with the replace-all count, entry 1
     * is logged when a replace fails, and entry 2 is logged when reading the selected text fails.
     */
    private static final String[] messages = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    /**
     * Each localised string below is looked up from QResourceManager once, when the class is
     * initialised, and is never refreshed afterwards.
     */
    private static final String title = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String findTabName = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String replaceTabName = QResourceManager.getInstance().
            getString(replaceTabKey);

    private static final String replaceTextKey = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String statusKey = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String findTextKey = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String tabKeyOne = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String tabKeyTwo = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String labelKeyOne = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String labelKeyTwo = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String labelKeyThree = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String buttonKeyOne = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String hintKey = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String buttonKeyTwo = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String noMatchesMessage = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String replaceAllPromptMessage = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final String confirmTitle = QResourceManager.getInstance().
            getString(fromXorChars(toXorChars("")));

    private static final Logger logger = LoggerFactory.getLogger(fromXorChars(toXorChars("")));

    //instance variables
    private JTabbedPane tabbedPane;
    /**
     * Panel for the find tab; it reads the initial options in setVisible and writes the user's
     * choices back before each search.
     */
    private FindPanel findPanel;
    private ValueEditPanel replacePanel;
    /**
     * Search state shared by every search and replace method: getIndex is the direction (0
     * forward, 1 backward), getWidth is the scope mode, and getLabel and getDescription hold the
     * find and replace texts.
     */
    private ViewSettings searchOptions;

    /**
     * The third argument to super makes the dialog modal. searchOptions is assigned only after
     * initLayout returns, so no search or show may run before the constructor finishes.
     */
    public FindReplaceDialog(Frame parent) {
        super(parent, title, true);
        pack();
        initLayout();
        searchOptions = new ViewSettings();
    }

    //Construction
    @Override
    protected Insets getPanelInsets() {
        return ThemeMetrics.getInstance().getDialogInsets();
    }

    protected int getContentGap() {
        return ThemeMetrics.getInstance().getTitleGap();
    }

    /**
     * Builds the two tabs around the find and replace panels, giving both the same empty border,
     * and returns the tab pane as the dialog body.
     */
    @Override
    protected JComponent createContent() {
        findPanel = new FindPanel(this);
        replacePanel = new ValueEditPanel(this);
        EmptyBorder internalTabBorder = new EmptyBorder(ThemeMetrics.getInstance().getMenuInsets());
        findPanel.setBorder(internalTabBorder);
        replacePanel.setBorder(internalTabBorder);
        tabbedPane = new JTabbedPane();
        tabbedPane.add(findTabName, findPanel);
        tabbedPane.add(replaceTabName, replacePanel);
        tabbedPane.addChangeListener(new TabChangeListener2(this));
        return tabbedPane;
    }

    /**
     * Showing needs a selected node: with a null or empty selection the call returns and the
     * dialog stays hidden.
     */
    @Override
    public void setVisible(boolean show) {
        if (show) {
            //get selection target
            LinkedList selection = SelectionModel.getInstance().getSelectionList();
            if (selection == null || selection.isEmpty()) return;

            //get ancestor page
            Node selected = (Node) selection.getFirst();
            // The first selected node must sit under a Page, since the page's position among its
            // siblings seeds the scope settings below.
            Page ancestor = (Page) selected.findAncestor(Page.class);

            //find out ancestor's index and the page count
            ItemGroup container = ancestor.getParentDocument();
            int length = container.getChildCount();
            int lastIndex = container.indexOfChild(ancestor);

            // Defaults are forward direction (index 0) and scope mode 2, which lets every text
            // element pass. OffsetY holds the current page index, used by scope mode 0. Height 1
            // and OffsetX set to the page count give scope mode 1 a 1-based range that covers
            // every page, e.g. pages 1 to 4 for a four-page document.
            searchOptions.setIndex(0);
            searchOptions.setWidth(2);
            searchOptions.setOffsetY(lastIndex);
            searchOptions.setZOrder(length);
            searchOptions.setHeight(1);
            searchOptions.setOffsetX(length);
            findPanel.readFrom(searchOptions);
            super.setVisible(show);
            return;
        }

        //when hiding this dialog, first make sure that
        //the selection tool overlay is inactive and reset tool
        ToolManager toolManager = ToolManager.getInstance();
        // When hiding, the selection overlay installed by findNext or replaceCurrent is dropped so
        // it does not stay the active tool after the dialog closes.
        final SelectionOverlay selectionOverlay = toolManager.getEllipseTool();
        if (toolManager.getTool() == selectionOverlay) {
            toolManager.resetTool();
        }
        super.setVisible(show);
    }

    /**
     * Searches from the first selected node. On a hit it selects the match and activates the
     * selection overlay on it. On a miss it asks whether to wrap to the document's start or end.
     */
    protected void findNext(final FindPanel panel) {
        //write search options into dialog's options
        panel.writeTo(searchOptions);
        LinkedList tree = SelectionModel.getInstance().getSelectionList();

        Node root = (Node) tree.getFirst();
        // findMatchInNode has already set the pane selection to the matched range when this
        // returns non-null.
        TextViewlet matchInterval = findMatchFrom(root);
        if (matchInterval != null) {
            JTextPane pane = matchInterval.getTextPane();
            //store selection on current pane to restore later
            int start = pane.getSelectionStart();
            int end = pane.getSelectionEnd();
            //make select and edit tool inactive 1st
            ToolManager toolManager = ToolManager.getInstance();
            SelectionOverlay selectionOverlay = toolManager.getEllipseTool();
            EditorOverlay editorOverlay = toolManager.getLineTool();
            if (toolManager.getTool() == selectionOverlay || toolManager.getTool() == editorOverlay) {
                toolManager.resetTool();
            }
            //restore selection on pane
            pane.select(start, end);
            //simulate a selection of interval instead
            SelectionModel.getInstance().select(FindReplaceDialog.this, matchInterval);
            //make selected matchInterval as target
            selectionOverlay.setTarget(matchInterval);
            toolManager.setTool(selectionOverlay);
            return;
        }
        // Forward miss: a yes answer (YES_OPTION has the same value as OK_OPTION) selects page 0
        // and searches again. This recursion repeats for as long as the user keeps confirming and
        // nothing is found.
        if (searchOptions.getIndex() == 0) {
            int reply = JOptionPane.showConfirmDialog(FindReplaceDialog.this,
                    noMatchesMessage,
                    confirmTitle, JOptionPane.YES_NO_OPTION);
            //user confirmed to search from beginning of document
            if (reply == JOptionPane.OK_OPTION) {
                DocumentManager manager = DocumentManager.getInstance();
                Document2 document = (Document2) manager.getDocument();
                ItemGroup children = document.getItems3();
                Page firstPage = (Page) children.getChildAt(0);
                //select the first page and search again
                SelectionModel.getInstance().select(FindReplaceDialog.this, firstPage);
                findNext(panel);
            }
            return;
        }
        // Backward miss: a yes answer selects the last page and searches again from there.
        int reply = JOptionPane.showConfirmDialog(FindReplaceDialog.this,
                replaceAllPromptMessage,
                confirmTitle, JOptionPane.YES_NO_OPTION);
        //user confirmed to search from end of document
        if (reply == JOptionPane.OK_OPTION) {
            DocumentManager manager = DocumentManager.getInstance();
            Document2 document = (Document2) manager.getDocument();
            ItemGroup children = document.getItems3();
            int lastIndex = children.getChildCount() - 1;
            Page lastPage = (Page) children.getChildAt(lastIndex);
            //select the last page and search again
            SelectionModel.getInstance().select(FindReplaceDialog.this, lastPage);
            findNext(panel);
        }
    }

    //searches the source, then the following or preceding siblings of it and of each ancestor
    protected TextViewlet findMatchFrom(Node source) {
        //search source
        TextViewlet foundMatch = findMatchInNode(source);
        if (foundMatch != null) {
            return foundMatch;
        }
        //start searching ancestors
        Node current = source.getParent();
        while (current != null) {
            //index of current node among parent's children
            int index = current.indexOfChild(source);
            //iterate forward
            if (searchOptions.getIndex() == 0) {
                index++;
                while (index < current.getChildCount()) {
                    Node node = current.getChildAt(index);
                    TextViewlet candidate = findMatchInNode(node);
                    if (candidate != null) {
                        return candidate;
                    }
                    index++;
                }
            }
            //iterate backwards
            if (searchOptions.getIndex() == 1) {
                index--;
                while (index >= 0) {
                    Node node = current.getChildAt(index);
                    TextViewlet candidate = findMatchInNode(node);
                    if (candidate != null) {
                        return candidate;
                    }
                    index--;
                }
            }
            source = source.getParent();
            current = source.getParent();
        }
        return null;
    }

    //search forward or backwards in texts, depending on search criterias.
    private TextViewlet findMatchInNode(Node candidate) {
        if (candidate instanceof TextViewlet) {
            TextViewlet target = (TextViewlet) candidate;
            boolean passed = false;
            // Scope mode 2 passes every element, mode 1 passes pages whose 1-based number lies in
            // [Height, OffsetX], and mode 0 passes only the page at index OffsetY.
            if (searchOptions.getWidth() == 2) {
                passed = true;
            }
            if (searchOptions.getWidth() == 1) {
                Page ancestorPage = (Page) target.findAncestor(Page.class);
                Node items = ancestorPage.getParent();
                int lastIndex = items.indexOfChild(ancestorPage);
                // Converts the zero-based page index to a 1-based number, e.g. index 0 is page 1,
                // to match the range set in setVisible.
                int index = lastIndex + 1;
                if (index >= searchOptions.getHeight() &&
                        index <= searchOptions.getOffsetX()) {
                    passed = true;
                }
            }
            if (searchOptions.getWidth() == 0) {
                Page ancestorPage = (Page) target.findAncestor(Page.class);
                Node items = ancestorPage.getParent();
                int lastIndex = items.indexOfChild(ancestorPage);
                if(lastIndex == searchOptions.getOffsetY()) passed = true;

            }
            if (passed) {
                JTextPane pane = target.getTextPane();
                String textContent = null;
                DefaultStyledDocument doc = (DefaultStyledDocument) pane.
                        getDocument();
                try {
                    textContent = doc.getText(0, doc.getLength());
                } catch (BadLocationException e) {
                    ErrorReporter.getInstance().handleThrowable(e);
                }
                //searching item has the name
                String term = searchOptions.getLabel();
                // When isEnabled is false, both text and term are lower-cased so the match ignores
                // case. Positions still line up with the pane for characters whose length does not
                // change when lower-cased.
                if (searchOptions.isEnabled() == false) {
                    //do case-insensitive search
                    textContent = textContent.toLowerCase();
                    term = term.toLowerCase();
                }
                int selectionStart = pane.getSelectionStart();
                int selectionEnd = pane.getSelectionEnd();
                // Forward searches start after the current selection, so repeated calls move
                // through the text. Example: text "abcabc", term "abc", selection [0,3]: the
                // search runs on "abc" from offset 3, finds it at 0, adds 3 and selects [3,6].
                if (searchOptions.getIndex() == 0) {
                    if (selectionEnd > 0) {
                        textContent = textContent.substring(selectionEnd);
                    }
                    int startPosition = textContent.indexOf(term);
                    if (startPosition != -1) {
                        //move index inside pane content
                        int searchLen = term.length();
                        startPosition += selectionEnd;
                        int endPosition = startPosition + searchLen;
                        pane.select(startPosition, endPosition);
                        return target;
                    }
                    return null;
                }
                if (searchOptions.getIndex() == 1) {
                    // Backward searches stop before the selection start, e.g. selection [3,6] in
                    // "abcabc" leaves "abc" and lastIndexOf selects [0,3]. An empty selection at 0
                    // searches the whole text.
                    if (selectionStart != 0 || selectionEnd != 0) {
                        textContent = textContent.substring(0, selectionStart);
                    }
                    int startPosition = textContent.lastIndexOf(term);
                    if (startPosition != -1) {
                        int searchLen = term.length();
                        int endPosition = startPosition + searchLen;
                        pane.select(startPosition, endPosition);
                        return target;
                    }
                }
            }
            return null;
        }
        if (searchOptions.getIndex() == 0) {
            for (int i = 0; i < candidate.getChildCount(); i++) {
                Node child = candidate.getChildAt(i);
                TextViewlet foundMatch = findMatchInNode(child);
                if (foundMatch != null) {
                    return foundMatch;
                }
            }
            return null;
        }
        if (searchOptions.getIndex() == 1) {
            int i = candidate.getChildCount() - 1;
            while (i >= 0) {
                Node child = candidate.getChildAt(i);
                TextViewlet foundMatch = findMatchInNode(child);
                if (foundMatch != null) {
                    return foundMatch;
                }
                i--;
            }
        }
        return null;
    }

    /**
     * Replaces the pane selection of the currently selected TextViewlet, but only while that
     * selected text still equals the search term under the same case rule. It then reselects the
     * inserted text and reactivates the selection overlay on it.
     */
    protected void replaceCurrent(final FindPanel panel) {
        //update current replace data
        panel.writeTo(searchOptions);
        Object targetSource = SelectionModel.getInstance().getSelection();
        if (targetSource instanceof TextViewlet == false) return;
        TextViewlet matchInterval = (TextViewlet) targetSource;
        JTextPane pane = matchInterval.getTextPane();
        int selectionStart = pane.getSelectionStart();
        int selectionEnd = pane.getSelectionEnd();
        //replacement text
        String replaceImage = searchOptions.getDescription();
        //searching item has the name
        String term = searchOptions.getLabel();
        if (searchOptions.isEnabled() == false) {
            //do case-insensitive search
            term = term.toLowerCase();
        }
        DefaultStyledDocument doc = (DefaultStyledDocument)
                pane.getDocument();
        // The attributes of the first selected character are reused for the inserted text, so the
        // replacement keeps that character's style.
        AttributeSet attrs = doc.getCharacterElement(selectionStart)
                .getAttributes();
        //check current selection to be replaced if the correct one
        String selectionTerm = null;
        try {
            selectionTerm = doc.getText(
                    selectionStart, selectionEnd - selectionStart);
            if (searchOptions.isEnabled() == false) {
                //do case-insensitive search
                selectionTerm = selectionTerm.toLowerCase();
            }
            // A selection that no longer matches, for instance one the user changed after the
            // find, is left untouched.
            if (!selectionTerm.equals(term)) {
                return;
            }
        } catch (BadLocationException e) {
            logger.info(messages[2], e);
        }
        try {
            doc.replace(selectionStart, selectionEnd - selectionStart,
                    replaceImage, attrs);
        } catch (BadLocationException e) {
            logger.info(messages[1], e);
        }
        DocumentManager.getInstance().notifyUpdated(matchInterval);
        ToolManager toolManager = ToolManager.getInstance();
        SelectionOverlay selectionOverlay = toolManager.getEllipseTool();
        if (toolManager.getTool() == selectionOverlay) {
            //switch to default tool
            toolManager.resetTool();
        }
        // The replaced text is selected, so a following forward search resumes after it rather
        // than rematching inside it.
        pane.select(selectionStart, selectionStart + replaceImage.length());
        matchInterval.refresh();
        //simulate a selection of text interval instead
        SelectionModel.getInstance().select(FindReplaceDialog.this, matchInterval);
        //make selection overlay target source
        selectionOverlay.setTarget(matchInterval);
        toolManager.setTool(selectionOverlay);
    }

    /**
     * Repeats search and replace from the first selected node until findMatchFrom returns null,
     * counting the successful replacements. It then restores the starting selection and reports
     * the count.
     */
    protected void replaceAll(final FindPanel panel) {
        // update current replace data
        panel.writeTo(searchOptions);
        LinkedList selectionList =
                SelectionModel.getInstance().getSelectionList();
        Node root = (Node) selectionList.getFirst();
        TextViewlet matchInterval = findMatchFrom(root);
        String replaceImage = searchOptions.getDescription();
        int replacedCount = 0;
        while (matchInterval != null) {
            JTextPane pane = matchInterval.getTextPane();
            int selectionStart = pane.getSelectionStart();
            int selectionEnd = pane.getSelectionEnd();
            DefaultStyledDocument doc = (DefaultStyledDocument)
                    pane.getDocument();
            AttributeSet attrs = doc.getCharacterElement(selectionStart).
                    getAttributes();
            try {
                doc.replace(selectionStart, selectionEnd - selectionStart,
                        replaceImage, attrs);
                replacedCount++;
            } catch (BadLocationException e) {
                logger.info(messages[1], e);
            }
            DocumentManager.getInstance().notifyUpdated(matchInterval);
            // Selecting the inserted text makes the next forward search start after it. Example:
            // replacing "a" with "aa" selects both characters, so the new "a" pair is not matched
            // again.
            pane.select(selectionStart, selectionStart +
                    replaceImage.length());
            matchInterval.refresh();
            //simulate a selection of text interval instead
            SelectionModel.getInstance().
                    select(FindReplaceDialog.this, matchInterval);
            TextViewlet previousMatch = matchInterval;
            // Searching from the viewlet just changed first finds further hits in the same pane,
            // then moves on through its siblings and ancestors.
            matchInterval = findMatchFrom(matchInterval);
            // When the next hit is in another viewlet, the old pane's selection is cleared to
            // (0,0) so later searches that reach it are not cut off by the leftover range.
            if (matchInterval != previousMatch) {
                //reset pane selection start and end that
                //were used to find the next element.
                pane.select(0, 0);
            }
        }
        //now that root target was used as a start point of search,
        //switch current selection back to it
        SelectionModel.getInstance().select(FindReplaceDialog.this, root);
        QResourceManager manager = QResourceManager.getInstance();
        // The count is passed as the format argument of messages[0], e.g. 3 after three successful
        // replacements.
        String message = manager.getFormattedString(messages[0],
                new Integer(replacedCount));
        Dialogs.showInfo(message, FindReplaceDialog.this);
    }

    /**
     * These package-level accessors let classes in the same package read the dialog's components
     * and search settings.
     */
    static JTabbedPane getTabbedPane(FindReplaceDialog dialog) {
        return dialog.tabbedPane;
    }

    static FindPanel getFindPanel(FindReplaceDialog dialog) {
        return dialog.findPanel;
    }

    static ViewSettings getSearchOptions(FindReplaceDialog dialog) {
        return dialog.searchOptions;
    }

    static ValueEditPanel getReplacePanel(FindReplaceDialog dialog) {
        return dialog.replacePanel;
    }

    //Logic Utilities
    static LookAndFeelMetrics getPaddingConfig() {
        return LookAndFeelMetrics.getInstance();
    }

    static LookAndFeelMetrics getSpacingConfig() {
        return LookAndFeelMetrics.getInstance();
    }

    static String getFindTextKey() {
        return findTextKey;
    }

    static LookAndFeelMetrics getColorConfig() {
        return LookAndFeelMetrics.getInstance();
    }

    static LookAndFeelMetrics getSizeConfig() {
        return LookAndFeelMetrics.getInstance();
    }

    static String getReplaceTextKey() {
        return replaceTextKey;
    }

    static LookAndFeelMetrics getBorderConfig() {
        return LookAndFeelMetrics.getInstance();
    }

    static String getTabKeyOne() {
        return tabKeyOne;
    }

    static String getTabKeyTwo() {
        return tabKeyTwo;
    }

    static String getLabelKeyOne() {
        return labelKeyOne;
    }

    static String getLabelKeyTwo() {
        return labelKeyTwo;
    }

    static String getLabelKeyThree() {
        return labelKeyThree;
    }

    static String getButtonKeyOne() {
        return buttonKeyOne;
    }

    static String getButtonKeyTwo() {
        return buttonKeyTwo;
    }

    static LookAndFeelMetrics getInsetsConfig() {
        return LookAndFeelMetrics.getInstance();
    }

    static String getHintKey() {
        return hintKey;
    }

    static LookAndFeelMetrics getFontConfig() {
        return LookAndFeelMetrics.getInstance();
    }

    static String getStatusKey() {
        return statusKey;
    }

    static LookAndFeelMetrics getLayoutConfig() {
        return LookAndFeelMetrics.getInstance();
    }

    /**
     * Arrays of any length other than one are returned with their characters unchanged.
     */
    private static char[] toXorChars(String text) {
        char[] xorChars = text.toCharArray();
        //a text shorter than two chars gets its first char XORed with 78
        if (xorChars.length == 1)
            xorChars[0] = (char) (xorChars[0] ^ 78);
        return xorChars;
    }

    /**
     * Changes the array in place, XOR-ing each character with one of five values chosen by its
     * position modulo 5, then returns the interned string. An empty array gives an empty string.
     */
    private static String fromXorChars(final char[] text) {
        int length = text.length;
        for (int i = 0; i < length; i++) {
            int xorValue = 0;
            switch (i % 5) {
                case 0:
                    xorValue = 105;
                    break;
                case 1:
                    xorValue = 1;
                    break;
                case 2:
                    xorValue = 18;
                    break;
                case 3:
                    xorValue = 125;
                    break;
                default:
                    xorValue = 78;
                    break;
            }
            text[i] = (char) (text[i] ^ xorValue);
        }
        return new String(text).intern();
    }
}
