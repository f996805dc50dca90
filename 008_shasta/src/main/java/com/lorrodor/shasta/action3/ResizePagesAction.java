/*
 * Merges the pages of another document into the open one. actionPerformed requires a
 * CaptureSettingsPage among the ProjectManager items, then opens a ResolutionDialog preset to the
 * open document's size. On confirmation it registers this object as the result sink of the chosen
 * CaptureSettingsAction. The produced document later arrives in accept, which, if the sizes
 * differ, asks through SizeSelectionDialog how to reconcile them and drives ResizeAction. It then
 * inserts the incoming pages after the current page as one undoable edit.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.capture2.CaptureSettingsAction;
import com.lorrodor.shasta.capture2.CaptureSettingsPage;
import com.lorrodor.shasta.capture2.Item;
import com.lorrodor.shasta.capture2.ResolutionDialog;
import com.lorrodor.shasta.capture2.ResultSink;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ResizeAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SizeSelectionDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FactoryHolder;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ProjectManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ResizePagesAction extends BaseAction implements ResultSink {

    public static ResizePagesAction instance = new ResizePagesAction();
    private static Logger logger = LoggerFactory.getLogger(decode(""));


    public ResizePagesAction() {
        super(decode(""), null);
        setShortDescription(QResourceManager.getInstance().getString(decode("")));
        setSmallIconFromPath(decode(""));
        setDisabledIconFromPath(decode(""));
    }


    @Override
    public boolean isApplicable() {
        return isEditingEnabled();
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        Document2 document;
        List items;
        CaptureSettingsPage settings = null;
        ResolutionDialog dlg;

        logExecution();
        if (!isApplicable()) {
            return;
        }

        // Nothing is done when no document is open.
        document = (Document2)DocumentManager.getInstance().getDocument();
        if (document == null) {
            return;
        }

        items = ProjectManager.getInstance().getItems();
        // Only the first CaptureSettingsPage found is taken; its presence is what lets the dialog
        // open.
        for (final Object o : items) {
            Item item = (Item) o;
            if (item instanceof CaptureSettingsPage) {
                settings = (CaptureSettingsPage)item;
                break;
            }
        }
        if (settings == null) {
            return;
        }

        dlg = new ResolutionDialog(AppConfig.getInstance().getFrame());
        // The dialog starts from the open document's width and height.
        dlg.setPageSize(new Dimension(document.getWidth(), document.getHeight()));
        dlg.setOptionEnabled(true);
        if (dlg.confirm()) {
            // The confirmed page's item is cast directly to CaptureSettingsAction.
            CaptureSettingsAction action = (CaptureSettingsAction)dlg.getPage().getItem();
            // The import itself happens later, when the resulting document is passed to accept
            // through this sink.
            action.setResultSink(this);
        }
        dlg.dispose();
    }


    @Override
    public void accept(Document2 doc) {
        int testMode = AbstractInsertAction.testMode;
        // original is the open document and doc is the incoming one; originalSize holds doc's size
        // and newSize holds the open document's size.
        final Document2 original = (Document2)DocumentManager.getInstance().getDocument();
        final Dimension originalSize = new Dimension(doc.getWidth(), doc.getHeight());
        final Dimension newSize = new Dimension(original.getWidth(), original.getHeight());
        // When both dimensions already match, no size dialog appears and the pages are inserted
        // directly.
        if ((originalSize.width != newSize.width) || (originalSize.height != newSize.height)) {
            boolean resizeOriginal;
            boolean resizeCloned;
            Dimension compareSize = null;

            resizeOriginal = false;
            resizeCloned = false;

            // only when neither document is larger in both dimensions are both resized to the common size
            checkSizes: {
                // Example: incoming 800x600 against open 1024x768 sets only resizeOriginal.
                // Incoming 1200x900 sets only resizeCloned. Incoming 1200x600, or 800x768, reaches
                // the bottom, sets both flags, and compareSize takes the larger width and larger
                // height, here 1200x768 or 1024x768.
                if ((originalSize.width < newSize.width) && (originalSize.height < newSize.height)) {
                    resizeOriginal = true;
                    if (testMode == 0) {
                        break checkSizes;
                    }
                }
                if ((originalSize.width > newSize.width) && (originalSize.height > newSize.height)) {
                    resizeCloned = true;
                    if (testMode == 0) {
                        break checkSizes;
                    }
                }

                resizeOriginal = true;
                resizeCloned = true;
                compareSize = new Dimension();
                compareSize.width = Math.max(newSize.width, originalSize.width);
                compareSize.height = Math.max(newSize.height, originalSize.height);
            }

            final SizeSelectionDialog dlg = new SizeSelectionDialog(
                    AppConfig.getInstance().getFrame(), resizeCloned,
                    resizeOriginal, newSize, originalSize, compareSize);
            // Cancelling returns before anything is inserted, so the open document is left
            // unchanged.
            if (!dlg.confirm()) {
                dlg.dispose();
                return;
            }
            resizing: {
                // Both documents are resized to the common size: doc with the dialog's second
                // selection and false, the open document with the first selection and true.
                if (resizeOriginal && resizeCloned) {
                    ResizeAction.instance.openResizeDialog(doc, compareSize, dlg
                            .secondSelection(), false);
                    ResizeAction.instance.openResizeDialog(original, compareSize, dlg
                            .firstSelection(), true);
                    if (testMode == 0)
                        break resizing;
                }
                if (resizeOriginal) {
                    // resizeOriginal alone resizes the incoming doc up to the open document's
                    // size.
                    ResizeAction.instance.openResizeDialog(doc, newSize, dlg
                            .secondSelection(), false);
                    if (testMode == 0)
                        break resizing;
                }
                if (resizeCloned) {
                    // resizeCloned alone resizes the open document up to the incoming size.
                    ResizeAction.instance.openResizeDialog(original, originalSize, dlg
                            .firstSelection(), true);
                }
            }
            dlg.dispose();
        }

        ItemGroup origPages = doc.getItems3();
        ItemGroup parent = original.getItems3();


        ListUndoableEdit undoAction = new ListUndoableEdit(this);
        undoAction.begin(parent);
        int insertIndex = -1;
        // The insertion point comes from FactoryHolder's current page; without one, the pages are
        // appended at the end of the group.
        Page current = FactoryHolder.getCurrentPage();
        Page firstPage = null;
        int i;
        if (current == null) {
            insertIndex = parent.getChildCount();
            if (testMode != 0) {
                insertIndex = 1 + parent.indexOfChild(current);
            }
        } else {
            insertIndex = 1 + parent.indexOfChild(current);
        }

        // The count is taken before insertion and later bounds the range of pages to record.
        int count = origPages.getChildCount();
        List pages = new LinkedList();
        i = 0;
        while (true) {
            if (i < origPages.getChildCount()) {
                Page page = (Page)(origPages.getChildAt(i));
                pages.add(page);
                ++i;
                if (testMode != 0)
                    break;
                continue;
            }
            // All collected pages are inserted at once at insertIndex.
            original.insertItems(pages, insertIndex);
            break;
        }

        i = insertIndex;
        while (true) {
            // Records the inserted range: with insertIndex 4 and count 3, pages 4, 5 and 6 go into
            // the undo edit.
            if (i < insertIndex + count) {
                firstPage = parent.childAt(i);
                if (testMode != 0)
                    break;
                undoAction.record(firstPage);
                ++i;
                continue;
            }
            // firstPage ends as the page at insertIndex, which is the first of the inserted run.
            firstPage = (Page)parent.getChildAt(insertIndex);
            break;
        }

        original.setDirty(true);
        DocumentManager.getInstance().notifyUpdated(parent);
        EventDispatcher.getInstance().setValue(this, firstPage);
        undoAction.commit();
        if (LoggerFactory.stopFlag != 0) AbstractInsertAction.testMode = ++testMode;
    }


    // Strings are stored XOR-masked; single characters get an extra mask first.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // A one-character input is first XORed with 0x75, so its effective key is 0x75 ^ 0x52
            // = 0x27.
            chars[0] ^= 0x75;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
