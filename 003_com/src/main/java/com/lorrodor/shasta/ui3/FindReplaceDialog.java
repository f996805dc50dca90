/*
 * A modal find-and-replace dialog over the text viewlets of a drawing document. The Find and
 * Replace tabs both work on one ConfigModel, searchState. setVisible seeds it from the page of the
 * current selection, and each panel's updateSearchState copies the user's choices into it before
 * each command. findNext, replaceCurrent and replaceAll all search through findFrom and
 * findInNode, which walk the node tree from the broadcast selection. They leave a match as the
 * text pane's selection and hand that viewlet to the text tool. Package-level static accessors
 * expose the fields and cached labels to the companion panel and listener classes.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.model.PageHolder;
import com.lorrodor.shasta.diagram.TextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.filechooser.BaseDialog;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.tools.AppContext;
import com.lorrodor.shasta.tools.BrowseTool;
import com.lorrodor.shasta.tools.TextTool;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;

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
import javax.swing.text.Element;

import org.apache.log4j.Logger;

/**
 * Supplies its tabbed content, insets and gap to BaseDialog through the overridden hooks.
 */
public class FindReplaceDialog extends BaseDialog {

    /**
     * Kept in its own field because it also serves as the resource key for replaceTabTitle.
     */
    private static final String replaceTabKey;

    static
    {
        
        String decoded = decode(toChars(""));
        

        replaceTabKey = decoded;
    }

    private static final String helpKey;

    static
    {
        
        String decoded = decode(toChars(""));
        

        helpKey = decoded;
    }

    private static final String optionsKey;

    static
    {
        
        String decoded = decode(toChars(""));
        

        optionsKey = decoded;
    }

    /**
     * Index 0 is logged when a document replace fails, and index 2 when reading the selected text
     * fails. Index 1 is the format pattern for the replacement count that replaceAll reports.
     */
    private static final String[] messages;

    static
    {
        
        String[] cached = new String[3];
        cached[0] = decode(toChars(""));
        cached[1] = decode(toChars(""));
        cached[2] = decode(toChars(""));
        

        messages = cached;
    }

    /**
     * This and the labels below are looked up in QResourceManager once, when the class is
     * initialised; later resource changes do not reach them.
     */
    private static final String dialogTitle;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        dialogTitle = decoded;
    }

    private static final String findTabTitle;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        findTabTitle = decoded;
    }

    private static final String replaceTabTitle;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(replaceTabKey);
        

        replaceTabTitle = decoded;
    }

    private static final String findCaption;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        findCaption = decoded;
    }

    private static final String findButtonText;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        findButtonText = decoded;
    }

    private static final String cancelText;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        cancelText = decoded;
    }

    private static final String replaceButtonText;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        replaceButtonText = decoded;
    }

    private static final String replaceAllText;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        replaceAllText = decoded;
    }

    private static final String findNextText;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        findNextText = decoded;
    }

    private static final String caseSensitiveText;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        caseSensitiveText = decoded;
    }

    private static final String wholeWordText;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        wholeWordText = decoded;
    }

    private static final String wrapAroundText;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        wrapAroundText = decoded;
    }

    private static final String confirmText;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        confirmText = decoded;
    }

    private static final String closeText;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        closeText = decoded;
    }

    private static final String wrapPrompt;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        wrapPrompt = decoded;
    }

    private static final String replacePrompt;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        replacePrompt = decoded;
    }

    private static final String dialogCaption;

    static
    {
        
        String decoded = QResourceManager.getInstance().getString(decode(toChars("")));
        

        dialogCaption = decoded;
    }

    private static final Logger logger = DebugLog.getLogger(decode(toChars("")));

    private JTabbedPane tabbedPane;

    private PanelBase findPanel;

    private TextButtonPanel replacePanel;

    /**
     * Shared search settings. Direction 0 is forward and 1 is reverse. Scope 0 means the current
     * page only, 1 a page range and 2 all pages. currentPage is zero-based, while rangeStart and
     * rangeEnd are one-based.
     */
    private ConfigModel searchState;

    /**
     * searchState is assigned last, after pack and positionDialog. Anything that runs during
     * construction therefore sees it as null; setVisible gives it to findPanel before every
     * showing.
     */
    public FindReplaceDialog(Frame owner) {
        super(owner, dialogTitle, true);

        pack();

        positionDialog();

        searchState = new ConfigModel(null);
    }

    @Override
    protected Insets getContentInsets() {
        return Metrics.getTableInsets();
    }

    protected int getComponentGap() {
        return Metrics.getMenuGap();
    }

    @Override
    protected JComponent createContent() {
        // Both panels receive this dialog so their buttons can call findNext, replaceCurrent and
        // replaceAll. The same EmptyBorder instance is shared by both.
        findPanel = new PanelBase(this);
        replacePanel = new TextButtonPanel(this);
        EmptyBorder border = new EmptyBorder(Metrics.getTreeInsets());
        findPanel.setBorder(border);
        replacePanel.setBorder(border);
        tabbedPane = new JTabbedPane();
        tabbedPane.add(findTabTitle, findPanel);
        tabbedPane.add(replaceTabTitle, replacePanel);
        tabbedPane.addChangeListener(new TabChangeListener(this));

        return tabbedPane;
    }


    /**
     * On showing, every search setting is reset. For example, with page index 2 selected in a
     * holder of 5 pages, the state becomes forward, all pages, currentPage 2 and range 1 to 5. The
     * first broadcast value must be a Node that lies inside a Page.
     */
    @Override
    public void setVisible(boolean visible) {

        if (visible) {
            StateBroadcaster broadcaster = StateBroadcaster.getInstance();
            Node first = (Node)broadcaster.getValues().getFirst();
            Page page = (Page)first.getAncestor(Page.class);

            PageHolder group = page.getPageHolder();
            int count = group.getChildCount();
            int pageindex = group.indexOf(page);
            searchState.setDirection(0);
            searchState.setScope(2);
            searchState.setCurrentPage(pageindex);
            searchState.setPageCount(count);
            searchState.setRangeStart(1);
            searchState.setRangeEnd(count);
            findPanel.setSearchState(searchState);

            // When RuntimeFlags2.controlFlag is false, showing returns here. Only hiding reaches
            // the step below that switches off an active text tool.
            if (!RuntimeFlags2.controlFlag) {
                super.setVisible(visible);
                return;
            }
        }
        AppContext appContext = AppContext.getInstance();
        TextTool scheme = appContext.getTextTool();
        if (appContext.getCurrentTool() == scheme) {
            appContext.deactivate();
        }

        super.setVisible(visible);
    }

    /**
     * Searches onward from the first broadcast value. A match is selected in its text pane and
     * opened in the text tool; a miss offers to wrap around.
     */
    protected void findNext(PanelBase pane) {
        boolean debugControlFlow = RuntimeFlags2.controlFlag;
        pane.updateSearchState(searchState);
        StateBroadcaster broadcaster = StateBroadcaster.getInstance();
        Node first = (Node)broadcaster.getValues().getFirst();
        TextViewlet textViewlet = findFrom(first);

        if (textViewlet != null) {
//          a match has been found
            JTextPane target = textViewlet.getTextPane();
            // The match range is read before the tool is deactivated and applied again afterwards,
            // so the selection findInNode made is what the text tool receives.
            int selstart = target.getSelectionStart();
            int selend = target.getSelectionEnd();
            AppContext appContext = AppContext.getInstance();
            TextTool scheme = appContext.getTextTool();
            BrowseTool browse = appContext.getBrowseTool();
            if (appContext.getCurrentTool() == scheme || appContext.getCurrentTool() == browse) {
                appContext.deactivate();
            }
            target.select(selstart, selend);
            // Broadcasting the viewlet first and then setting the target makes the text tool start
            // on the matched viewlet.
            broadcaster.setValue(this, textViewlet);
            scheme.setTarget(textViewlet);
            appContext.activate(scheme);

            if (!debugControlFlow) {
                return;
            }
        }

        // With no match, a forward search offers to restart from the first page and a reverse
        // search from the last page. A Yes broadcasts that page and runs findNext again, so the
        // prompt repeats until a match is found or the user answers No.
        boolean fwd = searchState.getDirection() == 0;
        if (fwd) {
            String prompt = wrapPrompt;
            int answer = JOptionPane.showConfirmDialog(this, prompt, dialogCaption, JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
                DrawingDocument document = (DrawingDocument)DocumentManager.getInstance().getDocument();
                PageHolder group = document.getPageSetup();
                Page page = (Page)group.getChild(0);
                broadcaster.setValue(this, page);
                findNext(pane);
            }

            if (!debugControlFlow) {
                return;
            }
        }

        String prompt = replacePrompt;
        int answer = JOptionPane.showConfirmDialog(this, prompt, dialogCaption, JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            DrawingDocument document = (DrawingDocument)DocumentManager.getInstance().getDocument();
            PageHolder group = document.getPageSetup();
            Page page = (Page)group.getChild(group.getChildCount()-1);
            broadcaster.setValue(this, page);
            findNext(pane);
        }
    }

    /**
     * Looks first inside node itself. It then climbs one level at a time, searching the siblings
     * after node (forward) or before it (reverse) at each level. For example, with node as child 2
     * of 5, a forward search tries children 3 and 4, then the parent's later siblings, and so on
     * up to the root. It returns null when nothing matches.
     */
    protected TextViewlet findFrom(Node node) {
        boolean debugControlFlow = RuntimeFlags2.controlFlag;
        TextViewlet textViewlet = findInNode(node);
        if (textViewlet != null) {
            return textViewlet;
        }

        Node grandParent = node.getParent();
        Node parent = grandParent;
        while (parent != null) {
            int index = parent.indexOf(node);
            if (searchState.getDirection() == 0) {
//              forward search
                for (index = index + 1; index < parent.getChildCount(); index++) {
                    textViewlet = findInNode(parent.getChild(index));
                    if (debugControlFlow) {
                        break;
                    }
                    if (textViewlet != null) {
                        return textViewlet;
                    }
                }
                if (debugControlFlow) {
                    break;
                }
            }

            if (searchState.getDirection() == 1) {
//              reverse search
                for (index =  index - 1; index >= 0; index--) {
                    textViewlet = findInNode(parent.getChild(index));
                    if (debugControlFlow) {
                        break;
                    }
                    if (textViewlet != null) {
                        return textViewlet;
                    }
                }
            }

//          move one level up
            node = node.getParent();
            parent = node.getParent();
            if (debugControlFlow) {
                break;
            }
        }
        return null;
    }

    /**
     * For a TextViewlet, this checks the scope and then searches its text from the current
     * selection. For any other node, it recurses into the children in search order and returns the
     * first match. The match is left as the text pane's selection.
     */
    private TextViewlet findInNode(Node node) {
        boolean debugControlFlow = RuntimeFlags2.controlFlag;
        if (node instanceof TextViewlet) {
            TextViewlet textViewlet = (TextViewlet)node;
            boolean ok = false;

            scopeCheck: {
                if (searchState.getScope() == 2) {
//                  applying search to all pages
                    ok = true;

                    if (!debugControlFlow) {
                        break scopeCheck;
                    }
                }

                if (searchState.getScope() == 1) {
//                  check the page range
                    Page page = (Page)textViewlet.getAncestor(Page.class);
                    Node group = page.getParent();
                    int pageIndex = group.indexOf(page);
                    // indexOf is zero-based but the range is one-based. With a range of 2 to 3,
                    // pages at indices 1 and 2 qualify.
                    pageIndex += 1;
                    ok = (pageIndex >= searchState.getRangeStart() && pageIndex <= searchState.getRangeEnd());
                    if (!debugControlFlow) {
                        break scopeCheck;
                    }
                }

                if (searchState.getScope() == 0) {
//                  checking only the current page
                    // get the page
                    Page page = (Page)textViewlet.getAncestor(Page.class);
                    Node group = page.getParent();
                    int index = group.indexOf(page);
                    // currentPage is stored zero-based, so the index is compared as it is.
                    ok = index == searchState.getCurrentPage();
                }
            }

            if (ok) {
                // ok to search
                JTextPane target = textViewlet.getTextPane();
                String textString = null;
                Object selection = null;
                DefaultStyledDocument document = (DefaultStyledDocument)target.getDocument();

                try {
                    textString = document.getText(0, document.getLength());
                } catch (BadLocationException ex) {
                    ExceptionHandler.getInstance().reportError(ex);
                }

                String searchString = searchState.getSearchString();

                // Both sides are lower-cased, so the offsets found still line up with the original
                // text.
                if (!searchState.isCaseSensitive()) {
//                  case-insensitive
                    textString = textString.toLowerCase();
                    searchString = searchString.toLowerCase();
                }

                int selstart = target.getSelectionStart();
                int selend = target.getSelectionEnd();

                if (searchState.getDirection() == 0) {
//                	forward
                    if (selend > 0) {
                        textString = textString.substring(selend);
                    }
                    int n = textString.indexOf(searchString);
                    if (n != -1) {
                        int from = selend + n;
                        target.select(from, from + searchString.length());
                        return textViewlet;
                    }

                    if (!debugControlFlow) {
                        return null;
                    }
                }

                if (searchState.getDirection() == 1) {
//                	reverse
                    if (selstart != 0 || selend != 0) {
                        textString = textString.substring(0, selstart);
                    }
                    int n = textString.lastIndexOf(searchString);
                    if (n != -1) {
                        target.select(n, n + searchString.length());
                        return textViewlet;
                    }
                }
            }

            return null;
        }


        // A non-text node is searched through its children, first to last when forward and last to
        // first when reverse, so matches are met in reading order for the chosen direction.
        if (searchState.getDirection() == 0) {
            for (int i = 0; i < node.getChildCount(); i++) {
                TextViewlet textViewlet = findInNode(node.getChild(i));
                if (debugControlFlow) {
                    return null;
                }
                if (textViewlet != null) {
                    return textViewlet;
                }
            }
        }

        if (searchState.getDirection() == 1) {
            for (int i = node.getChildCount() - 1; i >= 0; i--) {
                TextViewlet textViewlet = findInNode(node.getChild(i));
                if (textViewlet != null) {
                    return textViewlet;
                }
                if (debugControlFlow) {
                    break;
                }
            }
        }

        return null;
    }

    /**
     * Replaces the selection only if the broadcast value is a TextViewlet and its selected text
     * still equals the search string, compared case-folded when the search is case-insensitive.
     * Otherwise it returns without any change.
     */
    protected void replaceCurrent(PanelBase pane) {
        pane.updateSearchState(searchState);
        StateBroadcaster broadcaster = StateBroadcaster.getInstance();
        Object selection = broadcaster.getValue();
        if (selection instanceof TextViewlet) {
            TextViewlet textViewlet = (TextViewlet)selection;
            JTextPane target = textViewlet.getTextPane();
            int selstart = target.getSelectionStart();
            int selend = target.getSelectionEnd();
            String newstring = searchState.getReplaceString();
            String searchString = searchState.getSearchString();

            if (!searchState.isCaseSensitive()) {
//              case-insensitive
                searchString = searchString.toLowerCase();
            }

            DefaultStyledDocument document = (DefaultStyledDocument)target.getDocument();
            // Taking the attributes of the first selected character lets the inserted text keep
            // the style of the text it replaces.
            Element element = document.getCharacterElement(selstart);
            AttributeSet atts = element.getAttributes();

            try {
                String selString = document.getText(selstart, selend - selstart);
                if (!searchState.isCaseSensitive()) {
//                  case-insensitive
                    selString = selString.toLowerCase();
                }
                if (!selString.equals(searchString)) {
//                  selected text no longer matches search string
                    return;
                }
            } catch (BadLocationException ex) {
                logger.info(messages[2], ex);
            }

            try {
                document.replace(selstart, selend - selstart, newstring, atts);
            } catch (BadLocationException ex) {
                logger.info(messages[0],ex);
            }
            // The viewlet is marked modified, then the text tool is reset on it, as in findNext.
            DocumentManager.getInstance().markModified(textViewlet);
            AppContext appContext = AppContext.getInstance();
            TextTool scheme = appContext.getTextTool();
            if (appContext.getCurrentTool() == scheme) {
                appContext.deactivate();
            }

            // Selecting the inserted text makes the next forward Find Next start after the
            // replacement.
            target.select(selstart, selstart + newstring.length());
            textViewlet.updateView();
            broadcaster.setValue(this, textViewlet);
            scheme.setTarget(textViewlet);
            appContext.activate(scheme);
        }
    }

    /**
     * Starting from the first broadcast value, this replaces each match found by findFrom and
     * counts the replacements. Afterwards it restores the broadcast value and shows the count
     * through messages[1]. Unlike findNext, it never wraps around.
     */
    protected void replaceAll(PanelBase panel) {
        boolean debugControlFlow = RuntimeFlags2.controlFlag;
        panel.updateSearchState(searchState);
        StateBroadcaster broadcaster = StateBroadcaster.getInstance();
        Node first = (Node)broadcaster.getValues().getFirst();
        TextViewlet vlet = findFrom(first);
        String replacement = searchState.getReplaceString();
        int count = 0;

        while (vlet != null) {
            JTextPane target = vlet.getTextPane();
            int selstart = target.getSelectionStart();
            int selend = target.getSelectionEnd();
            DefaultStyledDocument document = (DefaultStyledDocument)target.getDocument();
            Element element = document.getCharacterElement(selstart);

            AttributeSet atts = element.getAttributes();
            replaced: {
                try {
                    // The current match is the selection that findFrom left in this pane.
                    document.replace(selstart, selend - selstart, replacement, atts);
                    count += 1;
                } catch (BadLocationException ex) {
                    logger.info(messages[0],ex);
                    break replaced;
                }
                if (debugControlFlow) {
                    return;
                }
            }
            DocumentManager.getInstance().markModified(vlet);

            // The search restarts from the same viewlet with the inserted text selected, so new
            // text is not scanned again. For example, replacing "a" with "aa" at 0 selects 0..2,
            // and the next forward search starts at 2.
            target.select(selstart, selstart + replacement.length());
            vlet.updateView();
            broadcaster.setValue(this, vlet);
            TextViewlet previous = vlet;
            vlet = findFrom(vlet);
            // When the search moves to another viewlet, the old pane's selection is cleared to
            // 0..0, so a later search of it starts fresh.
            if (vlet != previous) {
                target.select(0,0);
            }

            if (debugControlFlow) {
              break;
            }
        }

        // The original selection is broadcast again, so the user is returned to where the command
        // started.
        broadcaster.setValue(this, first);
        QResourceManager formatter = QResourceManager.getInstance();
        String message = formatter.getFormattedString(messages[1], new Integer(count));
        
        Dialogs.showMessage(message, this);
    }

    /**
     * Static accessors that let the companion panel and listener classes in this package reach the
     * dialog's fields.
     */
    static JTabbedPane getTabbedPane(FindReplaceDialog instance) {
        return instance.tabbedPane;
    }

    static PanelBase getFindPanel(FindReplaceDialog instance) {
        return instance.findPanel;
    }

    static ConfigModel getSearchState(FindReplaceDialog instance) {
        return instance.searchState;
    }

    static TextButtonPanel getReplacePanel(FindReplaceDialog instance) {
        return instance.replacePanel;
    }

    /**
     * This and the other theme getters return the same Metrics value.
     */
    static LayoutMetrics getThemeOne() {
        
        LayoutMetrics decoded = Metrics;
        

        return decoded;
    }

    static LayoutMetrics getThemeTwo() {
        
        LayoutMetrics decoded = Metrics;
        

        return decoded;
    }

    /**
     * The text getters return labels that were cached when the class was initialised.
     */
    static String getCancelText() {
        
        String decoded = cancelText;
        

        return decoded;
    }

    static LayoutMetrics getThemeThree() {
        
        LayoutMetrics decoded = Metrics;
        

        return decoded;
    }

    static LayoutMetrics getThemeFour() {
        
        LayoutMetrics decoded = Metrics;
        

        return decoded;
    }

    static String getFindCaption() {
        
        String decoded = findCaption;
        

        return decoded;
    }

    static LayoutMetrics getThemeFive() {
        
        LayoutMetrics decoded = Metrics;
        

        return decoded;
    }

    static String getReplaceButtonText() {
        
        String decoded = replaceButtonText;
        

        return decoded;
    }

    static String getReplaceAllText() {
        
        String decoded = replaceAllText;
        

        return decoded;
    }

    static String getFindNextText() {
        
        String decoded = findNextText;
        

        return decoded;
    }

    static String getCaseSensitiveText() {
        
        String decoded = caseSensitiveText;
        

        return decoded;
    }

    static String getWholeWordText() {
        
        String decoded = wholeWordText;
        

        return decoded;
    }

    static String getWrapAroundText() {
        
        String decoded = wrapAroundText;
        

        return decoded;
    }

    static String getCloseText() {
        
        String decoded = closeText;
        

        return decoded;
    }

    static LayoutMetrics getThemeSix() {
        
        LayoutMetrics decoded = Metrics;
        

        return decoded;
    }

    static String getConfirmText() {
        
        String decoded = confirmText;
        

        return decoded;
    }

    static LayoutMetrics getThemeSeven() {
        
        LayoutMetrics decoded = Metrics;
        

        return decoded;
    }

    static String getFindButtonText() {
        
        String decoded = findButtonText;
        

        return decoded;
    }

    static LayoutMetrics getThemeEight() {
        
        LayoutMetrics decoded = Metrics;
        

        return decoded;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toChars(String input) {
        char[] inputArray = input.toCharArray();
        if (inputArray.length == 1) {
            inputArray[0] ^= 5;
        }
        return inputArray;
    }

    // Second step: XORs the characters with a repeating five-value key.
    private static String decode(char[] input) {
        for (int i = 0, length = input.length; i < length; i++) {
            final int key;
            switch (i % 5) {
                case 0: key = 58; break;
                case 1: key = 30; break;
                case 2: key = 11; break;
                case 3: key = 47; break;
                default: key = 5;
            }
            input[i] = (char)((int)input[i] ^ key);
        }
        return new String(input).intern();
    }
}
