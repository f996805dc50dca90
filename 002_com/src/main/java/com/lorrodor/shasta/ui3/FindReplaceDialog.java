/*
 * Runs find and replace over the text boxes of a project's page tree, from a dialog with a Find
 * tab and a Replace tab. setVisible seeds one shared ConfigEntry from the current page, and
 * findNext, replaceCurrent and replaceAll first copy the panel's choices back into that same entry
 * with saveTo. A search starts at the dispatcher's first selected node: findMatchingNode checks
 * that node, then climbs the tree and checks later or earlier siblings, while searchNode descends
 * and matches inside one box, using the text pane's current selection as its cursor. Each hit is
 * shown by selecting the matched text, making the box the dispatcher's value and switching to the
 * ellipse tool aimed at that box.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.editor.EditorOverlay;
import com.lorrodor.shasta.editor.SelectionOverlay;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.gui.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.view.GroupContainer;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Project;
import com.lorrodor.shasta.view.TextViewlet;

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

/**
 * Dialog for finding and replacing text in the rich text boxes of a project.
 */
@SuppressWarnings({"OverlyCoupledClass","OverlyLongMethod"})
public class FindReplaceDialog extends BaseDialog
{
    // Each key string is built by passing a char array from toKeyChars through decode, which XORs
    // it back into readable text when the class is initialised.
    private static final String reservedKey= decode(toKeyChars(""));
    private static final String replaceTabKey= decode(toKeyChars(""));
    private static final String extraKey= decode(toKeyChars(""));

    // Resource texts are looked up once, when the class is initialised, so a later change of
    // resources is not seen by an open or new dialog.
    private static final String TITLE= QResourceManager.getInstance().getString(decode(toKeyChars("")));

    private static final String findTabTitle= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String replaceTabTitle= QResourceManager.getInstance().getString(replaceTabKey);
    private static final String caseLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String notFoundLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String replaceAllLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));

    private static final String findLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String replaceLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String optionsLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String marginLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String paddingLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String closeLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String searchLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String wrapLabel= QResourceManager.getInstance().getString(decode(toKeyChars("")));

    private static final String confirmWrapMessage= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String confirmReplaceMessage= QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String dialogTitle= QResourceManager.getInstance().getString(decode(toKeyChars("")));

    // The logger only receives failed text reads and failed replacements, logged at info level
    // with the exception attached.
    private static final Logger log= LogUtil.getLogger(decode(toKeyChars("")));

    // Index 0 is logged when a replace throws, index 1 is the format for the replaced-count
    // message in replaceAll, and index 2 is logged when the selected text cannot be read in
    // replaceCurrent.
    private static final String[] messages= new String[] {
        decode(toKeyChars("")),
        decode(toKeyChars("")),
        decode(toKeyChars("")),
    };

    // The tabs, findPanel and replacePanel fields are only set by createContent, so they are null
    // until the dialog content is built.
    private JTabbedPane tabs;
    private OptionsPanel findPanel;
    private TextInputDialog replacePanel;
    // Shared search state: width is the direction (0 forward, 1 backward), height is the scope (0
    // one page by priority, 1 a one-based page range offsetX..offsetY, 2 all pages), name is the
    // search text, path is the replacement and enabled means case-sensitive.
    private ConfigEntry options;

    /**
     * Constructor.
     * @param frame the parent frame
     */
    public FindReplaceDialog(final Frame frame)
    {
        super(frame, TITLE, true);

        this.pack();
        this.centerOnScreen();

        // options is assigned last, and setVisible, findNext and the replace methods all
        // dereference it, so none of them may run before the constructor returns.
        options= new ConfigEntry(null);
    }

    /**
     * Returns the panel insets.
     * @return the panel insets
     */
    @Override
    protected Insets getPanelInsets()
    {
        return styles.getFrameInsets();
    }

    /**
     * Returns the padding width.
     * @return the padding width
     */
    protected int getPaddingWidth()
    {
        return styles.getTitleGap();
    }

    /**
     * Creates all the components and adds them to the panel.
     * @return the tabbed pane
     */
    @Override
    protected JComponent createContent()
    {
        findPanel= new OptionsPanel(this);
        replacePanel= new TextInputDialog(this);
        // One border instance is shared by both tab panels, so both get the same popup insets.
        final EmptyBorder border= new EmptyBorder(styles.getPopupInsets());

        findPanel.setBorder(border);
        replacePanel.setBorder(border);

        tabs= new JTabbedPane();
        tabs.add(findTabTitle, findPanel);
        tabs.add(replaceTabTitle, replacePanel);
        // The listener receives this dialog, so tab switches can reach the dialog's state through
        // it.
        tabs.addChangeListener(new TabChangeListener(this));

        return tabs;
    }

    /**
     * Initializes the search options from the currently selected page.
     * @param visible true to display the pop-up dialog
     */
    @Override
    public void setVisible(final boolean visible)
    {
        if (visible)
        {
            final EventDispatcher dispatcher= EventDispatcher.getInstance();
            // Assumes the first selected value is a ComponentNode that lies under a Page; the cast
            // or the getParentDocument call fails otherwise.
            final Page page= (Page)((ComponentNode)dispatcher.getValues().getFirst()).findAncestorOfType(Page.class);
            final GroupContainer parent= page.getParentDocument();
            final int count= parent.getChildCount();
            final int index= parent.indexOfChild(page);

            // Each opening resets the options to a forward search over all pages, with the single
            // page set to the current page and the range set to every page. For example, on the
            // third of five pages: priority 2, index 5, range 1 to 5.
            options.setWidth(0);
            options.setHeight(2);
            options.setPriority(index);
            options.setIndex(count);
            options.setOffsetX(1);
            options.setOffsetY(count);
            // The panel is filled from the freshly reset options, so choices from the previous
            // opening are not kept.
            findPanel.loadFrom(options);

            // In mode 0 a visible dialog is shown at once; the tool reset below only runs when
            // hiding, or when mode is not 0.
            if (UiState.mode == 0)
            {
                super.setVisible(visible);
                return;
            }
        }

        final ToolManager manager= ToolManager.getInstance();
        final SelectionOverlay shapeTool= manager.getEllipseTool();

        // Only the ellipse tool is reset, because findNext and the replace methods switch to it to
        // highlight a hit.
        if (manager.getTool() == shapeTool)
        {
            manager.resetTool();
        }

        super.setVisible(visible);
    }

    /**
     * Finds and displays the next matching text fragment.
     * @param panel the panel with search options
     */
    @SuppressWarnings("CollectionWithoutInitialCapacity")
    protected void findNext(final OptionsPanel panel)
    {
        final int mode= UiState.mode;

        // The panel's current choices are written into options first, because findMatchingNode and
        // searchNode read only from options.
        panel.saveTo(options);

        final EventDispatcher dispatcher= EventDispatcher.getInstance();
        final ComponentNode node= (ComponentNode)dispatcher.getValues().getFirst();
        final TextViewlet matching_node= findMatchingNode(node);

        if (matching_node != null)
        {
            // searchNode has already selected the match in this pane, so the selection read here
            // is the hit's range.
            final JTextPane text_pane= matching_node.getTextPane();
            final int start= text_pane.getSelectionStart();
            final int end= text_pane.getSelectionEnd();

            final ToolManager manager= ToolManager.getInstance();
            final SelectionOverlay shapeTool= manager.getEllipseTool();
            final EditorOverlay rectTool= manager.getLineTool();

            // The active ellipse or line tool is reset before the selection is restored and the
            // ellipse tool is set again on the new target.
            if ((manager.getTool() == shapeTool) || (manager.getTool() == rectTool))
            {
                manager.resetTool();
            }

            text_pane.select(start, end);
            dispatcher.setValue(this, matching_node);
            shapeTool.setTarget(matching_node);
            manager.setTool(shapeTool);

            // In mode 0 a found match ends the call; otherwise control falls through to the wrap
            // prompts.
            if (mode == 0)
            {
                return;
            }
        }

        // Reached when nothing was found after the starting point. In forward mode the user may
        // restart from the first page, and each yes calls findNext again, so the prompt repeats
        // until a match is found or the user says no.
        if (options.getWidth() == 0)
        {
            if (JOptionPane.showConfirmDialog(this, confirmWrapMessage, dialogTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                final Project project= (Project)DocumentManager.getInstance().getDocument();
                final GroupContainer pages= project.getPageSetup();
                // Page 0 of the page setup becomes the new starting node, so findMatchingNode
                // searches that page's whole subtree first.
                final Page page= (Page)pages.getChild(0);

                dispatcher.setValue(this, page);
                findNext(panel);
            }

            if (mode == 0)
            {
                return;
            }
        }

        // In mode 0 only a backward search reaches this prompt; a yes restarts the search from the
        // last page.
        if (JOptionPane.showConfirmDialog(this, confirmReplaceMessage, dialogTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
            final Project project= (Project)DocumentManager.getInstance().getDocument();
            final GroupContainer pages= project.getPageSetup();
            final Page page= (Page)pages.getChild(pages.getChildCount()-1);

            dispatcher.setValue(this, page);
            findNext(panel);
        }
    }

    /**
     * Walks up the parent hierarchy while searching the siblings of the current
     * node in the search direction.
     * @param node the starting node for the search
     * @return the matching object
     */
    protected TextViewlet findMatchingNode(ComponentNode node)
    {
        final int mode= UiState.mode;

        // The start node is searched first, so a box already holding a match continues from its
        // selection before any sibling is tried.
        TextViewlet target= searchNode(node);

        if (target != null)
        {
            return target;
        }

        ComponentNode parent= node.getParent();

        while (parent != null)
        {
            // At each level only the siblings on the search side of the current node are visited,
            // so nodes already passed are never revisited and the search does not wrap around.
            final int node_index= parent.indexOfChild(node);

            if ((options.getWidth() == 0) && (node_index+1 < parent.getChildCount()))
            {
                for (int i= node_index+1; i < parent.getChildCount(); i++)
                {
                    target= searchNode(parent.getChild(i));

                    // In a mode other than 0 the loop stops after the first sibling, whether or
                    // not it matched.
                    if (mode != 0)
                    {
                        break;
                    }
                    else if (target != null)
                    {
                        return target;
                    }
                }
            }

            if ((options.getWidth() == 1) && (node_index-1 >= 0))
            {
                for (int i= node_index-1; i >= 0; i--)
                {
                    target= searchNode(parent.getChild(i));

                    if (mode != 0)
                    {
                        break;
                    }
                    else if (target != null)
                    {
                        return target;
                    }
                }
            }

            // move one level up the hierarchy
            node= node.getParent();
            // Climb one level: the parent becomes the node and the grandparent is searched next;
            // the loop ends when the root, which has no parent, is reached.
            parent= node.getParent();

            // In a mode other than 0 only the first level above the start node is examined.
            if (mode != 0)
            {
                break;
            }
        }

        return null;
    }

    /**
     * Walks down the hierarchy searching all children of the parent node
     * @param node the search node
     * @return the target node, if found
     */
    private TextViewlet searchNode(final ComponentNode node)
    {
        final int mode= UiState.mode;

        // Matching only happens in TextViewlet nodes; their children are never searched, because
        // this branch always returns.
        if (node instanceof TextViewlet)
        {
            final TextViewlet box= (TextViewlet)node;
            boolean target_found= false;

            // The scope decides whether this box counts at all. Height 2 accepts every box, height
            // 1 tests the page's one-based position against the range, and height 0 tests its
            // zero-based position against priority.
            if (options.getHeight() == 2)
            {
                target_found= true;
            }
            else if (options.getHeight() == 1)  // page range
            {
                final Page selected_page= (Page)box.findAncestorOfType(Page.class);
                final ComponentNode selected_pages= selected_page.getParent();
                // The +1 makes the position one-based, so the first page has position 1, matching
                // the range of 1 to count set in setVisible.
                final int index= selected_pages.indexOfChild(selected_page)+1;

                target_found= index >= options.getOffsetX() && index <= options.getOffsetY();
            }
            else if (options.getHeight() == 0)  // page number
            {
                final Page selected_page= (Page)box.findAncestorOfType(Page.class);
                final ComponentNode selected_pages= selected_page.getParent();
                final int index= selected_pages.indexOfChild(selected_page);

                target_found= index == options.getPriority();
            }

            if (target_found)
            {
                final JTextPane text_pane= box.getTextPane();
                String text= null;
                final DefaultStyledDocument document= (DefaultStyledDocument)text_pane.getDocument();

                try
                {
                    text= document.getText(0, document.getLength());
                }
                catch (final BadLocationException ble)
                {
                    ExceptionReporter.getInstance().report(ble);
                }

                // The search text is not checked for null or empty here; an empty text matches at
                // the cursor itself.
                String target_text= options.getName();

                // When the case option is off, both sides are lowercased, so indexOf and
                // lastIndexOf compare without regard to case.
                if (!options.isEnabled())
                {
                    text= text.toLowerCase();
                    target_text= target_text.toLowerCase();
                }

                final int start= text_pane.getSelectionStart();
                final int end= text_pane.getSelectionEnd();
                int index;

                if (options.getWidth() == 0)
                {
                    // Forward search starts after the current selection, so repeated calls step
                    // through the box. For example, in "abcabc" with 0..3 selected, the search
                    // runs on "abc", finds 0 and adds 3, giving 3..6.
                    if (end > 0)
                    {
                        text= text.substring(end);
                    }

                    if ((index= text.indexOf(target_text)) != -1)
                    {
                        // The search ran on the substring after end, so end is added back to get
                        // an offset in the full text.
                        index+= end;

                        text_pane.select(index, index+target_text.length());
                        return box;
                    }

                    // In mode 0 a forward miss returns at once, so the backward block is never
                    // tried in the same call.
                    if (mode == 0)
                    {
                        return null;
                    }
                }

                if (options.getWidth() == 1)
                {
                    // Backward search only looks before the selection start; with no selection
                    // (0..0) the whole text is searched. For example, with 3..6 selected in
                    // "abcabc", only "abc" is left and the match becomes 0..3.
                    if (start != 0 || end != 0)
                    {
                        text= text.substring(0, start);
                    }

                    if ((index= text.lastIndexOf(target_text)) != -1)
                    {
                        text_pane.select(index, index+target_text.length());
                        return box;
                    }
                }
            }

            return null;
        }

        // A non-text node passes the search to its children, left to right for forward and right
        // to left for backward, and the first hit wins.
        if (options.getWidth() == 0)
        {
            for (int i= 0; i < node.getChildCount(); i++)
            {
                final TextViewlet target= searchNode(node.getChild(i));

                // In a mode other than 0 only the first child is searched.
                if (mode != 0)
                {
                    break;
                }
                else if (target != null)
                {
                    return target;
                }
            }

            if (mode == 0)
            {
                return null;
            }
        }

        // Backward order over children in reverse, so the match found is the last one in document
        // order below this node.
        if (options.getWidth() == 1)
        {
            for (int i= node.getChildCount()-1; i >= 0; i--)
            {
                final TextViewlet target= searchNode(node.getChild(i));

                if (target != null)
                {
                    return target;
                }

                if (mode != 0)
                {
                    break;
                }
            }
        }

        return null;
    }

    /**
     * Matches the given text and replaces it with the new value.
     * @param panel the replace options
     */
    protected void replaceCurrent(final OptionsPanel panel)
    {
        /* load replacement options */

        panel.saveTo(options);

        /* retrieve text fragment to be replaced */

        final EventDispatcher dispatcher= EventDispatcher.getInstance();
        // Only a single current dispatcher value is used; if it is not a TextViewlet, nothing
        // happens.
        final Object value= dispatcher.getValue();

        if (value instanceof TextViewlet)
        {
            final TextViewlet box= (TextViewlet)value;
            final JTextPane text_pane= box.getTextPane();
            final int start= text_pane.getSelectionStart();
            final int end= text_pane.getSelectionEnd();

            /* load the source string to be replaced */

            final String replace_str= options.getPath();
            // The path of the options is the replacement and the name is the search text; only the
            // search text is lowercased, so the case of the replacement is kept.
            String old_str= options.getName();

            if (!options.isEnabled())
            {
                old_str= old_str.toLowerCase();
            }

            /* load the rich text style at this position */

            final DefaultStyledDocument document= (DefaultStyledDocument)text_pane.getDocument();
            // The character attributes at the selection start are reused for the inserted text, so
            // the replacement takes on the style of the matched text's first character.
            final AttributeSet attrs= document.getCharacterElement(start).getAttributes();

            /* check that the text hasn't changed since the search */

            try
            {
                String target_value= document.getText(start, end-start);

                if (!options.isEnabled())
                {
                    target_value= target_value.toLowerCase();
                }

                // The replace only goes ahead if the selection still holds the search text, so
                // editing the text or moving the selection after a find makes this a no-op.
                if (!target_value.equals(old_str))
                {
                    return;
                }
            }
            catch (final BadLocationException ble)
            {
                log.info(messages[2], ble);
            }

            /* perform the replacement */

            try
            {
                // For example, with "cat" selected at 4..7 and "horse" as the replacement, this
                // replaces three characters at offset 4, and the selection below becomes 4..9.
                document.replace(start, end-start, replace_str, attrs);
            }
            catch (final BadLocationException ble)
            {
                log.info(messages[0], ble);
            }

            // Listeners are told that the box changed before the view is refreshed and reselected.
            DocumentManager.getInstance().fireUpdated(box);

            /* select text component and highlight text if necessary */

            final ToolManager manager= ToolManager.getInstance();
            final SelectionOverlay shapeTool= manager.getEllipseTool();

            if (manager.getTool() == shapeTool)
            {
                manager.resetTool();
            }

            // The new text is selected, so a following findNext in forward mode starts after the
            // replacement instead of inside it.
            text_pane.select(start, start+replace_str.length());

            box.refreshText();
            dispatcher.setValue(this, box);
            shapeTool.setTarget(box);
            manager.setTool(shapeTool);
        }
    }

    /**
     * Replaces all occurrences of the search text with the new value.
     * @param panel the replacement options
     */
    protected void replaceAll(final OptionsPanel panel)
    {
        final int mode= UiState.mode;

        // Options are loaded from the panel as in findNext; replaceAll skips the unchanged-text
        // check that replaceCurrent does, because each selection comes straight from the search.
        panel.saveTo(options);

        final EventDispatcher dispatcher= EventDispatcher.getInstance();
        final ComponentNode first_selection= (ComponentNode)dispatcher.getValues().getFirst();
        // Matches are only collected from the first selection onward in the search direction,
        // since findMatchingNode never wraps to the other end of the document.
        TextViewlet matching_node= findMatchingNode(first_selection);
        final String replace_str= options.getPath();
        int count= 0;

        while (matching_node != null)
        {
            final JTextPane text_pane= matching_node.getTextPane();
            final int start= text_pane.getSelectionStart();
            final int end= text_pane.getSelectionEnd();
            final DefaultStyledDocument document= (DefaultStyledDocument)text_pane.getDocument();
            // As in replaceCurrent, the style at the match start is reused for the inserted text.
            final AttributeSet attrs= document.getCharacterElement(start).getAttributes();

            try
            {
                document.replace(start, end-start, replace_str, attrs);
                count++;

                // In a mode other than 0 the method returns after the first replacement, without
                // restoring the selection or showing the count.
                if (mode != 0)
                {
                    return;
                }
            }
            catch (final BadLocationException ble)
            {
                log.info(messages[0], ble);
            }

            DocumentManager.getInstance().fireUpdated(matching_node);
            // Selecting the replacement moves the search cursor past it, so a replacement that
            // contains the search text, such as "a" replaced by "aa", is not matched again.
            text_pane.select(start, start+replace_str.length());

            matching_node.refreshText();
            dispatcher.setValue(this, matching_node);

            final TextViewlet in_model_box= matching_node;

            matching_node= findMatchingNode(matching_node);

            // When the next match lies in another box, the old box's selection is cleared, so a
            // later search through that box starts from its beginning.
            if (matching_node != in_model_box)
            {
                text_pane.select(0, 0);
            }

            if (mode != 0)
            {
                break;
            }
        }

        // The original selection is restored after the loop, so the user ends up back where
        // replaceAll started.
        dispatcher.setValue(this, first_selection);

        // The count reports the successful replaces; a replace that throws is logged and not
        // counted.
        final String replaced_message= QResourceManager.getInstance().getFormattedString(messages[1], new Integer(count));
        MessageDialogs.showMessage(replaced_message, this);
    }

    
    //-----------------------
    // static accessors
    //-----------------------

    @SuppressWarnings("unused")
    static JTabbedPane getTabs(final FindReplaceDialog findDialog)
    {
        // These package-level accessors expose the dialog's private components and options to code
        // in the same package.
        return findDialog.tabs;
    }
    
    @SuppressWarnings("unused")
    static OptionsPanel getFindPanel(final FindReplaceDialog findDialog)
    {
        return findDialog.findPanel;
    }
    
    @SuppressWarnings("unused")
    static ConfigEntry getSearchOptions(final FindReplaceDialog findDialog)
    {
        return findDialog.options;
    }
    
    @SuppressWarnings("unused")
    static TextInputDialog getReplacePanel(final FindReplaceDialog findDialog)
    {
        return findDialog.replacePanel;
    }
    
    // Each metrics accessor returns the same inherited styles object; none of them creates or
    // copies metrics.
    @SuppressWarnings("unused")
    static ThemeMetrics getMetrics()
    {
        return styles;
    }
    
    @SuppressWarnings("unused")
    static ThemeMetrics currentMetrics()
    {
        return styles;
    }
    
    @SuppressWarnings("unused")
    static String getReplaceAllLabel()
    {
        return replaceAllLabel;
    }
    
    @SuppressWarnings("unused")
    static ThemeMetrics sharedMetrics()
    {
        return styles;
    }
    
    @SuppressWarnings("unused")
    static ThemeMetrics dialogMetrics()
    {
        return styles;
    }
    
    @SuppressWarnings("unused")
    static String getReplaceLabel()
    {
        return caseLabel;
    }
    
    @SuppressWarnings("unused")
    static ThemeMetrics themeMetrics()
    {
        return styles;
    }
    
    @SuppressWarnings("unused")
    static String getFindLabel()
    {
        return findLabel;
    }
    
    @SuppressWarnings("unused")
    static String getReplaceText()
    {
        return replaceLabel;
    }
    
    @SuppressWarnings("unused")
    static String getOptionsLabel()
    {
        return optionsLabel;
    }
    
    @SuppressWarnings("unused")
    static String getMarginLabel()
    {
        return marginLabel;
    }
    
    @SuppressWarnings("unused")
    static String getPaddingLabel()
    {
        return paddingLabel;
    }
    
    @SuppressWarnings("unused")
    static String getCloseLabel()
    {
        return closeLabel;
    }
    
    @SuppressWarnings("unused")
    static String getWrapLabel()
    {
        return wrapLabel;
    }
    
    @SuppressWarnings("unused")
    static ThemeMetrics defaultMetrics()
    {
        return styles;
    }
    
    @SuppressWarnings("unused")
    static String getSearchLabel()
    {
        return searchLabel;
    }
    
    @SuppressWarnings("unused")
    static ThemeMetrics activeMetrics()
    {
        return styles;
    }
    
    @SuppressWarnings("unused")
    static String getNotFoundLabel()
    {
        return notFoundLabel;
    }
    
    @SuppressWarnings("unused")
    static ThemeMetrics baseMetrics()
    {
        return styles;
    }

    // Copies the string into a new array; only a one-character input is changed, by XOR with a
    // fixed value, and longer inputs pass through unchanged.
    private static char[] toKeyChars(final String value)
    {
        final char[] chars= value.toCharArray();

        if (chars.length == 1)
        {
            chars[0]^= 0x7d;
        }

        return chars;
    }

    // Rebuilds a string by XORing each character in place with one of five values, chosen by its
    // position modulo 5, so the pattern repeats every five characters. The same values applied
    // twice restore the input.
    private static String decode(final char[] chars)
    {
        final int length= chars.length;

        for (int i= 0; i < length; i++)
        {
            final int key;

            switch (i % 5)
            {
                case 0:
                    key= 54;
                    break;
                case 1:
                    key= 116;
                    break;
                case 2:
                    key= 66;
                    break;
                case 3:
                    key= 90;
                    break;
                default:
                    key= 125;
                    break;
            }

            // The array passed in is changed in place; toKeyChars always hands over a fresh array,
            // so no caller's data is changed.
            chars[i]= (char)(chars[i] ^ key);
        }

        // The result is interned, so equal keys share one String instance.
        return new String(chars).intern();
    }
    
}
