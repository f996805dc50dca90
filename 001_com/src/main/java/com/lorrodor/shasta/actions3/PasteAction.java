/*
 * Inserts one new page per item chosen in a ListEditorDialog into the active item group.
 * actionPerformed computes the insert position and opens a ListUndoableEdit on the group. For each
 * ViewBuilder item it creates a Page set up from the group's host, inserts it and lets the builder
 * create its view. It then marks the host document loaded, notifies DocumentManager, selects the
 * first new page and commits the edit. The static block fills the four-entry string table the
 * constructor reads, then creates the shared instance.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui4.ViewBuilder;
import com.lorrodor.shasta.ui5.ListEditorDialog;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.Vector;

public final class PasteAction extends BaseAction {
    public static PasteAction instance;
    /**
     * Read by the constructor: entry 1 is the action name, 3 the resource key for the short
     * description, 0 and 2 the enabled and disabled icon paths.
     */
    private static final String[] strings;

    public PasteAction() {
        super(strings[1], null);
        this.setShortDescription(QResourceManager.getInstance().getString(strings[3]));
        this.setSmallIconFromPath(strings[0]);
        this.setDisabledIconFromPath(strings[2]);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Read once at entry, so every branch below sees the same value.
        int mode = AbstractZoneAction.mode;
        this.logExecution();
        ItemGroup itemGroup = this.getActiveSession();
        if (itemGroup == null) {
            return;
        }
        ListEditorDialog listEditorDialog = new ListEditorDialog(BaseApplication.getInstance().getFrame());
        // Everything up to the commit runs only when the dialog is confirmed.
        if (listEditorDialog.showModal()) {
            int insertIndex;
            int previousIndex = -1;
            Page page = this.getCurrentSettings();
            // With a current page, new pages follow it: a page at index 1 gives insertIndex 2.
            // With no page and mode 0, they go after the last child.
            if (page == null) {
                insertIndex = itemGroup.getChildCount();
                if (mode != 0) {
                    insertIndex = itemGroup.indexOfChild((Node) page) + 1;
                }
            } else {
                insertIndex = itemGroup.indexOfChild((Node) page) + 1;
            }
            Document2 document2 = itemGroup.getHostPanel();
            // Each element is cast to ViewBuilder below, so any other element type throws
            // ClassCastException.
            Vector vector = listEditorDialog.getItems();
            // An empty list returns before the undo edit is begun or any page is inserted.
            if (vector.size() == 0) {
                return;
            }
            ListUndoableEdit listUndoableEdit = new ListUndoableEdit(this);
            // Begun on the group before the first insert, so the inserts that follow are recorded
            // against it.
            listUndoableEdit.begin(itemGroup);
            Page firstPage = null;
            int index = 0;
            // With mode 0, each pass handles one item until index reaches the list size. It then
            // falls through to the notify and select steps and breaks.
            while (true) {
                if (index < vector.size()) {
                    ViewBuilder viewBuilder = (ViewBuilder) vector.elementAt(index);
                    Page newPage = new Page();
                    // The page is set up from the group's host context and style before it is
                    // inserted.
                    newPage.initFromContext(itemGroup.getHost());
                    newPage.loadStyle();
                    // The post-increment keeps the items in list order: insertIndex 4 with three
                    // items places pages at 4, 5 and 6.
                    itemGroup.insertChild(newPage, insertIndex++);
                    // The builder fills the page only after the page is in the group.
                    viewBuilder.createView(newPage);
                    if (mode != 0) {
                        break;
                    }
                    // Only the first created page is kept, and it becomes the selection after the
                    // loop.
                    if (firstPage == null) {
                        firstPage = newPage;
                    }
                    listUndoableEdit.addChange(newPage);
                    ++index;
                    if (mode == 0) {
                        continue;
                    }
                }
                // Runs once, after all pages are inserted, rather than once per page.
                document2.setLoaded(true);
                DocumentManager.getInstance().notifyUpdated(itemGroup);
                SelectionModel.getInstance().select(this, firstPage);
                break;
            }
            // Commit happens after the loop, so one edit spans every page inserted.
            listUndoableEdit.commit();
        }
        // Reached both on cancel and after a paste completes.
        listEditorDialog.dispose();
    }

    @Override
    public boolean isApplicable() {
        return this.isEditingEnabled();
    }

    static {
        // Each of the four entries is built the same way. Every character of a literal is XORed
        // with a five-character key chosen by i % 5, and the result is interned.
        String[] stringArray = new String[4];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = '\u0019';
                    break;
                }
                case 1: {
                    key = ',';
                    break;
                }
                case 2: {
                    key = '\'';
                    break;
                }
                case 3: {
                    key = '\u0016';
                    break;
                }
                default: {
                    key = 'V';
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = '\u0019';
                    break;
                }
                case 1: {
                    key = ',';
                    break;
                }
                case 2: {
                    key = '\'';
                    break;
                }
                case 3: {
                    key = '\u0016';
                    break;
                }
                default: {
                    key = 'V';
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = '\u0019';
                    break;
                }
                case 1: {
                    key = ',';
                    break;
                }
                case 2: {
                    key = '\'';
                    break;
                }
                case 3: {
                    key = '\u0016';
                    break;
                }
                default: {
                    key = 'V';
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = '\u0019';
                    break;
                }
                case 1: {
                    key = ',';
                    break;
                }
                case 2: {
                    key = '\'';
                    break;
                }
                case 3: {
                    key = '\u0016';
                    break;
                }
                default: {
                    key = 'V';
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[3] = new String(chars).intern();
        strings = stringArray;
        // Created last, because the constructor reads strings, which is assigned just above.
        instance = new PasteAction();
    }
}
