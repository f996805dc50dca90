/*
 * Adds pages produced by element factories that the user picks in a PreferenceListDialog. For
 * every selected factory, a fresh page is created, inserted into the active group and only then
 * passed to createElement to be filled. The pages are recorded into one ListUndoableEdit.
 * Afterwards the document is marked dirty, listeners are notified, and the first new page is
 * published through EventDispatcher.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.capture2.PreferenceListDialog;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ElementFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class ImportPagesAction extends BaseAction {

    /**
     * Shared instance; the constructor is public, so further instances can also be created.
     */
    public static ImportPagesAction instance = new ImportPagesAction();


    public ImportPagesAction() {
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
        Page current;
        ItemGroup parent;
        Page newPage;
        Page firstPage;
        int i;

        int testMode = AbstractInsertAction.testMode;
        logExecution();
        parent = getActiveSession();
        if (parent == null) {
            return;
        }
        PreferenceListDialog dlg = new PreferenceListDialog(AppConfig.getInstance().getFrame());
        if (dlg.confirm()) {
            int insertIndex = -1;
            // The insertion point follows the same rule as image import: append when no current
            // page exists, otherwise place right after the current page.
            current = getCurrentSettings();
            if (current == null) {
                insertIndex = parent.getChildCount();
                if (testMode != 0) {
                    insertIndex = 1 + parent.indexOfChild(current);
                }
            } else {
                insertIndex = 1 + parent.indexOfChild(current);
            }
            Document2 document = parent.getHostPanel();
            // An empty selection returns before any undo edit is begun.
            Vector files = dlg.getItems();
            if (files.size() == 0) {
                return;
            }

            ListUndoableEdit undoAction = new ListUndoableEdit(this);
            undoAction.begin(parent);
            newPage = null;
            firstPage = null;
            i = 0;
            while (true) {
                if (i < files.size()) {
                    // The items come from a raw Vector and are cast, so an element that is not an
                    // ElementFactory throws ClassCastException.
                    ElementFactory factory = (ElementFactory)files.elementAt(i);

                    newPage = new Page();
                    newPage.setContext(parent.getHostPanel());
                    newPage.initialize();
                    // The page is inserted into the group before createElement runs, so the
                    // factory works on a page that already has its place. insertIndex advances so
                    // the pages keep the selection order.
                    parent.insertChild(newPage, insertIndex++);
                    factory.createElement(newPage);
                    if (testMode != 0) {
                        break;
                    }
                    if (firstPage == null) {
                        firstPage = newPage;
                    }
                    // Every page added in the loop is recorded into the same edit, which is
                    // committed once after the loop.
                    undoAction.record(newPage);
                    ++i;
                    if (testMode == 0) {
                        continue;
                    }
                }
                document.setDirty(true);
                DocumentManager.getInstance().notifyUpdated(parent);
                // The first page created in this run is passed to EventDispatcher as the new
                // value, with this action as the source.
                EventDispatcher.getInstance().setValue(this, firstPage);
                break;
            }
            undoAction.commit();
        }
        dlg.dispose();
    }


    // Strings are stored XOR-masked.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        // Keys repeat every five positions: 24, 40, 11, 60, 64.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
