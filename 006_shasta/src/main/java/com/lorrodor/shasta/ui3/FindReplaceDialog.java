package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.model.ControlFlags;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.MovieContainer;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.dialog.BaseDialog;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.tool.RedoAction;
import com.lorrodor.shasta.tool.ToolManager;
import com.lorrodor.shasta.tool.UndoAction;

import java.awt.Frame;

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
    private static final String windowTitle;
    private static final String findTabTitle;
    private static final String replaceTabTitle;
    private static final String findNextText;
    private static final String replaceText;
    private static final String replaceAllText;
    private static final String findPreviousText;
    private static final String caseSensitiveText;
    private static final String wholeWordText;
    private static final String wrapText;
    private static final String directionText;
    private static final String notFoundText;
    private static final String replaceDoneText;
    private static final String closeText;
    private static final String optionsTitle;
    private static final String replaceKey;
    private static final String helpTitle;
    private static final String notFoundMessage;
    private static final String replaceConfirmMessage;
    private static final String dialogTitle;

    private JTabbedPane tabs;
    private BasePanel findPanel;
    private FormPanel replacePanel;
    private DisplayConfig options;

    private static final Logger log;

    private static final String[] messages;

    public FindReplaceDialog(Frame owner) {
        super(owner, windowTitle, true);
        this.pack();
        this.centerDialog();

        // clear options
        this.options = new DisplayConfig(null);
    }

    @Override
    protected java.awt.Insets getDialogInsets()
    {
         return (layoutMetrics.getDialogInsets());
    }

    protected int getGap()
    {
         return (layoutMetrics.getGap());
    }

    @Override
    protected JComponent buildContent() {
        // create panels
        this.findPanel = new BasePanel(this);
        this.replacePanel = new FormPanel(this);

        // apply border
        EmptyBorder border = new EmptyBorder(layoutMetrics.getContentInsets());
        this.findPanel.setBorder(border);
        this.replacePanel.setBorder(border);

        // create tab panel
        this.tabs = new JTabbedPane();

        // add panels
        this.tabs.add(findTabTitle, this.findPanel);
        this.tabs.add(replaceTabTitle, this.replacePanel);

        // add change listener
        this.tabs.addChangeListener(new TabChangeListener(this));

        return (this.tabs);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // update options from the page of the first selected item
            Node first = (Node)SelectionManager.getInstance().getItems().getFirst();
            ControlFlags page = (ControlFlags)first.findAncestor(ControlFlags.class);
            MovieContainer container = page.getMovieContainer();
            int pageCount = container.getPageCount();
            int pageIndex = container.indexOfPage(page);

            // update default display config based on start destination
            this.options.setWidth(0);
            this.options.setMinWidth(2);
            this.options.setOffset(pageIndex);
            this.options.setMargin(pageCount);
            this.options.setPreferredWidth(1);
            this.options.setGap(pageCount);

            // apply new config on find panel
            this.findPanel.loadFrom(this.options);

            // display
            super.setVisible(visible);
            return;
        }

        // check if the undo tool is active
        ToolManager tools = ToolManager.getInstance();
        UndoAction undo = tools.getUndoAction();
        if (tools.getActiveTool() == undo) {
            // deactivate it
            tools.deactivateTool();
        }

        // display
        super.setVisible(visible);
    }

    protected void findNext(BasePanel panel) {
        panel.saveTo(this.options);

        // start search at first selected item
        Node start = (Node)SelectionManager.getInstance().getItems().getFirst();

        // attempt to find the next match
        TextViewlet match = findFrom(start);

        // update selection
        if (match != null) {
            // select string
            JTextPane pane = match.getTextPane();
            int selectionStart = pane.getSelectionStart();
            int selectionEnd = pane.getSelectionEnd();

            // deactivate the undo or redo tool if active
            ToolManager tools = ToolManager.getInstance();
            UndoAction undo = tools.getUndoAction();
            RedoAction redo = tools.getRedoAction();
            if ((tools.getActiveTool() == undo) || (tools.getActiveTool() == redo)) {
                tools.deactivateTool();
            }

            // select text
           pane.select(selectionStart, selectionEnd);

            // update selection
            SelectionManager.getInstance().select(this, match);

            // hand the match to the undo tool and activate it
            undo.setTarget(match);
            tools.activateTool(undo);
            return;
        }

        // check if it should continue the search from the beginning
        if (this.options.getWidth() == 0) {
            int answer = JOptionPane.showConfirmDialog(this, notFoundMessage, dialogTitle, JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
                // select from first item
                Document2 document = (Document2)DocumentManager.getInstance().getDocument();
                MovieContainer pages = document.getPageList();
                ControlFlags page = (ControlFlags)pages.getPage(0);
                SelectionManager.getInstance().select(this, page);

                // attempt to find the next match
                findNext(panel);
            }
            return;
        }

        // check if it should continue the search from the end
        int answer = JOptionPane.showConfirmDialog(this, replaceConfirmMessage, dialogTitle, JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            // select from last item
            Document2 document = (Document2)DocumentManager.getInstance().getDocument();
            MovieContainer pages = document.getPageList();
            ControlFlags page = (ControlFlags)pages.getPage(pages.getPageCount() - 1);
            SelectionManager.getInstance().select(this, page);

            // attempt to find the next match
            findNext(panel);
        }
    }

    protected TextViewlet findFrom(Node node) {
        // attempt to find the next match
        TextViewlet match = matchIn(node);
        if (match != null) {
            return (match);
        }

        // follow document order and try all subsequent nodes
        Node parent = node.getParent();
        for (;parent != null;) {
        Node next;
        int index;

            index = parent.indexOf(node);

            // try nodes forward
            if (this.options.getWidth() == 0) {
                index++;
                for (;index < parent.getChildCount();) {
                    // try to find
                    match = matchIn(parent.getChild(index));
                    if (match != null) {
                        return (match);
                    }

                    // continue search
                    index++;
                }
            }

            // try nodes backwards
            if (this.options.getWidth() == 1) {
               index = index - 1;
                for (;index >= 0;) {
                    // try to find
                    match = matchIn(parent.getChild(index));
                    if (match != null) {
                        return (match);
                    }

                    // continue search
                   index = index - 1;
                }
            }

            // continue at parent level
           next = node.getParent();
            parent = next.getParent();
            node = next;
        }

        // document was parsed but no match was found
        return (null);
    }

    private TextViewlet matchIn(Node node) {
        // try to treat it as a text container
        if (node instanceof TextViewlet) {
            // apply filtering
            TextViewlet viewlet = (TextViewlet)node;
            boolean accepted = false;

            // apply filter condition
            if (this.options.getMinWidth() == 2) {
                accepted = true;
            } else if (this.options.getMinWidth() == 1) {
                // do not process items outside included ranges
                ControlFlags page = (ControlFlags)viewlet.findAncestor(ControlFlags.class);
                Node pages = page.getParent();
                int pageNumber = pages.indexOf(page);
               pageNumber = pageNumber + 1;
                if ((pageNumber >= this.options.getPreferredWidth()) && (pageNumber <= this.options.getGap())) {
                    accepted = true;
                }
            } else if (this.options.getMinWidth() == 0) {
                // only process items on the selected page
               ControlFlags page = (ControlFlags)viewlet.findAncestor(ControlFlags.class);
                Node pages = page.getParent();
               accepted = pages.indexOf(page) == this.options.getOffset();
            }

            // search the text only if the filter accepted the item
            if (accepted) {
                // get full text and search phrase
                JTextPane pane = viewlet.getTextPane();
                String text = null;
                Object context = null;

                // read the full text
                DefaultStyledDocument document = (DefaultStyledDocument) pane.getDocument();
                try {
                   text = document.getText(0, document.getLength());
                } catch (BadLocationException e) {
                    ExceptionReporter.getInstance().report(e);
                }
                String phrase = this.options.getLabel();

                // apply case filtering
                if (!this.options.getVisible()) {
                    text = text.toLowerCase();
                    phrase = phrase.toLowerCase();
                }

               // retrieve active selection
               int selectionStart = pane.getSelectionStart();
               int selectionEnd = pane.getSelectionEnd();

              // find the match forward
                if (this.options.getWidth() == 0) {
                    // extract remaining text after caret position
                    if (selectionEnd > 0) {
                        text = text.substring(selectionEnd);
                    }

                    // try to find
                   int offset = text.indexOf(phrase);
                    if (offset != -1) {
                        // select string
                        offset = offset + selectionEnd;
                        pane.select(offset, offset + phrase.length());
                        return (viewlet);
                    }
                }

                // find the match backward
                if (this.options.getWidth() == 1) {
                    // extract text before caret position
                   if ((selectionStart != 0) || (selectionEnd != 0)) {
                        text = text.substring(0, selectionStart);
                    }

                    // try to find
                    int offset = text.lastIndexOf(phrase);
                    if (offset != -1) {
                        // select string
                        pane.select(offset, offset + phrase.length());
                        return (viewlet);
                    }
                }
            }

            // item could not be found
            return (null);
        }

        // none found yet, so enter into this container
        if (this.options.getWidth() == 0) {
            for (int r=0;r<node.getChildCount();) {
                // inspect child document node
                TextViewlet match = matchIn(node.getChild(r));
                if (match != null) {
                    // a relevant document was found
                    return (match);
                }

                // continue search
                r++;
            }
        }

        // try to find match backwards
        if (this.options.getWidth() == 1) {
            for (int r=node.getChildCount() - 1;r >= 0;) {
                // inspect child document node
               TextViewlet match = matchIn(node.getChild(r));
                if (match != null) {
                    // a relevant document was found
                   return (match);
                }

                // continue search
               r--;
            }
        }

        // item could not be found
        return (null);
    }

    protected void replaceCurrent(BasePanel panel) {
        panel.saveTo(this.options);

        // get current selection
        Object selection = SelectionManager.getInstance().getSelection();
        if (selection instanceof TextViewlet) {
            // get text container and caret position
            TextViewlet viewlet = (TextViewlet)selection;
            JTextPane pane = viewlet.getTextPane();
            int selectionStart = pane.getSelectionStart();
            int selectionEnd = pane.getSelectionEnd();
            String replacement = this.options.getHint();
            String phrase = this.options.getLabel();

            // apply case filtering
           if (!this.options.getVisible()) {
                phrase = phrase.toLowerCase();
            }

            // check if selection matches the search conditions
            DefaultStyledDocument document = (DefaultStyledDocument) pane.getDocument();
            AttributeSet attributes = document.getCharacterElement(selectionStart).getAttributes();
            try {
                String selected = document.getText(selectionStart, selectionEnd - selectionStart);

                // apply case filtering
                if (!this.options.getVisible()) {
                    selected = selected.toLowerCase();
                }

                // check if strings are equal
                if (!selected.equals(phrase)) {
                    return;
                }

            } catch (BadLocationException e) {
                log.info(messages[2], e);
            }

            // perform replacement
            try {
                document.replace(selectionStart, selectionEnd - selectionStart, replacement, attributes);
            } catch (BadLocationException e) {
                log.info(messages[0], e);
            }
            // notify the document manager
            DocumentManager.getInstance().notifyEvent(viewlet);

            // deactivate the undo tool if active
            ToolManager tools = ToolManager.getInstance();
            UndoAction undo = tools.getUndoAction();
            if (tools.getActiveTool() == undo) {
                tools.deactivateTool();
            }

            // select new string
            pane.select(selectionStart, selectionStart + replacement.length());

            // refresh container to reflect the changes
           viewlet.refresh();

            // update selection
            SelectionManager.getInstance().select(this, viewlet);

            // hand the item to the undo tool and activate it
            undo.setTarget(viewlet);
            tools.activateTool(undo);
        }
    }

    protected void replaceAll(BasePanel panel) {
        panel.saveTo(this.options);

        // start search at first selected item
        Node start = (Node)SelectionManager.getInstance().getItems().getFirst();

        // attempt to find the next match
        TextViewlet match = findFrom(start);

        // replacement text and number of replacements
        String replacement = this.options.getHint();
        int count = 0;
        for (;match != null;) {
            // select string
            JTextPane pane = match.getTextPane();
            int selectionStart = pane.getSelectionStart();
            int selectionEnd = pane.getSelectionEnd();

            // keep the attributes of the matched text
            DefaultStyledDocument document = (DefaultStyledDocument) pane.getDocument();
            AttributeSet attributes = document.getCharacterElement(selectionStart).getAttributes();

            // perform replacement
            try {
                document.replace(selectionStart, selectionEnd - selectionStart, replacement, attributes);
               count++;
            } catch (BadLocationException e) {
                log.info(messages[0], e);
            }

            // notify the document manager
            DocumentManager.getInstance().notifyEvent(match);

            // select new string
            pane.select(selectionStart, selectionStart + replacement.length());

            // refresh container to reflect the changes
           match.refresh();

            // update selection
            SelectionManager.getInstance().select(this, match);

            // continue the find operation
            TextViewlet previous = match;
            match = findFrom(match);
           if (match != previous) {
                // reset start of selection if new container is discovered
                pane.select(0, 0);
            }
        }

        // restore original selection
        SelectionManager.getInstance().select(this, start);
        Dialogs.showMessage(QResourceManager.getInstance().getFormattedString(messages[1], new Integer(count)), this);
    }
   static JTabbedPane getTabs(FindReplaceDialog dialog) {
        return dialog.tabs;
    }

    static BasePanel getFindPanel(FindReplaceDialog dialog) {
        return dialog.findPanel;
    }

    static DisplayConfig getOptions(FindReplaceDialog dialog) {
        return dialog.options;
    }

    static FormPanel getReplacePanel(FindReplaceDialog dialog) {
        return dialog.replacePanel;
    }

    static LayoutMetrics getSettings() {
        return layoutMetrics;
    }

    static LayoutMetrics getConfig() {
        return layoutMetrics;
    }

    static String getReplaceAllText() {
        return replaceAllText;
    }

    static LayoutMetrics getRegistry() {
        return layoutMetrics;
    }

    static LayoutMetrics getSession() {
        return layoutMetrics;
    }

    static String getFindNextText() {
        return findNextText;
    }

    static LayoutMetrics getDocuments() {
        return layoutMetrics;
    }

    static String getFindPreviousText() {
        return findPreviousText;
    }

    static String getCaseSensitiveText() {
        return caseSensitiveText;
    }

    static String getWholeWordText() {
        return wholeWordText;
    }

    static String getWrapText() {
        return wrapText;
    }

    static String getDirectionText() {
        return directionText;
    }

    static String getNotFoundText() {
        return notFoundText;
    }

    static String getCloseText() {
        return closeText;
    }

    static LayoutMetrics getDefaults() {
        return layoutMetrics;
    }

    static String getReplaceDoneText() {
        return replaceDoneText;
    }

    static LayoutMetrics getStyles() {
        return layoutMetrics;
    }

    static String getReplaceText() {
        return replaceText;
    }

    static LayoutMetrics getActions() {
        return layoutMetrics;
    }
   static {

        replaceKey = decryptString(decryptChars(""));
        optionsTitle = decryptString(decryptChars(""));
        helpTitle = decryptString(decryptChars(""));

        messages = new String[3];

        messages[0] = decryptString(decryptChars(""));
        messages[1] = decryptString(decryptChars(""));
        messages[2] = decryptString(decryptChars(""));

        windowTitle = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        findTabTitle = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        replaceTabTitle = QResourceManager.getInstance().getString(replaceKey);
        findNextText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        replaceText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        replaceAllText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        findPreviousText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        caseSensitiveText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        wholeWordText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        wrapText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        directionText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        notFoundText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        replaceDoneText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        closeText = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        notFoundMessage = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        replaceConfirmMessage = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        dialogTitle = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        log = DebugLog.getLogger(decryptString(decryptChars("")));
    }

    // first step of decoding an obfuscated string constant
    private static char[] decryptChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x65);
        }
        return chars;
    }

    // second step of decoding an obfuscated string constant
    private static String decryptString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 41;
                    break;
                }
                case 1: {
                    key = 33;
                    break;
                }
                case 2: {
                    key = 21;
                    break;
                }
                case 3: {
                    key = 44;
                    break;
                }
                default: {
                    key = 101;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
