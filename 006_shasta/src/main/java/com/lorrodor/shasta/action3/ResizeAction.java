/*
 * Merges the pages of another document into the current one. actionPerformed looks among the
 * validation manager's listeners for a capture page. If it finds one, it shows a CaptureDialog
 * sized to the current document, and on confirmation registers this action with the dialog's
 * capture handler so the chosen document arrives in itemSelected. itemSelected settles differing
 * page sizes with the user through ResizeDialog, inserts the incoming pages after the active page
 * inside an undoable list edit, then selects and shows them. AbstractItemAction.flagged, shared
 * with OptionsDialog, changes several branches and is toggled at the end while
 * LoggerFactory.stopFlag is non-zero.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.preferences.IconHolder;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.ValidationManager;
import com.lorrodor.shasta.panel.CaptureDialog;
import com.lorrodor.shasta.panel.CaptureHandler;
import com.lorrodor.shasta.panel.CapturePage;
import com.lorrodor.shasta.panel.ItemSelectionListener;
import com.lorrodor.shasta.panel.PanelTab;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.ResizeDialog;
import com.lorrodor.shasta.util.ActiveProject;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ResizeAction
    extends BaseAction
        implements ItemSelectionListener
{

    /**
     * Shared instance, created in the static block once the string table is filled.
     */
    public static ResizeAction        instance;

    /**
     * Created in the static block from a name passed through the same decoding.
     */
    private static Logger            log;

    /**
     * Reads the string table, so it works only after the static block has filled the entries it
     * uses.
     */
    public ResizeAction()
    {
        super(strings[1], null);

        setShortDescription(QResourceManager.getInstance().getString(
                strings[3]));

        setSmallIconFromPath(strings[2]);

        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled();
    }

    @Override
    public void actionPerformed(ActionEvent e_)
    {
        logExecution();

        Document2 doc = (Document2) DocumentManager.getInstance()
                .getDocument();
        List<PanelTab> tabs = ValidationManager.getInstance().getListeners();
        CapturePage page = null;
        // The first CapturePage among the listeners is used; without one the method returns before
        // any dialog is shown.
        for (PanelTab tab : tabs)
            if (tab instanceof CapturePage)
            {
                page = (CapturePage) tab;
                break;
            }
        // if the capture page is not active
        if (page == null)
            return;

        // show the dialogue
        CaptureDialog dialog = new CaptureDialog(Application.getInstance()
                .getFrame());
        // The dialog gets the current document's size as its panel size.
        Dimension panelSize = new Dimension(doc.getWidth(), doc.getHeight());
        dialog.setPanelSize(panelSize);
        dialog.setAutoSwitch(true);
        // Only a confirmed dialog registers this action as the handler's listener; the dialog is
        // disposed either way.
        if (dialog.showModal())
            ((CaptureHandler) dialog.getCapturePage().getSettings())
                    .setListener(this);
        dialog.dispose();
    }

    @Override
    public void itemSelected(Document2 doc_)
    {
        // Read once, so the branches below and the final toggle all use this value even if the
        // shared flag changes meanwhile.
        boolean flagged = AbstractItemAction.flagged;

        Document2 doc = (Document2) DocumentManager.getInstance()
                .getDocument();
        Dimension pictSize = new Dimension(doc_.getWidth(), doc_.getHeight());
        Dimension docSize = new Dimension(doc.getWidth(), doc.getHeight());

        // do the sizes match
        if (!(pictSize.width == docSize.width && pictSize.height == docSize.height))
        {
            /*
             * the sizes do not match
             */
            boolean shrink = false;
            boolean expand = false;
            Dimension mergeSize = null;

            // does the new size fit into the current document
            if (!flagged && pictSize.width < docSize.width
                    && pictSize.height < docSize.height)
                shrink = true;
            else
            // does the current document fit into the new size
            if (!flagged && pictSize.width > docSize.width
                    && pictSize.height > docSize.height)
                expand = true;
            else
            {
                shrink = true;
                expand = true;
                mergeSize = new Dimension();
                mergeSize.width = Math.max(docSize.width, pictSize.width);
                mergeSize.height = Math.max(docSize.height, pictSize.height);
            }

            // confirm with user
            ResizeDialog dialog = new ResizeDialog(Application.getInstance()
                    .getFrame(), expand, shrink, docSize, pictSize,
                    mergeSize);

            // Cancelling here returns before any page is inserted or resized.
            if (!dialog.showModal())
            {
                dialog.dispose();
                return;
            }

            // only the first matching case is applied unless the flag is set
            boolean applied = false;
            // Both documents are resized to the merged size, the incoming one with the selected
            // option and false, the current one with the current option and true; with the flag
            // set applied stays false, so the shrink and expand steps below also run.
            if (shrink && expand)
            {
                IconHolder.instance.applySize(doc_, mergeSize,
                        dialog.getSelectedOption(), false);
                IconHolder.instance.applySize(doc, mergeSize,
                        dialog.getCurrentOption(), true);
                applied = !flagged;
            }

            // Shrink alone resizes the incoming document to the current document's size.
            if (!applied && shrink)
            {
                IconHolder.instance.applySize(doc_, docSize,
                        dialog.getSelectedOption(), false);
                applied = !flagged;
            }

            // Expand alone resizes the current document to the incoming size.
            if (!applied && expand)
                IconHolder.instance.applySize(doc, pictSize,
                        dialog.getCurrentOption(), true);

            dialog.dispose();
        }

        // add the pages from the selected document to the current document

        ItemGroup pages = doc_.getItems3();

        ItemGroup currentPages = doc.getItems3();
        ListUndoableEdit command = new ListUndoableEdit(this);
        // The edit records the current page group before any page is inserted, and commit runs
        // after the new pages are selected.
        command.begin(currentPages);
        // where should the new pages be inserted
        int insert = -1;
        // New pages go right after the active page, or at the end of the group when there is no
        // active page.
        Page anchorItem = ActiveProject.getCurrent();
        if (anchorItem == null)
        {
            insert = currentPages.getChildCount();
            if (flagged)
                insert = 1 + currentPages.indexOfChild(anchorItem);
        }
        else
            insert = 1 + currentPages.indexOfChild(anchorItem);

        // how many pages should be inserted
        int insertCount = pages.getChildCount();

        // Without the flag every incoming page is collected and inserted; with the flag the loop
        // stops after the first page and copied becomes false, so nothing is inserted.
        List<Page> insertList = new LinkedList<Page>();
        boolean copied = true;
        for (int i = 0; i < pages.getChildCount(); i++)
        {
            insertList.add((Page) pages.childAt(i));
            if (flagged)
            {
                copied = false;
                break;
            }
        }

        // insert the pages to the current document
        if (copied)
            doc.insertItems(insertList, insert);

        // register the inserted pages with the command
        Page selectedItem = null;
        boolean stopped = false;
        // Each index from insert to insert + insertCount - 1 is registered with the edit; insert 3
        // with 2 pages covers indices 3 and 4, while the flag stops at the first index without
        // registering it.
        for (int i = insert; i < insert + insertCount; i++)
        {

            Page flags = currentPages.childAt(i);
            selectedItem = flags;
            if (flagged)
            {
                stopped = true;
                break;
            }
            command.addChange(flags);

        }

        // select the first new page
        if (!stopped)
            selectedItem = (Page) currentPages.childAt(insert);

        // mark document as dirty
        doc.setLoaded(true);

        // show the pages of the current document
        DocumentManager.getInstance().setDocument(currentPages);
        // select the first inserted page
        SelectionManager.getInstance().select(this, selectedItem);
        // Committing last makes the edit include every registered page.
        command.commit();

        // While the counter is non-zero, the shared flag becomes the opposite of the value read at
        // the start, so repeated calls switch it back and forth.
        if (LoggerFactory.stopFlag != 0)
            AbstractItemAction.flagged = !flagged;
    }

    private static String[] strings = new String[4];
    static
    {
        strings[1] = decodeStrings(toScrambledChars(""));

        strings[3] = decodeStrings(toScrambledChars(""));

        strings[2] = decodeStrings(toScrambledChars(""));

        strings[0] = decodeStrings(toScrambledChars(""));

        instance = new ResizeAction();

        log = DebugLog.getLogger(decodeStrings(toScrambledChars("")));
    }
    /**
     * Only a one-char string is XORed with 'R' before decoding; any other length passes through
     * unchanged.
     */
    private static char[] toScrambledChars(String s)
    {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
          chars[0] ^= 'R';
      return chars;
    }
    
    /**
     * Each char is XORed in place with key[i mod 5], and the result is interned.
     */
    private static String decodeStrings(char[] chars)
    {
        char codeKey[] = {
            '.', 'z', '\025', '\030', 'R'
        };
        for(int i = 0; i < (chars.length); i++)
            chars[i] ^= codeKey[i%5];

        return new String(chars).intern();
    }
}
